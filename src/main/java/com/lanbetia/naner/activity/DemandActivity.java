/*
 * Lists the albums of one category, fetched page by page through the Ximalaya CommonRequest API,
 * with pull-up load-more and no pull-down refresh. initView reads the category name and id from
 * the Intent, initData sets up the SDK and adapter and requests page 1, and each onLoadMore
 * requests the next page. Each page's albums are appended to mAlbums, which backs DemandAdapter. A
 * tap on an album opens AlbumActivity with it, and the filter and search buttons open
 * ScreenActivity2 and SearchActivity with the category.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.constant.XimalayaContant;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.ListView.XListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView back_image;
    public TextView back_text;
    public RelativeLayout search_btn, back_btn;
    public RelativeLayout check_btn;
    private XListView xListView;
    private String categoryName;
    private long categoryId;
    private com.lanbetia.naner.activity.DemandActivity.DemandAdapter adapter;
    private CommonRequest mXimalaya;
    private List<Album> mAlbums = new ArrayList<>();
    /**
     * Page last requested, starting at 1; onLoadMore increments it before requesting, and a failed
     * request moves it back.
     */
    private int mCategoryPage = 1;
    private Handler mHandler;

    @Override
    public void initData() {
        // The SDK is initialised with the app secret before any request is made; initData also
        // uses xListView from initView, so initView must run first.
        mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(this, XimalayaContant.mAppSecret);
        mHandler = new Handler();

        adapter = new DemandAdapter();
        xListView.setAdapter(adapter);

        // Requests the first page; later pages come only from onLoadMore.
        getXmlyBatch(categoryId, mCategoryPage);
    }

    @Override
    public void initEvent() {
        back_image.setOnClickListener(this);
        back_text.setOnClickListener(this);

        search_btn.setOnClickListener(this);
        check_btn.setOnClickListener(this);
        // Load-more starts enabled and pull-to-refresh disabled; onSuccess turns load-more off
        // once the last page has been loaded.
        xListView.setPullLoadEnable(true);// 能否加载更多
        xListView.setPullRefreshEnable(false);// 能否下拉刷新
        xListView.setXListViewListener(this);

        // Rows are taken as offset by one from mAlbums, so the clicked position is reduced by one
        // before indexing; the chosen album and its subscriber count are passed to AlbumActivity.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /** 获取点击专辑*/
                Album album = mAlbums.get(position - 1);
                LogUtils.e("ALBUM ID ：", "" + album.getId());

                /** 携带参数跳转到AlbumActivity */
                Intent intent = new Intent(com.lanbetia.naner.activity.DemandActivity.this, AlbumActivity.class);
                intent.putExtra("SubscribeCount", album.getSubscribeCount());
                intent.putExtra("album", album);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back image and back text both close the screen; the filter button passes the category
        // name and id, while search passes only the id.
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.check_btn:
                Intent intentScreen = new Intent(com.lanbetia.naner.activity.DemandActivity.this, ScreenActivity2.class);
                intentScreen.putExtra("categoryName", categoryName);
                intentScreen.putExtra("categoryId", categoryId);
                startActivity(intentScreen);
                break;
            case R.id.search_btn:

                Intent intentSearch = new Intent(com.lanbetia.naner.activity.DemandActivity.this, SearchActivity.class);
                intentSearch.putExtra("categoryId", categoryId);
                startActivity(intentSearch);

            default:
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_demand);

        /** 获取传递过来的Intent中的参数 */
        Intent intentReceive = getIntent();
        categoryName = intentReceive.getStringExtra("categoryName");
        // A missing categoryId defaults to -1, which is then sent as the category_id of every
        // request.
        categoryId = intentReceive.getLongExtra("categoryId", -1);

        /** 获取控件 */
        back_text = (TextView) findViewById(R.id.back_text);
        back_image = (ImageView) findViewById(R.id.back_image);
        search_btn = (RelativeLayout) findViewById(R.id.search_btn);
        check_btn = (RelativeLayout) findViewById(R.id.check_btn);
        xListView = (XListView) findViewById(R.id.xListView);

        back_text.setText(categoryName);
    }

    /**
     * 获取相应分类的内容并显示在ListView中
     */
    private void getXmlyBatch(long categoryId, final int page) {
        // Every request sends calc_dimension as "3", the page number as text and the category id
        // converted to text.
        String calc_dimension = "3";

        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "" + categoryId);
        map.put("calc_dimension", calc_dimension);
        map.put("page", "" + page);
        LogUtils.e("当前页码" + page);

        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onSuccess(AlbumList object) {
                LogUtils.e("成功获取分类下专辑列表");
                // Albums are appended in the order received, so the list grows by one page per
                // successful load-more.
                List<Album> albums = object.getAlbums();

                if (page == 1) {
                }

                for (Album a : albums) {
                    mAlbums.add(a);
                }

                // After updating, load-more is stopped, and it is disabled when this page is at or
                // past the total: on page 3 of 3 no further page is requested.
                adapter.notifyDataSetChanged();
                xListView.stopLoadMore();
                if (page >= object.getTotalPage()) {
                    xListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                // With page 4 failing, mCategoryPage returns to 3, so the pre-increment in the
                // next onLoadMore asks for 4 again.
                LogUtils.e("获取分类内容失败：" + code + "," + message);
                ToastUtils.showMsg(com.lanbetia.naner.activity.DemandActivity.this, "获取分类内容失败");
                // Load-more stays on after an error so the failed page is requested again.
                mCategoryPage = page - 1;
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled, so this only stops the refresh indicator and re-enables
        // load-more; it fetches nothing.
        xListView.stopRefresh();
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // The pre-increment moves the counter before the request, so after page 1 the first
        // load-more requests page 2.
        getXmlyBatch(categoryId, ++mCategoryPage);
    }

    /**
     * Adapter backed directly by mAlbums; getItemId returns the position itself.
     */
    class DemandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View view = null;

            // A row layout is inflated only when there is no view to reuse; its child views are
            // kept in a ViewHolder tag so reused rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(com.lanbetia.naner.activity.DemandActivity.this, R.layout.adapter_demand, null);
                holder.ig_background = (ImageView) view.findViewById(R.id.ig_background);
                holder.tv_text_title = (TextView) view.findViewById(R.id.tv_text_title);
                holder.tv_editor = (TextView) view.findViewById(R.id.tv_editor);
                holder.tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
                holder.tv_subscribe_count = (TextView) view.findViewById(R.id.tv_subscribe_count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Album album = mAlbums.get(position);

            // When no image URL is found, Glide is still given a null source, so the reused row
            // does not keep the image of the album it showed before.
            String imageUrl = getImageUrl(album);
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(com.lanbetia.naner.activity.DemandActivity.this).load(imageUrl).into(holder.ig_background);
            } else {
                Glide.with(com.lanbetia.naner.activity.DemandActivity.this).load((String) null).into(holder.ig_background);
            }

            holder.tv_text_title.setText("" + album.getAlbumTitle());
            holder.tv_editor.setText("演　　播：" + album.getAnnouncer().getNickname());

            String subscribeCount = String.valueOf(album.getSubscribeCount());
            if (TextUtils.isEmpty(subscribeCount)) {
                holder.tv_subscribe_count.setText("订阅次数：0");
            } else {
                holder.tv_subscribe_count.setText("订阅次数：" + subscribeCount);
            }

            String playCount = String.valueOf(album.getPlayCount());
            if (!TextUtils.isEmpty(playCount)) {
                holder.tv_play_count.setText("播放次数：" + playCount);
            } else {
                holder.tv_play_count.setText("播放次数：0");
            }

            return view;
        }

        /**
         * Picks the first non-empty of the large, middle and small cover URLs, then the announcer
         * avatar, and returns null when all four are empty. With an empty large cover and a middle
         * cover set, the middle URL is returned.
         */
        private String getImageUrl(Album album) {
            String coverUrlLarge = album.getCoverUrlLarge();
            String coverUrlMiddle = album.getCoverUrlMiddle();
            String coverUrlSmall = album.getCoverUrlSmall();
            String avatarUrl = album.getAnnouncer().getAvatarUrl();
            if (TextUtils.isEmpty(coverUrlLarge)) {
                if (!TextUtils.isEmpty(coverUrlMiddle)) {
                    coverUrlLarge = coverUrlMiddle;
                } else {
                    if (!TextUtils.isEmpty(coverUrlSmall)) {
                        coverUrlLarge = coverUrlSmall;
                    } else {
                        if (!TextUtils.isEmpty(avatarUrl)) coverUrlLarge = avatarUrl;
                        else {
                            coverUrlLarge = null;
                        }
                    }
                }
            }
            return coverUrlLarge;
        }

        /**
         * Child views of one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            private ImageView ig_background;
            private TextView tv_text_title;
            private TextView tv_editor;
            private TextView tv_play_count;
            private TextView tv_subscribe_count;
        }
    }

}
