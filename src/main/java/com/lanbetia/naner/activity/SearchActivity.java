/*
 * Searches albums through the Ximalaya open SDK's CommonRequest.getSearchedAlbums and lists them
 * in an XListView one page at a time. Each edit of the search box, and each tap on the search
 * label with a non-blank query, clears mAlbums, resets paging to page 1 and sends a request.
 * Pulling up for more advances mPage and requests the next page of the same query. Every request
 * takes a rising id, and a callback whose id or query is no longer the newest is dropped, so old
 * replies do not mix into the list. mAlbums is shared by the callbacks, the adapter and the
 * item-click handler.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.ListView.XListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_back;
    private TextView tv_search;
    private EditText et_search;
    private XListView listView;
    private SearchAdapter adapter;
    private List<Album> mAlbums;
    /**
     * 1-based page number sent as "page". It is reset to 1 for each new query and advanced by
     * load-more.
     */
    private int mPage = 1;
    /**
     * Category filter taken from the "categoryId" extra. It is -1 when the extra is absent and is
     * sent as "category_id".
     */
    private long mCategoryId;
    private ImageView image_del;
    private String search_text;
    /**
     * Total pages reported by the last accepted response, compared with mPage to decide whether
     * load-more stays enabled.
     */
    private int totalPage;
    /**
     * Counts the requests sent. Each callback compares its own captured id with this value to tell
     * whether it is still the newest.
     */
    private int mRequestId;

    @Override
    public void initEvent() {
        mAlbums = new ArrayList<>();
        adapter = new SearchAdapter();
        listView.setAdapter(adapter);

        listView.setPullRefreshEnable(false); //true开启下拉刷新功能  false 禁用下啦刷新
        listView.setPullLoadEnable(false); //true 开启上拉更多功能  false 禁用上拉更多


        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
            }

            // Requests the next page of the current query; onSuccess appends the new albums to
            // mAlbums.
            public void onLoadMore() {

                mPage++;
                getSearchedAlbums(search_text);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The click position is one higher than the album index, so position 1 opens
                // mAlbums[0].
                Album album = mAlbums.get(position - 1);
                ToastUtils.showMsg(SearchActivity.this, album.getAlbumTitle());

                Intent intent = new Intent(SearchActivity.this, AlbumActivity.class);
                intent.putExtra("album", album);
                intent.putExtra("SubscribeCount", album.getSubscribeCount());
                startActivity(intent);

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clear done by image_del. Each change starts
                // over at page 1 with an emptied list.
                mAlbums.clear();
                mPage = 1;
                search_text = s.toString();

                if (!TextUtils.isEmpty(search_text)) {
                    image_del.setVisibility(View.VISIBLE);
                    getSearchedAlbums(search_text);
                } else {
                    image_del.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    listView.setMFooterViewText("到底了");
                }

            }
        });

        image_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        image_del.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_search);

        mCategoryId = getIntent().getLongExtra("categoryId", -1);

        image_back = (ImageView) findViewById(R.id.image_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (XListView) findViewById(R.id.listView);
        image_del = (ImageView) findViewById(R.id.image_del);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_search:
                // Unlike the text watcher, this path trims the query and ignores input that is
                // blank after trimming.
                search_text = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(search_text)) {
                    mAlbums.clear();
                    mPage = 1;
                    getSearchedAlbums(search_text);
                }

                break;

            case R.id.image_del:
                // Clearing the text fires afterTextChanged, which empties the list and hides this
                // button.
                et_search.setText("");
                break;
        }

    }

    /**
     * Builds the query map from q, mCategoryId and mPage and sends it asynchronously. For example,
     * q "abc", category -1 and page 2 give {q=abc, category_id=-1, page=2}.
     */
    public void getSearchedAlbums(String q) {
        Map<String, String> map = new HashMap<>();
        map.put("q", q);
        map.put("category_id", mCategoryId + "");
        map.put("page", mPage + "");
        // The id is incremented before sending so that the callback captures its own id.
        final int requestId = ++mRequestId;
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                // Drops the reply if a newer request was sent or the text changed since. For
                // example, typing "a" (id 1) then "ab" (id 2) means a late reply for id 1 fails
                // because 1 != 2.
                if (requestId != mRequestId || !q.equals(search_text)) {
                    return;
                }

                totalPage = searchAlbumList.getTotalPage();
                List<Album> albums = searchAlbumList.getAlbums();
                mAlbums.addAll(albums);

                adapter.notifyDataSetChanged();
                // With totalPage 3, pages 1 and 2 keep load-more enabled and page 3 turns it off.
                // A result with 0 pages also turns it off at page 1.
                if (mPage >= totalPage) {
                    listView.setMFooterViewText("到底了");
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                LogUtils.e(searchAlbumList.toString());

            }

            @Override
            public void onError(int i, String s) {
                if (requestId != mRequestId || !q.equals(search_text)) {
                    return;
                }
                // Turning load-more off after a failure stops further page requests until a later
                // query succeeds.
                listView.setPullLoadEnable(false);
                LogUtils.e(i + " " + s);
                ToastUtils.showMsg(SearchActivity.this, s);
            }
        });
    }

    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // ViewHolder is stored as the tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(SearchActivity.this, R.layout.adapter_search_item, null);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.tv_demand = (TextView) convertView.findViewById(R.id.tv_demand);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Here position is the zero-based adapter index, so no offset is applied.
            Album album = mAlbums.get(position);

            holder.tv_title.setText(album.getAlbumTitle());
            // Glide binds the load to the ImageView itself, so a recycled row that is reused for
            // another album shows that album's cover.
            Glide.with(SearchActivity.this).load(album.getCoverUrlMiddle()).into(holder.image);
            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private TextView tv_title;
            private TextView tv_demand;
        }
    }

}
