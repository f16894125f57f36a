/*
 * Shows the tracks of the album held by the hosting AlbumActivity as a paged list. The constructor
 * calls initData, which sets up the SDK request client and fetches page 1. initView inflates the
 * layout, wires the XListView to its adapter and registers a focus callback with the activity's
 * view pager. Each response appends its tracks to mTracks, which the adapter reads, and load-more
 * asks for the next page. The host must be an AlbumActivity, because the album id and viewPager
 * are read through a cast. initView should also run before the first response arrives, because the
 * callbacks use listView and adapter.
 */
package com.lanbetia.naner.content;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.AlbumActivity;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.view.AlbumViewPager;
import com.lanbetia.naner.view.ListView.XListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class AlbumProgramContent extends BaseContent implements XListView.IXListViewListener {

    public Activity mActivity;
    public XListView listView;
    private CommonRequest mXimalaya;
    private String mAppSecret = "YOUR_XIMALAYA_APP_SECRET";
    private ContentAdapter adapter;
    /**
     * Every track fetched so far, in arrival order; both the adapter and the click handler index
     * into it.
     */
    private List<Track> mTracks;
    /**
     * The last page requested; it starts at 1 and goes up by one before each load-more request.
     */
    private int mTrackPage = 1;
    private Handler mHandler;

    /**
     * True while the list is scrolled so that its top row is no longer first visible; the view
     * pager reads it through IAlbum.isFocus.
     */
    private boolean focus = false;

    public AlbumProgramContent(Activity activity) {
        mActivity = activity;
        initData();
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_program_album, null);
        listView = (XListView) mRootView.findViewById(R.id.listView);
        initEvent();

        return mRootView;
    }

    @Override
    public void initData() {
        // 初始化喜马拉雅
        mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(mActivity, mAppSecret);
        mHandler = new Handler();
        mTracks = new ArrayList<>();
        // The album id becomes a string because request parameters travel in a String map; page 1
        // is the first page.
        getXmlyTracks(((AlbumActivity) mActivity).album.getId() + "", mTrackPage);
    }

    private void initEvent() {
        adapter = new ContentAdapter();
        listView.setAdapter(adapter);
        // Only load-more is enabled; onRefresh is empty, so pull-to-refresh stays off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts one leading row before the tracks, so position 1 selects mTracks
                // index 0.
                Track track = mTracks.get(position - 1);
                Toast.makeText(mActivity, track.getTrackTitle(), Toast.LENGTH_SHORT).show();
            }
        });
        listView.setXListViewListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem 0 means the top row is still showing; any larger value marks
                // the list as scrolled.
                if (firstVisibleItem >= 1) {
                    focus = true;
                } else {
                    focus = false;
                }
            }
        });

        ((AlbumActivity) mActivity).viewPager.setIAlbum(new AlbumViewPager.IAlbum() {
            @Override
            public boolean isFocus() {
                return focus;
            }
        });
    }

    /**
     * 获取专辑下的音频
     *
     * @param albumId ：专辑ID
     * @param page    ： 分页，默认从1开始
     */
    private void getXmlyTracks(String albumId, int page) {
        // Records the page, so a later onLoadMore continues counting from it.
        mTrackPage = page;
        Map<String, String> map = new HashMap<String, String>();
        // 专辑id
        map.put("album_id", albumId);
        // 按升序排列
        map.put("sort", "asc");
        map.put("radio_count", "200");
        map.put("page", page + "");
        // Results come back through this callback, not as a return value.
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                LogUtils.e("成功获取专辑下声音列表");
                List<Track> tracks = object.getTracks();
                // Tracks are appended and never replaced, so pages build up in request order, and
                // a page fetched twice would add its tracks twice.
                for (Track t : tracks) {
                    LogUtils.e(t.toString());
                    mTracks.add(t);
                }
                // Ends the footer's loading state before the list redraws with the new rows.
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                listView.stopLoadMore();
                // After a failure load-more is turned off, so the list asks for no further pages.
                listView.setPullLoadEnable(false);
            }
        });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Pre-increment: after page 1, the first load-more asks for page 2, and getXmlyTracks
        // stores that same value back into mTrackPage.
        getXmlyTracks(((AlbumActivity) mActivity).album.getId() + "", ++mTrackPage);
    }

    public void LoadMore() {
        // Makes the same request as onLoadMore, for callers outside the list listener.
        getXmlyTracks(((AlbumActivity) mActivity).album.getId() + "", ++mTrackPage);
    }

    /**
     * Adapter over mTracks. It holds no data of its own, so calling notifyDataSetChanged after
     * each append is what refreshes the rows.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTracks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // looked-up views are cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.adapter_demand, null);
                holder.ig_background = (ImageView) convertView.findViewById(R.id.ig_background);
                holder.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);

                holder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
                holder.tv_play_count = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.tv_subscribe_count = (TextView) convertView.findViewById(R.id.tv_subscribe_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Track track = mTracks.get(position);
            // Loads the small cover image from its URL into the row's background view through
            // xUtils.
            x.image().bind(holder.ig_background, track.getCoverUrlSmall());
            holder.tv_text_title.setText(track.getTrackTitle());

            return convertView;
        }

        class ViewHolder {
            private ImageView ig_background;
            private TextView tv_text_title, tv_editor, tv_play_count, tv_subscribe_count;

        }
    }
}
