/*
 * Shows one audio category as a list: filter rows built from the category's metadata, a gray
 * divider, then album rows loaded page by page through the Ximalaya open SDK's CommonRequest.
 * initData fetches the metadata first and only then the first album page, so the filter rows
 * always sit at the front of beanList and Mount marks where albums begin. ListAdapter draws all
 * three row kinds from beanList and records the filter rows' containers, their
 * primary-to-secondary links and their picked options in the activity's maps. Tapping an option in
 * ItemOnClick.onClick rebuilds the filter string, drops the album rows and reloads page 1 with
 * that filter. XListView's pull-up calls onLoadMore for the next page, and its pull-down calls
 * onRefresh, which clears the picks and reloads albums through getXmlyBatch.
 */
package com.lanbetia.naner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.HoriBean;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.ListView.XListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.ChildAttributes;
import com.ximalaya.ting.android.opensdk.model.metadata.ChildMetadata;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Receives XListView's pull callbacks, onRefresh for a pull-down and onLoadMore for a pull-up,
 * once initEvent registers this activity as the listener.
 */
public class ScreenActivity extends BaseActivity implements XListView.IXListViewListener {

    public TextView back_text;
    private ImageView back_image, image_right;
    private String categoryName;
    /**
     * Read with a default of -1, so a missing extra is sent to every request as category_id -1; it
     * is also handed on to SearchActivity.
     */
    private Long categoryId;
    private TextView tv_title;
    public RelativeLayout search_btn, check_btn;
    /**
     * Backing list of ListAdapter: the first Mount entries are filter rows copied from itemList,
     * and every entry after them is an album row, appended one page at a time. It has no entry for
     * the divider row, which is why album rows are read at adapter position minus one.
     */
    private List<HoriBean> beanList;
    private CommonRequest mXimalaya; //喜马拉雅Api请求
    private String mAppSecret = "YOUR_APP_SECRET";
    /**
     * Filter rows built once from the category metadata, one or two per metadata entry; onRefresh
     * copies them back into beanList after clearing it.
     */
    private List<HoriBean> itemList = new ArrayList<>();
    private StringBuilder sb;
    private XListView xListView;
    /**
     * Holds only the albums of the last page a loader received; each fill is appended to beanList,
     * which keeps the earlier pages.
     */
    private List<HoriBean> totalList = new ArrayList<>();//所有专辑列表
    /**
     * Picked options of the filter rows, rebuilt by getCheckItem after each tap. A secondary
     * filter row is shown only if one of these names matches an option in the row above it, and
     * addItem colors red every option whose name is in this list.
     */
    private List<ListAdapter.SetTag> searchList = new ArrayList<>();
    private Context context;
    /**
     * Number of filter rows at the front of beanList, set when the metadata arrives and 0 until
     * then or if that request fails. It is also the adapter position of the gray divider, so album
     * rows start at Mount + 1.
     */
    private int Mount = 0;
    /**
     * Maps two kinds of key to a filter row's container: the row's adapter position as a string,
     * put by getView, and each option's display name, put by addItem. A later row with an option
     * of the same name replaces the earlier entry.
     */
    private Map<String, View> itmeMap = new HashMap<>();
    /**
     * Links a primary filter row's container to the secondary row right below it, which shows the
     * sub-options of the option picked above.
     */
    private Map<View, View> viewMap = new HashMap<>();
    /**
     * Adapter position of each secondary row's container, which is also its beanList index because
     * filter rows come before the divider; onClick uses it to fetch that row's MetaData.
     */
    private Map<View, Integer> intMap = new HashMap<>();
    /**
     * True for a primary filter row's container and false for a secondary one; onClick and
     * getCheckItem branch on it.
     */
    private Map<View, Boolean> flagMap = new HashMap<>();
    /**
     * Option currently picked in each filter row container. A null value marks a secondary row
     * whose pick was cleared when its primary row changed, and getCheckItem treats it as no pick.
     */
    private Map<View, ListAdapter.SetTag> checkMap = new HashMap<>();
    private ListAdapter adapter;
    Map<String, String> map = new HashMap<>();
    private int mCategoryPage = 1;
    /**
     * Filter string sent as metadata_attributes, made of kind:name pairs joined by commas. Empty
     * means no filter, which also makes addItem color each row's first option red.
     */
    private String check_text = "";
    private List<int[][]> allItemList = new ArrayList<>();
    private String mapText = "";
    String[] check_text_Array;

    /**
     * Needs back_image and xListView, which initView looks up, so it works only after initView has
     * run.
     */
    @Override
    public void initEvent() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenActivity.this.finish();
            }
        });

        // Both pulls start enabled; getXmluAlbumList turns load-more off after the last page, and
        // onRefresh and a new filter in onClick turn it back on.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For an album row the adapter shows beanList.get(p - 1) at adapter position p, so
                // position - 2 equals the beanList index when exactly one header row precedes the
                // adapter rows. For example, with Mount = 3 the first album sits at adapter
                // position 4, list position 5, and index 3 equals Mount.
                int index = position - 2;
                // Taps on filter rows, on the divider (index Mount - 1) and on rows past the last
                // album, such as the footer, are ignored.
                if (index < Mount || index >= beanList.size()) {
                    return;
                }
                Album album = beanList.get(index).getAlbum();
                if (album == null) {
                    return;
                }
                ToastUtils.showMsg(context, album.getAlbumTitle());
                // The whole Album goes along as an extra, and its subscribe count is also passed
                // on its own under SubscribeCount.
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("album", album);
                intent.putExtra("SubscribeCount", album.getSubscribeCount());
                startActivity(intent);

            }
        });

        // initView sets image_right to GONE, so this search shortcut fires only if the icon is
        // made visible again.
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initView() {
        setContentView(R.layout.view_scroll_horizontal);
        context = this;
        Intent intentReceive = getIntent();
        categoryName = intentReceive.getStringExtra("categoryName");
        categoryId = intentReceive.getLongExtra("categoryId", -1);
        back_text = (TextView) findViewById(R.id.back_text);
        back_text.setVisibility(View.GONE);
        back_image = (ImageView) findViewById(R.id.back_image);
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.GONE);
        search_btn = (RelativeLayout) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        check_btn = (RelativeLayout)findViewById(R.id.check_btn);
        check_btn.setVisibility(View.GONE);
        xListView = (XListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // CommonRequest is initialised with the app secret before getXmlyMetadata issues the first
        // request.
        mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(this, mAppSecret);
        tv_title.setText(categoryName);
        sb = new StringBuilder();
        beanList = new ArrayList<>();
        adapter = new ListAdapter();
        // The adapter is attached while beanList is still empty, so it reports zero rows until the
        // metadata callback fills beanList and notifies it.
        xListView.setAdapter(adapter);
        getXmlyMetadata(categoryId);
    }

    /**
     * Loads the category's metadata, turns it into filter rows and only then asks for the first
     * album page, so beanList holds the filter rows ahead of any album and Mount is known before
     * album rows are counted.
     */
    private void getXmlyMetadata(long categoryId) {

        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId + "");
        CommonRequest.getMetadataList(map, new IDataCallBack<MetaDataList>() {
            @Override
            public void onSuccess(MetaDataList metaDataList) {
                for (MetaData metaData : metaDataList.getMetaDatas()) {
                    // Every metadata entry gets a primary filter row (item size 1), which lists
                    // the entry's own name first and then its attributes.
                    itemList.add(HoriBean.getHoriBean(metaData, 1));
                    boolean contain_attribute = false;
                    // string is used only for the log line below; it nests attribute, child and
                    // child-attribute names in braces.
                    String string = "    " + metaData.getDisplayName();
                    List<Attributes> attributes = metaData.getAttributes();
                    if (attributes != null) {
                        for (Attributes butes : attributes) {
                            String displayName = butes.getDisplayName();
                            string += "  " + displayName + "{";
                            List<ChildMetadata> childMetadatas = butes.getChildMetadatas();
                            if (childMetadatas != null) {
                                for (ChildMetadata child : childMetadatas) {
                                    string += "  " + child.getDisplayName() + "{";
                                    List<ChildAttributes> attributes1 = child.getAttributes();
                                    if (attributes1 != null) {
                                        // contain_attribute is local to one metadata entry and,
                                        // once true, stays true; it becomes true when any child
                                        // metadata has more than one attribute.
                                        if (contain_attribute) {

                                        } else {
                                            if (attributes1.size() > 1) {
                                                contain_attribute = true;
                                            }
                                        }
                                        for (ChildAttributes childAt : attributes1) {
                                            String displayName1 = childAt.getDisplayName();
                                            LogUtils.e(displayName1);
                                            string += "  " + displayName1;
                                        }
                                    }
                                    string += "}";
                                }
                                string += "}";
                            }
                        }
                        // A secondary row (item size 2) for the same metadata is added right after
                        // its primary row, so getView can find the primary row at position - 1.
                        // For example, two entries where only the second has a child with three
                        // attributes give itemList [A(1), B(1), B(2)] and Mount = 3.
                        if (contain_attribute) {
                            itemList.add(HoriBean.getHoriBean(metaData, 2));
                        }
                    }
                    LogUtils.e(string);
                }

                // If the response has no entries, Mount stays 0 and the divider becomes the first
                // row.
                Mount = itemList.size();

                beanList.addAll(itemList);
                // The album request is issued from here so its rows are appended after the filter
                // rows; notifyDataSetChanged then shows the filter rows now in beanList.
                getXmluAlbumList(categoryId, mCategoryPage, check_text);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("获取分类内容失败：" + i + "," + s);
                ToastUtils.showMsg(context, "获取分类内容失败");
                // On failure Mount stays 0 and no filter rows exist, but albums are still
                // requested with the empty filter, so the list shows the divider followed by
                // albums.
                getXmluAlbumList(categoryId, mCategoryPage, check_text);
            }
        });

    }

    /**
     * 属性筛选下的的专辑列表
     *
     * @param categoryId
     */
    private void getXmlyBatch(long categoryId, final int page, String checkItem) {

        // Only onRefresh calls this, with page 1 and an empty filter, right after beanList was cut
        // back to the filter rows. It uses getAlbumList with calc_dimension 3, while load-more
        // uses getMetadataAlbumList, and it leaves mCategoryPage as onRefresh set it.
        String calc_dimension = "3";
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId + "");
        map.put("calc_dimension", calc_dimension);
        map.put("page", page + "");
        if (!TextUtils.isEmpty(checkItem)) {
            map.put("metadata_attributes", checkItem);
        }
        LogUtils.e("当前页码" + page);

        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                LogUtils.e("成功获取分类下专辑列表");
                List<Album> albums = albumList.getAlbums();

                // On page 1 the previous page is dropped, so only the fresh albums are appended to
                // beanList below.
                if (page == 1){
                    totalList.clear();
                }

                for (Album a : albums) {
                    totalList.add(HoriBean.getHoriBean(a));
                }
                beanList.addAll(totalList);
                adapter.notifyDataSetChanged();
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("获取分类内容失败：" + i + "," + s);
                ToastUtils.showMsg(context, "获取分类内容失败");
                // After a failure, load-more stays off until onRefresh turns it back on, and pull
                // to refresh stays available.
                xListView.setPullLoadEnable(false);
                xListView.stopRefresh();
            }
        });

    }

    /**
     * Fetches one page of albums for the category, filtered by checkItem in "kind:name,kind:name"
     * form. totalList is cleared first, so afterwards it holds only this page. onClick removes
     * all current album rows before a new filter query.
     */
    private void getXmluAlbumList(long categoryId, final int page, String checkItem) {
        // With no filter the metadata_attributes key is left out of the request rather than sent
        // empty.
        String calc_dimension = "3";
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId + "");
        map.put("calc_dimension", calc_dimension);
        map.put("page", page + "");
        if (!TextUtils.isEmpty(checkItem)) {
            map.put("metadata_attributes", checkItem);
        }
        LogUtils.e("当前页码" + page);

        CommonRequest.getMetadataAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                List<Album> albums = albumList.getAlbums();
                totalList.clear();//应该清除
                LogUtils.e("更新");
                for (Album a : albums) {
                    LogUtils.e(a.toString());
                    totalList.add(HoriBean.getHoriBean(a));
                }
                // beanList keeps the earlier pages, so each reply extends the list instead of
                // replacing it.
                beanList.addAll(totalList);
                adapter.notifyDataSetChanged();
                mCategoryPage = page;
                // Scrolls to the first row of the new page, past the header, the filter rows, the
                // divider and the earlier albums. Page 1 stays at the top.
                xListView.setSelection(page == 1 ? 0 : xListView.getHeaderViewsCount() + beanList.size() - albums.size() + 1);
                xListView.stopLoadMore();
                xListView.stopLoadMore();
                // Load-more is switched off once the last page arrives; for example, with
                // getTotalPage() = 3 the reply for page 3 disables it.
                if (page >= albumList.getTotalPage()) {
                    xListView.setPullLoadEnable(false);
                }

            }

            // On failure beanList and mCategoryPage stay as they were, load-more stays enabled,
            // and the footer shows the error text.
            @Override
            public void onError(int i, String s) {
                LogUtils.e("更新   ----> onError");
                xListView.stopLoadMore();
                xListView.setMFooterViewText("加载数据失败");
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number goes up only once the request succeeds, so a failed page is retried at
        // the same number on the next pull.
        getXmluAlbumList(categoryId, mCategoryPage + 1, check_text);
    }

    /**
     * Clears every album row, all view bookkeeping and the picked options, puts the filter rows
     * back from itemList and reloads page 1 through getXmlyBatch. getView fills the maps again as
     * the rows are bound after the reload.
     */
    @Override
    public void onRefresh() {
        beanList.clear();
        itmeMap.clear();
        viewMap.clear();
        intMap.clear();
        flagMap.clear();
        checkMap.clear();
        check_text = "";
        mCategoryPage = 1;
        beanList.addAll(itemList);
        xListView.setPullLoadEnable(true);
        getXmlyBatch(categoryId, mCategoryPage, check_text);
    }

    /**
     * Adapter over beanList with three row types: filter rows below position Mount, the divider at
     * position Mount, and album rows after it. While binding filter rows it records their
     * containers in the activity's maps for ItemOnClick.
     */
    class ListAdapter extends BaseAdapter {
        private int Type_1 = 0;
        private int Type_2 = 1;
        private int Type_3 = 2;

        @Override
        public int getCount() {
            // An empty beanList gives zero rows, so no lone divider shows before any data;
            // otherwise one extra row is counted for the divider. Example: Mount = 2 with 20
            // albums gives 23 rows.
            return beanList.size() == 0 ? 0 : beanList.size() + 1;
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
        public int getItemViewType(int position) {
            // Example with Mount = 2: positions 0 and 1 are filter rows, 2 is the divider, and 3
            // onward are albums.
            return position < Mount ? Type_1 : (position == Mount ? Type_3 : Type_2);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ViewHolder1 holder1 = null;
            View view = null;
            int type = getItemViewType(position);
            if (type == Type_3) {
                // The divider is a fresh gray View on every call and never reuses convertView.
                view = new View(context);
                view.setPadding(0, 5, 0, 5);
                view.setBackgroundColor(Color.GRAY);
                return view;
            } else {
                // Filter and album rows reuse convertView through the holder stored as its tag.
                if (convertView == null) {
                    if (type == Type_1) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.horizontal_view_item, null);
                        holder.linear_container = (LinearLayout) convertView.findViewById(R.id.linear_screen_two);
                        holder.horizontal_scroll = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll);
                        convertView.setTag(holder);
                    } else if (type == Type_2) {
                        holder1 = new ViewHolder1();
                        convertView = View.inflate(context, R.layout.adapter_demand, null);
                        holder1.ig_background = (ImageView) convertView.findViewById(R.id.ig_background);
                        holder1.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);
                        holder1.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
                        holder1.tv_play_count = (TextView) convertView.findViewById(R.id.tv_play_count);
                        holder1.tv_subscribe_count = (TextView) convertView.findViewById(R.id.tv_subscribe_count);
                        holder1.view_line = convertView.findViewById(R.id.view_line);
                        convertView.setTag(holder1);
                    }

                } else {
                    if (type == Type_1) {
                        holder = (ViewHolder) convertView.getTag();
                    } else if (type == Type_2) {
                        holder1 = (ViewHolder1) convertView.getTag();
                    }

                }
            }
            if (type == Type_1) {
                // Filter rows read beanList at their own position, since they come before the
                // divider.
                final HoriBean horiBean = beanList.get(position);
                List<SetTag> horiList = new ArrayList<>();
                MetaData metaData = horiBean.getMetaData();
                int item_size = horiBean.getItem_size();
                // Primary row: its options are the metadata's own name as the first option, then
                // one per attribute.
                if (item_size == 1) {
                    holder.linear_container.setVisibility(View.VISIBLE);
                    String title_name = metaData.getDisplayName();
                    horiList.add(new SetTag().getSetTag(metaData.getKind(), metaData.getDisplayName()));
                    List<Attributes> attributes = metaData.getAttributes();
                    if (attributes != null) {
                        for (Attributes attri : attributes) {
                            horiList.add(new SetTag().getSetTag(attri.getAttrKey(), attri.getDisplayName()));
                        }
                        addItem(holder.linear_container, horiList);
                    }

                    // The container is registered under the row's position so the secondary row
                    // below and getCheckItem can reach it.
                    itmeMap.put(position + "", holder.linear_container);
                    flagMap.put(holder.linear_container, true);

                } else {
                    // Secondary row: hidden while searchList is empty; otherwise shown only if the
                    // row above has a picked option, other than its first, whose name is in
                    // searchList.
                    if (searchList.size() == 0) {
                        holder.linear_container.setVisibility(View.GONE);
                    } else {
                        // The row above is found at position - 1 because getXmlyMetadata always
                        // places a secondary row straight after its primary row. text_name ends as
                        // the matching option's name, or as the last option's name if none
                        // matches.
                        LinearLayout main_View = (LinearLayout) itmeMap.get((position - 1) + "");
                        if (main_View != null) {
                            boolean isFound = false;
                            String text_name = "";
                            for (int i = 0; i < main_View.getChildCount(); i++) {
                                TextView textView = (TextView) main_View.getChildAt(i);
                                String text = textView.getText().toString();
                                text_name = text;
                                for (SetTag tag : searchList) {
                                    if (tag.getKindName().equals(text) && i != 0) {
                                        isFound = true;
                                        break;
                                    }
                                }
                                if (isFound) {
                                    break;
                                }
                            }
                            if (isFound) {
                                holder.linear_container.setVisibility(View.VISIBLE);
                                List<Attributes> attributes = horiBean.getMetaData().getAttributes();
                                // The sub-options come from the attribute whose display name
                                // matches; a null list or a single entry leaves the container's
                                // children as they were.
                                List<SetTag> setTagList = getSetTagList(attributes, text_name);
                                if (setTagList == null || setTagList.size() == 1) {
                                } else {
                                    addItem(holder.linear_container, setTagList);
                                }
                            } else {
                                holder.linear_container.setVisibility(View.GONE);
                            }
                        }
                    }
                    // These links are recorded whatever the row shows, so onClick can later show,
                    // hide and refill this container from its primary row.
                    LinearLayout linearLayout = (LinearLayout) itmeMap.get((position - 1) + "");
                    viewMap.put(linearLayout, holder.linear_container);
                    intMap.put(holder.linear_container, position);
                    flagMap.put(holder.linear_container, false);
                    itmeMap.put(position + "", holder.linear_container);
                }

            } else if (type == Type_2) {
                // Album rows sit one past their beanList index because the divider at position
                // Mount has no entry; with Mount = 2, position 3 reads beanList.get(2).
                HoriBean horiBean = beanList.get(position - 1);
                Album album = horiBean.getAlbum();
                x.image().bind(holder1.ig_background, album.getCoverUrlLarge());
                holder1.tv_text_title.setText("" + album.getAlbumTitle());
                holder1.tv_editor.setText("" + album.getAnnouncer().getNickname());
                String subscribeCount = String.valueOf(album.getSubscribeCount());
                if (TextUtils.isEmpty(subscribeCount)) {
                    holder1.tv_subscribe_count.setText("订阅次数：0");
                } else {
                    holder1.tv_subscribe_count.setText("订阅次数：" + subscribeCount);
                }
                String playCount = String.valueOf(album.getPlayCount());
                if (TextUtils.isEmpty(playCount)) {
                    holder1.tv_play_count.setText("播放次数：0");
                } else {
                    holder1.tv_play_count.setText("播放次数：" + playCount);
                }
            }
            return convertView;
        }

        /**
         * Replaces the container's children with one TextView per SetTag, whose text is kindName
         * and whose tag is kind, each with its own ItemOnClick. With no filter only the first
         * option is red; with a filter every option whose name is in searchList is red, and if
         * none matches, the first one is.
         */
        private void addItem(LinearLayout linearLayout, List<SetTag> horiList) {
            linearLayout.removeAllViews();
            boolean isColor = false;
            for (int k = 0; k < horiList.size(); k++) {
                SetTag setTag = horiList.get(k);
                TextView textView = (TextView) View.inflate(context, R.layout.text_item, null);
                textView.setText(setTag.getKindName());
                textView.setTag(setTag.getKind());
                if (TextUtils.isEmpty(check_text)) {
                    if (k == 0) {
                        textView.setTextColor(Color.RED);
                    }
                } else {
                    for (SetTag list : searchList) {
                        if (list.getKindName().equals(setTag.getKindName())) {
                            textView.setTextColor(Color.RED);
                            isColor = true;
                        }
                    }
                }
                linearLayout.addView(textView);
                textView.setOnClickListener(new ItemOnClick());
                // Each option's name is mapped to this container in itmeMap, alongside the
                // position keys that getView adds.
                itmeMap.put(setTag.getKindName(), linearLayout);
            }

            if (!TextUtils.isEmpty(check_text)) {
                if (!isColor) {
                    TextView text_view = (TextView) linearLayout.getChildAt(0);
                    if (text_view != null) {
                        text_view.setTextColor(Color.RED);
                    }
                }
            }
        }

        /**
         * Builds the options for a secondary row from the attribute whose display name equals
         * text_name: each child metadata as (kind, name), followed by its child attributes as
         * (attrKey, name). Example: a child C with attributes x and y gives [C, x, y]. The scan
         * stops at the first matching attribute.
         */
        private List<SetTag> getSetTagList(List<Attributes> attributes, String text_name) {
            if (attributes != null) {
                List<SetTag> list = new ArrayList<>();
                for (Attributes attri : attributes) {
                    String display_name = attri.getDisplayName();
                    if (display_name.equals(text_name)) {
                        List<ChildMetadata> childMetadatas = attri.getChildMetadatas();
                        // null, not a partial list, comes back if the matching attribute has no
                        // child list or any child has no attribute list; callers then leave the
                        // row unchanged.
                        if (childMetadatas == null) {
                            return null;
                        }
                        for (ChildMetadata child_me : childMetadatas) {
                            list.add(new SetTag().getSetTag(child_me.getKind(), child_me.getDisplayName()));
                            List<ChildAttributes> attributes1 = child_me.getAttributes();
                            if (attributes1 == null) {
                                return null;
                            }
                            for (ChildAttributes childA : attributes1) {
                                list.add(new SetTag().getSetTag(childA.getAttrKey(), childA.getDisplayName()));
                            }

                        }
                        break;
                    }
                }
                // An empty list comes back when no attribute matches; callers pass it to addItem,
                // which then leaves the row with no options.
                return list;
            }
            return null;
        }

        class ViewHolder {
            private LinearLayout linear_container;
            private HorizontalScrollView horizontal_scroll;
        }

        class ViewHolder1 {
            private ImageView ig_background;
            private TextView tv_text_title, tv_editor, tv_play_count, tv_subscribe_count;
            private View view_line;

        }

        /**
         * Click handler that addItem puts on every option TextView; onClick is the entry point.
         */
        class ItemOnClick implements View.OnClickListener {
            private TextView checkView;

            public void onClickText(View v) {
                String textTag = (String) v.getTag();
                LinearLayout view = (LinearLayout) itmeMap.get(textTag);
                HorizontalScrollView view1 = (HorizontalScrollView) viewMap.get(view);
                for (int i = 0; i < view.getChildCount(); i++) {
                    TextView textView = (TextView) view.getChildAt(i);
                    String text = textView.getText().toString();
                    if (textTag.equals(text)) {
                        textView.setTextColor(Color.RED);
                        textView.scrollTo(0, 0);
                        checkView = textView;
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                }
            }

            public void onClick1(View v) {
                TextView text_View = (TextView) v;
                String textTag = (String) v.getTag();
                String text_name = text_View.getText().toString();
                LinearLayout main_view = (LinearLayout) itmeMap.get(text_name);
                for (int i = 0; i < main_view.getChildCount(); i++) {
                    TextView textView = (TextView) main_view.getChildAt(i);
                    String text = textView.getText().toString();
                    if (text_name.equals(text)) {
                        textView.setTextColor(Color.RED);
                        textView.scrollTo(0, 0);
                        checkView = textView;
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                }

                LinearLayout child_view = (LinearLayout) viewMap.get(main_view);
                LinearLayout check_item = (LinearLayout) itmeMap.get("check_item");
                if (check_item != null) {
                    if (child_view != null) {
                        if (child_view.equals(check_item)) {

                        } else {
                            child_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Boolean aBoolean = flagMap.get(main_view);
                        if (aBoolean) {

                        }

                    }
                } else {
                    if (child_view != null) {
                        child_view.setVisibility(View.VISIBLE);
                    }
                }
                if (textTag.equals(main_view.getChildAt(0).getTag())) {
                    if (child_view != null) {
                        child_view.setVisibility(View.GONE);
                    }
                }

                if (child_view != null) {
                    List<SetTag> child_list = new ArrayList<>();
                    Integer child_position = intMap.get(child_view);
                    HoriBean horiBean = beanList.get(child_position);
                    List<Attributes> attributes = horiBean.getMetaData().getAttributes();
                    List<SetTag> list = getSetTagList(attributes, text_name);
                    if (list == null || list.size() == 1) {
                    } else {
                        addItem(child_view, list);
                    }
                }

                map.put("calc_dimension", "1");
                map.put("category_id", String.valueOf(categoryId) + "");
                Boolean aBoolean = flagMap.get(main_view);
                if (aBoolean) {
                    updataData(main_view);
                    searchList.add(new SetTag().getSetTag(textTag, text_name));
                } else {
                    int i1 = intMap.get(main_view);
                    LinearLayout head_view = (LinearLayout) itmeMap.get((i1 - 1) + "");
                    updataData(head_view);
                    updataData(main_view);
                    searchList.add(new SetTag().getSetTag(textTag, text_name));

                }
                getMapArreibutes(searchList);
                if (!TextUtils.isEmpty(check_text)) {
                    map.put("metadata_attributes", check_text);
                }


            }

            /**
             * Handles a tap on a filter option: marks it as picked for its row, adjusts the
             * secondary row when the tap was in a primary row, then rebuilds the filter string and
             * reloads albums from page 1.
             */
            @Override
            public void onClick(View v) {
                TextView text_View = (TextView) v;
                String textTag = (String) v.getTag();
                String text_name = text_View.getText().toString();
                LinearLayout main_view = (LinearLayout) v.getParent();
                SetTag setTag = checkMap.get(main_view);
                // Tapping the option already picked in this row does nothing, so no request is
                // repeated.
                if (setTag != null && setTag.getKindName().equals(text_name)) {

                } else {
                    setTextColor(main_view, text_name);
                    Boolean aBoolean = flagMap.get(main_view);
                    checkMap.put(main_view, new SetTag().getSetTag(textTag, text_name));
                    // In a primary row the secondary row below is rebuilt from the tapped
                    // attribute's sub-options, and its previous pick is cleared by storing null,
                    // so getCheckItem ignores it.
                    if (aBoolean) {
                        TextView text_view = (TextView) main_view.getChildAt(0);
                        String s = text_view.getText().toString();

                        LinearLayout child_view = (LinearLayout) viewMap.get(main_view);

                        if (child_view != null) {
                            List<SetTag> child_list = new ArrayList<>();
                            Integer child_position = intMap.get(child_view);
                            HoriBean horiBean = beanList.get(child_position);
                            List<Attributes> attributes = horiBean.getMetaData().getAttributes();
                            List<SetTag> list = getSetTagList(attributes, text_name);
                            // If the sub-option list is null or has one entry, the secondary row
                            // keeps its current children.
                            if (list == null || list.size() == 1) {
                            } else {
                                addItem(child_view, list);
                            }
                            // The first option of a primary row is the metadata's own name, so
                            // picking it hides the secondary row; any other option shows it.
                            if (s.equals(text_name)) {
                                child_view.setVisibility(View.GONE);
                                checkMap.put(child_view, null);//清除数据
                            } else {
                                checkMap.put(child_view, null);
                                child_view.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                    // getCheckItem also rebuilds searchList and check_text from checkMap before
                    // the reload.
                    String checkItem = getCheckItem();
                    mCategoryPage = 1;
                    xListView.setPullLoadEnable(true);
                    // Every album row after the first Mount filter rows is taken out of beanList,
                    // however many pages were loaded.
                    if (beanList.size() > Mount) {
                        beanList.subList(Mount, beanList.size()).clear();
                    }
                    totalList.clear();
                    getXmluAlbumList(categoryId, mCategoryPage, checkItem);
                }

            }

            /**
             * Colors the option named text_name red and every other option in the row black,
             * resetting the picked TextView's scroll to the origin.
             */
            private void setTextColor(LinearLayout main_view, String text_name) {
                for (int i = 0; i < main_view.getChildCount(); i++) {
                    TextView textView = (TextView) main_view.getChildAt(i);
                    String text = textView.getText().toString();
                    if (text_name.equals(text)) {
                        textView.setTextColor(Color.RED);
                        textView.scrollTo(0, 0);
                        checkView = textView;
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                }
            }

            /**
             * Walks the Mount filter rows in position order, joins each row's pick as kind:name
             * separated by commas, and then drops the trailing comma. A primary row whose
             * secondary row has a pick stays in searchList but is left out of the string; the
             * secondary row's own pick is handled when the loop reaches it. Picks whose kind is
             * the literal metadata also stay out of the string. Example: picks (a, x) in row 0 and
             * (b, y) in row 2 give a:x,b:y.
             */
            private String getCheckItem() {
                check_text = "";
                searchList.clear();
                for (int i = 0; i < Mount; i++) {
                    // Rows never bound by getView have no position key, so linearLayout is null
                    // and the HashMap lookups return null; Boolean.TRUE.equals and the null setTag
                    // check then skip the row.
                    LinearLayout linearLayout = (LinearLayout) itmeMap.get(i + "");
                    Boolean aBoolean = flagMap.get(linearLayout);
                    SetTag setTag = checkMap.get(linearLayout);
                    if (Boolean.TRUE.equals(aBoolean)) {
                        LinearLayout child_view = (LinearLayout) viewMap.get(linearLayout);//第二个
                        if (child_view != null && checkMap.get(child_view) != null) {
                            searchList.add(setTag);
                            continue;
                        }
                    }
                    if (setTag != null) {
                        if (setTag.getKind().equals("metadata")) {

                        } else {
                            check_text += setTag.getKind() + ":" + setTag.getKindName() + ",";
                        }
                        searchList.add(setTag);
                    }
                }
                String s = "";
                if (!TextUtils.isEmpty(check_text)) {
                    // With no picks the string stays empty and is returned as such, which means no
                    // filter.
                    check_text = check_text.substring(0, check_text.length() - 1);
                    s = check_text;
                }
                return s;
            }


            private void updataData(LinearLayout linear_view) {
                boolean isSearch;
                int searchId = 0;
                for (int i = 0; i < linear_view.getChildCount(); i++) {
                    isSearch = false;
                    TextView textView = (TextView) linear_view.getChildAt(i);
                    for (int k = 0; k < searchList.size(); k++) {
                        if (searchList.get(k).getKindName().equals(textView.getText().toString())) {
                            searchId = k;
                            isSearch = true;
                            break;
                        }
                    }
                    if (isSearch) {
                        searchList.remove(searchId);
                    }
                }
            }

            private void getMapArreibutes(List<SetTag> list) {
                check_text = "";

                for (SetTag tag : list) {
                    check_text += tag.getKind() + ":" + tag.getKindName() + ",";

                }

                check_text = check_text.substring(0, check_text.length() - 1);
            }
        }

        /**
         * Pair of an option's kind, sent as the key in the filter string, and its kindName, which
         * is the text shown and is sent as the value.
         */
        class SetTag {
            private String kindName, kind;

            public String getKind() {
                return kind;
            }

            public String getKindName() {
                return kindName;
            }

            /**
             * Returns a new SetTag and leaves the one it is called on untouched, so callers write
             * new SetTag().getSetTag(kind, name).
             */
            public SetTag getSetTag(String kind, String kindName) {
                SetTag setTag = new SetTag();
                setTag.kind = kind;
                setTag.kindName = kindName;
                return setTag;
            }
        }


    }

    private void getData() {
        beanList.clear();
        for (int i = 0; i < Mount; i++) {
            if (Mount < 2 || i >= Mount - 2) {
                continue;
            }
            ArrayList<String> strings = new ArrayList<>();
            for (int t = 0; t < 10 - i; t++) {
                strings.add("技能条" + i + "-->" + t);
            }
            beanList.add(HoriBean.getHoriBean(strings));
        }
        List<String> list =
                getList(new String[]{"全部状态", "完结", "更新"});
        beanList.add(HoriBean.getHoriBean(list));

        List<String> list1 =
                getList(new String[]{"付费情况", "付费", "免费"});
        beanList.add(HoriBean.getHoriBean(list1));
    }

    private List<String> getList(String[] arg1) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arg1.length; i++) {
            list.add(arg1[i]);
        }

        return list;
    }

    private void addCheckText(String checkText) {
        if (!mapText.contains(checkText)) {
            mapText += ":" + checkText;
        }
        LogUtils.e("TAG", "mapText=" + mapText);
    }
}
