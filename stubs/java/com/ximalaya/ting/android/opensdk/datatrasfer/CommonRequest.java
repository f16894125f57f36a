/*
 * Stand-in for the Ximalaya open SDK's CommonRequest (com.ximalaya.ting.android.opensdk.datatrasfer), the
 * client of the Ximalaya open platform. No such service is reachable here: each call is answered from the
 * small catalogue catalogue.json next to this class on the class path (stubs/resources), computed from
 * the request parameters: category_id (-1 = all), metadata_attributes ("key:value" pairs joined by ";"),
 * calc_dimension (1 most subscribed, 2 newest, 3 most played), q (in title or intro), album_id, sort
 * (asc/desc), page (from 1) and count (20 a page). The callback comes later, on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final int PAGE_SIZE = 20;
    private static final int ERROR_CODE = 604;
    private static CommonRequest instance;
    private static JSONObject catalogue;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    /** There is no service to sign requests for, so the secret is not needed. */
    public void init(Context context, String appSecret) {
    }

    /** All categories (for the missing OnDemandContent2; no first-commit code calls it). */
    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        answer(callBack, () -> {
            List<Category> categories = new ArrayList<>();
            JSONArray all = catalogue().getJSONArray("categories");
            for (int i = 0; i < all.length(); i++) {
                categories.add(new Category(all.getJSONObject(i)));
            }
            return new CategoryList(categories);
        });
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        answer(callBack, () -> {
            List<JSONObject> found = findAlbums(params);
            return new AlbumList(toAlbums(page(found, params)), totalPage(found.size(), params));
        });
    }

    public static void getMetadataAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        getAlbumList(params, callBack);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        answer(callBack, () -> {
            List<JSONObject> found = findAlbums(params);
            return new SearchAlbumList(toAlbums(page(found, params)), totalPage(found.size(), params));
        });
    }

    public static void getMetadataList(Map<String, String> params, IDataCallBack<MetaDataList> callBack) {
        answer(callBack, () -> {
            List<MetaData> metaDatas = new ArrayList<>();
            long categoryId = number(params, "category_id", -1);
            JSONArray all = catalogue().getJSONArray("categories");
            for (int i = 0; i < all.length(); i++) {
                JSONObject category = all.getJSONObject(i);
                JSONArray rows = category.optJSONArray("metadata");
                for (int j = 0; category.getLong("id") == categoryId && rows != null && j < rows.length(); j++) {
                    metaDatas.add(new MetaData(rows.getJSONObject(j)));
                }
            }
            return new MetaDataList(metaDatas);
        });
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        answer(callBack, () -> {
            JSONObject album = null;
            JSONArray albums = catalogue().getJSONArray("albums");
            for (int i = 0; i < albums.length(); i++) {
                if (albums.getJSONObject(i).getLong("id") == number(params, "album_id", -1)) {
                    album = albums.getJSONObject(i);
                }
            }
            if (album == null) {
                throw new IllegalArgumentException("album " + params.get("album_id") + " not found");
            }
            List<Track> tracks = new ArrayList<>();
            JSONArray titles = album.getJSONArray("tracks");
            for (int i = 0; i < titles.length(); i++) {
                tracks.add(new Track(titles.getString(i), album.optString("cover")));
            }
            if ("desc".equals(params.get("sort"))) {
                Collections.reverse(tracks);
            }
            return new TrackList(page(tracks, params));
        });
    }

    private interface Answer<T> {
        T compute() throws Exception;
    }

    /**
     * The lookup runs at once on the calling thread, and only the callback is posted to the main
     * looper, unlike the real SDK, which fetches from the Ximalaya server in the background. Any
     * failure, including a missing album or an unreadable catalogue, arrives as onError with code
     * 604, and a null exception message is passed on as the text "null".
     */
    private static <T> void answer(final IDataCallBack<T> callBack, Answer<T> answer) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            final T result = answer.compute();
            main.post(() -> callBack.onSuccess(result));
        } catch (final Exception e) {
            main.post(() -> callBack.onError(ERROR_CODE, String.valueOf(e.getMessage())));
        }
    }

    /** Albums of the category that carry every asked attribute and contain q, in the asked order. */
    private static List<JSONObject> findAlbums(Map<String, String> params) throws Exception {
        long categoryId = number(params, "category_id", -1);
        String q = params.get("q");
        String filter = params.get("metadata_attributes");
        List<String> pairs = new ArrayList<>();
        for (String pair : filter == null ? new String[0] : filter.split("[;,]")) {
            if (!pair.trim().isEmpty()) {
                pairs.add(pair.trim());
            }
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray albums = catalogue().getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            List<String> attrs = new ArrayList<>();
            for (int j = 0; j < album.getJSONArray("attrs").length(); j++) {
                attrs.add(album.getJSONArray("attrs").getString(j));
            }
            if ((categoryId == -1 || album.getLong("category") == categoryId) && attrs.containsAll(pairs)
                    && (q == null || album.optString("title").contains(q) || album.optString("intro").contains(q))) {
                found.add(album);
            }
        }
        int dimension = Arrays.asList("1", "2", "3").indexOf(params.get("calc_dimension"));
        if (dimension >= 0) {
            final String key = new String[]{"subscribeCount", "updatedAt", "playCount"}[dimension];
            Collections.sort(found, (a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        }
        return found;
    }

    private static List<Album> toAlbums(List<JSONObject> entries) {
        List<Album> albums = new ArrayList<>();
        for (JSONObject entry : entries) {
            albums.add(new Album(entry));
        }
        return albums;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int count = (int) number(params, "count", PAGE_SIZE);
        int from = (int) Math.min(all.size(), Math.max(0, (number(params, "page", 1) - 1) * count));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int totalPage(int size, Map<String, String> params) {
        int count = (int) number(params, "count", PAGE_SIZE);
        return (size + count - 1) / count;
    }

    private static long number(Map<String, String> params, String key, long missing) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? missing : Long.parseLong(value.trim());
    }

    private static synchronized JSONObject catalogue() throws Exception {
        if (catalogue == null) {
            InputStream in = CommonRequest.class.getResourceAsStream("catalogue.json");
            if (in == null) {
                throw new FileNotFoundException("catalogue.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            catalogue = new JSONObject(out.toString("UTF-8"));
        }
        return catalogue;
    }
}
