/*
 * Shows the albums of one category through the CommonRequest SDK, with a panel of filter rows
 * above them that is built from the category's metadata. initData sets up CommonRequest and the
 * adapter. getXmlyMetadata then fetches the metadata, seeds allItemList with one [0] entry per
 * metadata row and loads page 1 through getXmluAlbumList, whose pages are appended to beanList.
 * allItemList holds each row's chosen attribute index in slot 0, where 0 means the row's title
 * entry, and one chosen child-attribute index per child metadata in the later slots. A filter
 * click rewrites that state, turns it into the check_text string, resets to page 1 and reloads;
 * pull-up loads the next page and pull-down clears every filter. initEvent and initData use views
 * that initView assigns, so initView must run before them.
 */
package com.lanbetia.naner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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

public class ScreenActivity2 extends BaseActivity implements XListView.IXListViewListener {

    /**
     * ximalaya的秘钥
     */
    private String mAppSecret = "YOUR_APP_SECRET";
    /**
     * CommonRequest singleton, initialised in initData with the context and mAppSecret before any
     * request is sent; the requests themselves go through the class's static methods.
     */
    private CommonRequest mXimalaya;
    /**
     * Null until the metadata callback succeeds. While it is null or empty, the adapter shows
     * albums only, with no divider, filter panel or placeholder row, and every position offset
     * drops the 2 filter rows.
     */
    private List<MetaData> metaDatas;
    private ListAdapter adapter;
    private ImageView back_image, image_right;
    public RelativeLayout search_btn;
    private TextView tv_title;
    public TextView back_text;
    public RelativeLayout check_btn;
    String[] check_text_Array;

    /**
     * listView
     */
    private XListView xListView;
    /**
     * Album rows behind the adapter; each successful page request appends to it, so it grows by
     * one page per load-more until a filter change or refresh clears it.
     */
    private List<HoriBean> beanList;
    private List<HoriBean> itemList = new ArrayList<>();
    /**
     * Holds only the albums of the most recently loaded page. The filter handler empties beanList
     * before reloading when it is non-empty.
     */
    private List<HoriBean> totalList = new ArrayList<>();
    /**
     * Kind/name selections used by ItemOnClick and addItem; getMapArreibutes joins them into
     * check_text.
     */
    private List<ListAdapter.SetTag> searchList = new ArrayList<>();
    private Context context;
    /**
     * Stays -1 when the starting Intent carries no "categoryId" extra, and that -1 is then sent as
     * category_id.
     */
    private Long categoryId;//分类专辑id
    private String categoryName;//分类名字
    /**
     * Maps a filter item's display name to the LinearLayout holding it; ItemOnClick also looks up
     * the keys "check_item" and a row number written as text. The maps below are keyed by those
     * layouts, and onRefresh clears all of them.
     */
    private Map<String, View> itmeMap = new HashMap<>();
    private Map<View, View> viewMap = new HashMap<>();
    private Map<View, Integer> intMap = new HashMap<>();
    private Map<View, Boolean> flagMap = new HashMap<>();
    private Map<View, ListAdapter.SetTag> checkMap = new HashMap<>();
    /**
     * Query parameters that ItemOnClick.onClick1 writes into; the request methods build their own
     * local maps instead.
     */
    Map<String, String> map = new HashMap<>();//存放查询参数
    /**
     * 1-based page number of the last requested page; onLoadMore advances it, a filter change or
     * refresh sets it back to 1.
     */
    private int mCategoryPage = 1;
    private StringBuilder sb;
    /**
     * Value sent as metadata_attributes. MyOnClickListener builds it as "key:value;key:value", and
     * ItemOnClick's getMapArreibutes uses "kind:name,kind:name". An empty value means no filter
     * parameter is sent.
     */
    private String check_text = "";//查询的文本内容
    /**
     * One list per metadata row: slot 0 is the chosen attribute (0 = title entry, n = attribute
     * n-1), and slots 1.. are the chosen child attribute per child metadata of that attribute.
     */
    private List<List<Integer>> allItemList = new ArrayList<>();

    @Override
    public void initEvent() {
        // Back arrow just closes this screen.
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enables both pull directions and routes them to onRefresh and onLoadMore below.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips XListView's header row and, with metadata, the divider and filter rows
                // above the albums.
                int index = position - xListView.getHeaderViewsCount()
                        - ((metaDatas == null || metaDatas.size() == 0) ? 0 : 2);
                // Keeps the header rows and the placeholder row shown while beanList is empty
                // from opening an album.
                if (index >= 0 && index < beanList.size()) {
                    // Example with one XListView header and metadata loaded: tapping position 3
                    // gives index 3 - 1 - 2 = 0, the first album.
                    final Album album = beanList.get(index).getAlbum();
                    ToastUtils.showMsg(context, album.getAlbumTitle());
                    // Opens the album screen with the whole Album object plus its subscribe count
                    // as a separate extra.
                    Intent intent = new Intent(context, AlbumActivity.class);
                    intent.putExtra("album", album);
                    intent.putExtra("SubscribeCount", album.getSubscribeCount());
                    startActivity(intent);
                }
            }
        });
        // image_right is set GONE in initView, so this opens the search screen only if something
        // makes the icon visible again.
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
            }
        });
    }

    /**
     * Colon-joined texts gathered by addCheckText.
     */
    private String mapText = "";

    @Override
    public void initView() {
        setContentView(R.layout.view_scroll_horizontal);
        context = this;
        Intent intentReceive = getIntent();

        //获取传递过来的标题的分类以及分类的标识
        categoryName = intentReceive.getStringExtra("categoryName");
        // getLongExtra yields a primitive that is boxed into the Long field, so categoryId is
        // never null after this line.
        categoryId = intentReceive.getLongExtra("categoryId", -1);
        back_text = (TextView) findViewById(R.id.back_text);
        // Hides the toolbar's back text, right icon, search and check buttons, and shows only the
        // back arrow and the title.
        back_text.setVisibility(View.GONE);
        back_image = (ImageView) findViewById(R.id.back_image);
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.GONE);
        search_btn = (RelativeLayout) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        check_btn = (RelativeLayout) findViewById(R.id.check_btn);
        check_btn.setVisibility(View.GONE);
        xListView = (XListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // init needs the context and secret before getMetadataList or any album request is made.
        mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(ScreenActivity2.this, mAppSecret);
        tv_title.setText(categoryName);
        sb = new StringBuilder();

        // beanList and the adapter must exist before setAdapter, because getCount reads beanList
        // as soon as the list binds.
        beanList = new ArrayList<>();
        adapter = new ListAdapter();
        xListView.setAdapter(adapter);
        // Album loading is chained behind the metadata request, so the first page is requested
        // only after the filter rows are known or the metadata request has failed.
        getXmlyMetadata(categoryId);
    }

    /**
     * 获取分类下的元数据（筛选条件），之后加载专辑列表
     */
    private void getXmlyMetadata(final long categoryId) {
        // This local map shadows the field map; only category_id is sent for metadata.
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + categoryId);

        CommonRequest.getMetadataList(map, new IDataCallBack<MetaDataList>() {
            @Override
            public void onSuccess(MetaDataList metaDataList) {
                metaDatas = metaDataList.getMetaDatas();
                // Any rows already loaded are dropped, so the first album page starts from an
                // empty list.
                beanList.clear();
                if (metaDatas != null && metaDatas.size() != 0) {
                    // Each metadata row starts as [0], meaning its title entry is chosen and no
                    // filter applies. allItemList is left as it was when the metadata list comes
                    // back empty.
                    allItemList.clear();
                    for (int i = 0; i < metaDatas.size(); i++) {
                        List<Integer> outList = new ArrayList<>();
                        outList.add(0);
                        allItemList.add(outList);
                    }
                }

                // Runs for any metadata result, with the current page and check_text, which are 1
                // and empty on first load.
                getXmluAlbumList(categoryId, mCategoryPage, check_text);
                // Notifying right away makes getCount switch between the plain and the header
                // layout as soon as metaDatas is known, before the albums arrive.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                // After a failed metadata fetch, metaDatas keeps its earlier value (null on first
                // load), so albums still load and show without filter rows.
                getXmluAlbumList(categoryId, mCategoryPage, check_text);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 此方法用于根据分类Id 下分类内容
     *
     * @param categoryId 分类Id
     * @param page       当前页码
     */
    private void getXmlyBatch(final long categoryId, final int page, String checkItem) {
        // Loads a page through getAlbumList. On error load-more is switched off and the refresh
        // header is stopped, and
        // only onRefresh or a filter-free reload path turns load-more back on.
        String calc_dimension = "3";
        // Same parameters as getXmluAlbumList, but sent to getAlbumList rather than
        // getMetadataAlbumList.
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + categoryId);
        map.put("calc_dimension", calc_dimension);
        map.put("page", "" + page);
        if (!TextUtils.isEmpty(checkItem)) {
            map.put("metadata_attributes", checkItem);
        }
        LogUtils.e("当前页码" + page);
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                LogUtils.e("成功获取分类下专辑列表");
                List<Album> albums = albumList.getAlbums();
                if (page == 1) {
                }
                // totalList is replaced by just this page, which is then appended to beanList.
                totalList.clear();
                for (Album a : albums) {
                    totalList.add(HoriBean.getHoriBean(a));
                }
                beanList.addAll(totalList);

                adapter.notifyDataSetChanged();
                // Both indicators are stopped because this path serves pull-to-refresh as well as
                // plain page loads.
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("获取分类内容失败：" + i + "," + s);
                ToastUtils.showMsg(context, "获取分类内容失败");
                xListView.setPullLoadEnable(false);
                xListView.stopRefresh();
                xListView.setPullRefreshEnable(true);
            }
        });
    }

    /**
     * 此方法用于根据分类Id 下分类内容
     *
     * @param categoryId 分类Id
     * @param page       当前页码
     */
    private void getXmluAlbumList(final long categoryId, final int page, String checkItem) {
        // calc_dimension is sent as the fixed "3"; page and category come from the arguments, and
        // the attribute filter is added only when checkItem is non-empty.
        String calc_dimension = "3";
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + categoryId);
        map.put("calc_dimension", calc_dimension);
        map.put("page", "" + page);
        if (!TextUtils.isEmpty(checkItem)) {
            map.put("metadata_attributes", checkItem);
        }
        LogUtils.e("当前页码" + page);
        // getMetadataAlbumList is the request that accepts metadata_attributes, so it serves the
        // first load, load-more and every filter change.
        CommonRequest.getMetadataAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(final AlbumList albumList) {
                List<Album> albums = albumList.getAlbums();
                // totalList always ends up holding only the page that just arrived; the filter
                // handlers use it to know what to take out of beanList.
                totalList.clear();
                LogUtils.e("更新");
                for (Album a : albums) {
                    LogUtils.e(a.toString());
                    totalList.add(HoriBean.getHoriBean(a));
                }
                // Appends, so beanList holds every page loaded since the last clear; e.g. after
                // pages 1 and 2 of 20 albums each it has 40 rows.
                beanList.addAll(totalList);

                // Notify comes before setSelection so the new rows exist when the list jumps; for
                // page 3 with one header view and filter rows, the target is 2 * 20 + 1 + 2 = 43.
                adapter.notifyDataSetChanged();
                // Scrolls to the first row of the new page, assuming 20 albums per page and
                // counting the list header and any filter rows above the albums.
                xListView.setSelection(page == 1 ? 0 : (page - 1) * 20 + xListView.getHeaderViewsCount()
                        + ((metaDatas == null || metaDatas.size() == 0) ? 0 : 2));
                xListView.stopLoadMore();
                xListView.stopLoadMore();
                // Reaching the last reported page turns off load-more. onRefresh and a filter change
                // turn it back on.
                if (page >= albumList.getTotalPage()) {
                    xListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("更新   ----> onError");
                // Rolls back only a load-more of the current page: onLoadMore moved the counter
                // from 2 to 3, page 3 fails, the counter returns to 2 and the next pull-up asks
                // for page 3 again. A failed page 1 or a stale page leaves the counter as is.
                if (page > 1 && page == mCategoryPage) {
                    mCategoryPage = page - 1;
                }
                xListView.stopLoadMore();
                // The footer shows a failure text instead of the loading state; load-more stays
                // enabled, so the user can pull again.
                xListView.setMFooterViewText("加载数据失败");
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: the page counter advances before the request is sent, and goes back if
        // the request fails.
        getXmluAlbumList(categoryId, ++mCategoryPage, check_text);
    }

    @Override
    public void onRefresh() {
        // Refresh clears every filter selection and rebuilds allItemList with [0] per metadata
        // row, or with no rows when metaDatas was not loaded.
        beanList.clear();
        itmeMap.clear();
        viewMap.clear();
        intMap.clear();
        flagMap.clear();
        checkMap.clear();
        check_text = "";
        allItemList.clear();
        for (int i = 0; metaDatas != null && i < metaDatas.size(); i++) {
            List<Integer> list = new ArrayList<>();
            list.add(0);
            allItemList.add(list);
        }
        mCategoryPage = 1;
        // beanList was emptied above, so after this it holds itemList's rows and then page 1 from
        // getXmlyBatch.
        beanList.addAll(itemList);
        xListView.setPullLoadEnable(true);
        // Refresh goes through getAlbumList with check_text just emptied, so no
        // metadata_attributes is sent.
        getXmlyBatch(categoryId, mCategoryPage, check_text);
    }

    private void getData() {
        // Replaces beanList with two beans built by HoriBean.getHoriBean from label lists, where
        // each list's first label is its group title and the rest are its options.
        beanList.clear();
        beanList.add(HoriBean.getHoriBean(getList(new String[]{"全部状态", "完结", "更新"})));
        beanList.add(HoriBean.getHoriBean(getList(new String[]{"付费情况", "付费", "免费"})));
    }

    private List<String> getList(String[] array) {
        // Copies the array in order into a new ArrayList; an empty array gives an empty list.
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            strings.add(array[i]);
        }
        return strings;
    }

    /**
     * 将选择文本追加到mapText中
     *
     * @param checkText
     */
    private void addCheckText(String checkText) {
        // Appends with a leading colon, e.g. "" then "x" gives ":x" and then "y" gives ":x:y". The
        // test is a substring test, so a text already inside mapText is not added again.
        if (!mapText.contains(checkText)) {
            mapText = mapText + ":" + checkText;
        }
        LogUtils.e("TAG", "mapText=" + mapText);
    }

    /**
     * ListView的适配器
     */
    class ListAdapter extends BaseAdapter {

        /**
         * View types: Type_1 is the filter panel, Type_2 an album row, Type_3 the divider, and
         * Type_4 the empty-result text. Type_4 is 4, which is valid because getViewTypeCount
         * returns 5 and types must lie in 0..count-1.
         */
        private int Type_1 = 0;
        private int Type_2 = 1;
        private int Type_3 = 2;
        private int Type_4 = 4;
        /**
         * offset stays 0 throughout, so the scroll checks in getView compare item edges against
         * the range 0..width of each scroll view.
         */
        private int offset = 0;
        boolean countIsNull = false;

        @Override
        public int getCount() {
            // With metadata loaded, the list is divider + panel + albums, or + one placeholder
            // when there are no albums: 0 albums give 3 rows, 20 give 22. Without metadata it is
            // just beanList.size(), with no placeholder.
            int count;
            if (beanList.size() == 0) {
                count = 1;
            } else {
                count = beanList.size();
            }

            if (metaDatas == null || metaDatas.size() == 0) {
                return beanList.size();
            } else {
                return count + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions here count from the first adapter row; XListView's own header is not part
            // of them.
            if (metaDatas == null || metaDatas.size() == 0) {
                return Type_2;
            } else {
                if (position == 0) {
                    return Type_3;
                } else if (position == 1) {
                    return Type_1;
                } else {
                    if (beanList.size() == 0) {
                        return Type_4;
                    }
                    return Type_2;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public boolean isEnabled(int position) {
            if (metaDatas == null || metaDatas.size() == 0) {
                return super.isEnabled(position);
            }
            return beanList.size() != 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled per position instead of treating every
            // row as clickable.
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Item id and item are not used; the click handler and getView index beanList by
            // position themselves.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ViewHolder1 holder1 = null;
            int type = getItemViewType(position);
            // The divider and the placeholder are built fresh on every call and never recycled, so
            // no holder is needed for them.
            if (type == Type_3) {
                View view = new View(context);
                view.setPadding(0, 5, 0, 5);
                view.setBackgroundColor(Color.GRAY);
                return view;
            } else if (type == Type_4) {
                TextView textView = new TextView(mContext);
                textView.setText("没有有找到相关内容");
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
            // Holders are stored in the view's tag. Recycling is safe by type because ListView
            // only hands back a convertView of the same getItemViewType.
            if (convertView == null) {
                if (type == Type_1) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.horizontal_view_item2, null);
                    holder.horizontal_btn = (LinearLayout) convertView.findViewById(R.id.horizontal_btn);
                    convertView.setTag(holder);
                } else if (type == Type_2) {
                    holder1 = new ViewHolder1();
                    convertView = View.inflate(context, R.layout.adapter_demand, null);
                    holder1.ig_background = (ImageView) convertView.findViewById(R.id.ig_background);
                    holder1.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);
                    holder1.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
                    holder1.tv_play_count = (TextView) convertView.findViewById(R.id.tv_play_count);
                    holder1.tv_subscribe_count = (TextView) convertView.findViewById(R.id.tv_subscribe_count);
                    holder1.view_line = (View) convertView.findViewById(R.id.view_line);
                    convertView.setTag(holder1);
                }
            } else {
                if (type == Type_1) {
                    holder = (ViewHolder) convertView.getTag();
                } else if (type == Type_2) {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
            }
            if (type == Type_1) {
                // The whole panel is rebuilt on each bind from metaDatas and allItemList, so a
                // state change shows up on the next notifyDataSetChanged.
                holder.horizontal_btn.removeAllViews();
                for (int i = 0; i < metaDatas.size(); i++) {
                    MetaData metaData = metaDatas.get(i);
                    String displayName = metaData.getDisplayName();
                    List<Attributes> attributes = metaData.getAttributes();
                    final View inflate = View.inflate(mContext, R.layout.horizontal_view_item, null);
                    LinearLayout linear_screen_two = (LinearLayout) inflate.findViewById(R.id.linear_screen_two);
                    final HorizontalScrollView horizontal_scroll = (HorizontalScrollView) inflate.findViewById(R.id.horizontal_scroll);
                    // The row's title is child 0 with tag "i@@0", and attribute j is child j+1
                    // with tag "i@@(j+1)". Child indexes therefore match the values stored in
                    // allItemList; e.g. the third attribute of row 2 is tagged "2@@3".
                    linear_screen_two.addView(getItemView(displayName, i + "@@" + 0));

                    for (int j = 0; j < attributes.size(); j++) {
                        linear_screen_two.addView(getItemView(attributes.get(j).getDisplayName(), i + "@@" + (j + 1) + ""));
                    }
                    holder.horizontal_btn.addView(inflate);
                    List<Integer> ints = allItemList.get(i);
                    int size = ints.size();
                    // A non-zero slot 0 means an attribute was picked: it is coloured red and its
                    // row is scrolled by however far the item sticks out past the right edge, or
                    // before the left edge, of the visible range.
                    if (ints.get(0) != 0) {
                        Integer childAtPos = ints.get(0);
                        TextView childAt = (TextView) linear_screen_two.getChildAt(childAtPos);
                        childAt.setTextColor(getResources().getColor(R.color.red));
                        int width = horizontal_scroll.getWidth();
                        if (offset + width < childAt.getRight()) {
                            horizontal_scroll.smoothScrollBy(childAt.getRight() - (offset + width), 0);
                        }
                        if (childAt.getLeft() < offset) {
                            horizontal_scroll.smoothScrollBy(childAt.getLeft() - offset, 0);
                        }
                        // Minus 1 because child 0 of the row is the title, not an attribute.
                        List<ChildMetadata> childMetadatas = attributes.get(childAtPos - 1).getChildMetadatas();
                        if (childMetadatas == null || childMetadatas.size() == 0) {
                            continue;
                        }
                        // Each child metadata of the chosen attribute gets its own extra row
                        // below, tagged "i@@pos@@j@@n", where n is 0 for the child title or k+1
                        // for child attribute k.
                        for (int j = 0; j < childMetadatas.size(); j++) {
                            final View childInflate = View.inflate(mContext, R.layout.horizontal_view_item, null);
                            final LinearLayout child_linear_screen_two = (LinearLayout) childInflate.findViewById(R.id.linear_screen_two);
                            final HorizontalScrollView horizontal_scroll_child = (HorizontalScrollView) childInflate.findViewById(R.id.horizontal_scroll);

                            ChildMetadata childMetadata = childMetadatas.get(j);
                            String displayName1 = childMetadata.getDisplayName();
                            List<ChildAttributes> attributes1 = childMetadata.getAttributes();
                            final TextView itemView1 = getItemView(displayName1, i + "@@" + childAtPos + "@@" + j + "@@" + 0);
                            child_linear_screen_two.addView(itemView1);
                            // Grows ints to one slot per child metadata as rows are built: with 2
                            // children, [3] becomes [3,0] at j=0 and [3,0,0] at j=1, so
                            // ints.get(j+1) always exists.
                            if (ints.size() - 1 < childMetadatas.size()) {
                                ints.add(0);
                            }
                            Integer integer = ints.get(j + 1);
                            // A child slot of 0 means no child attribute is picked, so the child
                            // row's title is highlighted.
                            if (integer==0) {
                                itemView1.setTextColor(getResources().getColor(R.color.red));
                            }
                            for (int k = 0; k < attributes1.size(); k++) {
                                String displayName2 = attributes1.get(k).getDisplayName();
                                TextView itemView = getItemView(displayName2, i + "@@" + childAtPos + "@@" + j + "@@" + (k + 1));
                                if (integer == (k+1)) {
                                    itemView.setTextColor(getResources().getColor(R.color.red));
                                }
                                child_linear_screen_two.addView(itemView);
                            }
                            holder.horizontal_btn.addView(childInflate);
                            // Child 0 is the title and child k+1 is attribute k, so the stored
                            // slot value is also the child index to scroll into view.
                            View childAt1 = child_linear_screen_two.getChildAt(integer);
                            int width1 = horizontal_scroll_child.getWidth();
                            if (offset + width1 < childAt1.getRight()) {
                                horizontal_scroll_child.smoothScrollBy(childAt1.getRight() - (offset + width1), 0);
                            }
                            if (childAt1.getLeft() < offset) {
                                horizontal_scroll_child.smoothScrollBy(childAt1.getLeft() - offset, 0);
                            }
                        }
                    } else {
                        int index = 0;
                        // Here ints.get(0) is 0, so index stays 0 either way: the row's title is
                        // highlighted and the row is scrolled back to its start.
                        if (ints.size() == 1) {
                            index = ints.get(0);
                        }
                        horizontal_scroll.setScrollX(0);
                        TextView childAt = (TextView) linear_screen_two.getChildAt(index);
                        childAt.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            } else if (type == Type_2) {
                HoriBean horiBean;
                if (metaDatas == null || metaDatas.size() == 0) {
                    // With filter rows, adapter position 2 is beanList[0]; without them, positions
                    // map directly.
                    horiBean = beanList.get(position);
                } else {
                    horiBean = beanList.get(position - 2);
                }
                final Album album = horiBean.getAlbum();

                // xUtils binds the large cover URL to the image view asynchronously.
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
                if (!TextUtils.isEmpty(playCount)) {
                    holder1.tv_play_count.setText("播放次数：" + playCount);
                } else {
                    holder1.tv_play_count.setText("播放次数：0");
                }
            }
            return convertView;
        }

        /**
         * Kind/display-name pair. getSetTag builds and returns a new instance and leaves its
         * receiver unchanged, so callers write new SetTag().getSetTag(...).
         */
        class SetTag {
            private String kind;
            private String kindName;

            public String getKind() {
                return kind;
            }

            public String getKindName() {
                return kindName;
            }

            public SetTag getSetTag(String kind, String kindName) {
                SetTag setTag = new SetTag();
                setTag.kind = kind;
                setTag.kindName = kindName;
                return setTag;
            }
        }

        /**
         * Top, right and bottom padding come from dimension resources. The tag encodes the item's
         * place in the filter state, and each item gets its own MyOnClickListener.
         */
        private TextView getItemView(String name, String tag) {
            TextView textView = new TextView(mContext);
            textView.setPadding(0, (int) getResources().getDimension(R.dimen.zt20), (int) getResources().getDimension(R.dimen.zt40), (int) getResources().getDimension(R.dimen.zt20));
            textView.setText(name);
            textView.setTag(tag);
            textView.setOnClickListener(new MyOnClickListener());
            return textView;
        }


        /**
         * 点击筛选条件，按所选条件重新加载专辑列表
         */
        class MyOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                boolean isLoadData = false;
                if (v instanceof TextView) {
                    final String tag = (String) v.getTag();
                    // Only tagged filter items react; both two-part and four-part tags are
                    // handled.
                    if (TextUtils.isEmpty(tag) || !tag.contains("@@")) {
                        return;
                    }
                    String[] split = tag.split("@@");
                    if (split.length < 2) {
                        return;
                    }
                    // index is the metadata row and indexPos the top-level choice in it (0 =
                    // title, n = attribute n-1).
                    int index = Integer.parseInt(split[0]);
                    int indexPos = Integer.parseInt(split[1]);
                    if (split.length >= 2) {
                        List<Integer> integers = allItemList.get(index);
                        // The new state is built in a copy first, so an unchanged choice can
                        // return without touching allItemList.
                        List<Integer> copyList = new ArrayList<>();
                        copyList.add(indexPos);
                        if (split.length >= 4) {
                            // A four-part tag comes from a child row: twoIndex is the child
                            // metadata and threeIndex the child choice (0 = child title).
                            int twoIndex = Integer.parseInt(split[2]);
                            int threeIndex = Integer.parseInt(split[3]);
                            // Copies earlier child slots, puts threeIndex in slot twoIndex+1 and
                            // copies the later ones. E.g. state [3,1,0,2] and tag "0@@3@@1@@2"
                            // give [3,1,2,2].
                            for (int i = 0; i < twoIndex; i++) {
                                copyList.add(integers.get(i + 1));
                            }
                            copyList.add(threeIndex);
                            for (int i = twoIndex + 2; i < integers.size(); i++) {
                                copyList.add(integers.get(i));
                            }
                            if (indexPos == integers.get(0) && threeIndex == integers.get(twoIndex + 1)) {
                                return;
                            }
                            isLoadData = true;
                        } else {
                            // A two-part tag keeps only [indexPos], so picking another attribute
                            // drops that row's child choices ([3,1,2] becomes [5]), and tapping
                            // the title resets the row to [0].
                            if (indexPos == integers.get(0)) {
                                return;
                            }
                            isLoadData = true;
                        }
                        // 为true加载新的数据
                        if (isLoadData) {
                            // The list is changed in place because getView reads the same list
                            // object out of allItemList.
                            integers.clear();
                            integers.addAll(copyList);
                            // This local shadows the itemList field and collects "key:value;"
                            // parts across all rows.
                            String itemList = "";
                            for (int i = 0; i < metaDatas.size(); i++) {
                                MetaData metaData = metaDatas.get(i);
                                List<Attributes> attributes = metaData.getAttributes();
                                List<Integer> integerList = allItemList.get(i);
                                int size = integerList.size();
                                // A single-slot row adds its attribute's key:value unless it is on
                                // its title (0). E.g. rows [2] and [0], where attribute 2 of row 0
                                // has key a and value b, end up as "a:b".
                                if (size == 1) {
                                    if (integerList.get(0) != 0) {
                                        Attributes attributes1 = attributes.get(integerList.get(0) - 1);
                                        String value = attributes1.getAttrValue();
                                        String key = attributes1.getAttrKey();
                                        itemList = itemList + key + ":" + value + ";";
                                    }
                                } else if (size >= 2) {
                                    // A row with child slots adds one key:value per non-zero child
                                    // choice; when no child choice is set, it falls back to the
                                    // parent attribute's own key:value.
                                    Attributes attributes1 = attributes.get(integerList.get(0) - 1);
                                    List<ChildMetadata> childMetadatas = attributes1.getChildMetadatas();
                                    if (childMetadatas==null) {
                                        continue;
                                    }
                                    boolean isLoadOut = false;
                                    for (int j = 0; j < childMetadatas.size(); j++) {
                                        Integer integer = integerList.get(j+1);
                                        if (integer==0) {
                                            continue;
                                        }
                                        ChildMetadata childMetadata = childMetadatas.get(j);
                                        List<ChildAttributes> attributes2 = childMetadata.getAttributes();
                                        if (attributes2==null) {
                                            continue;
                                        }
                                        // Minus 1 because slot values count the child title as 0.
                                        ChildAttributes childAttributes = attributes2.get(integer - 1);
                                        String attrKey = childAttributes.getAttrKey();
                                        String attrValue = childAttributes.getAttrValue();
                                        itemList = itemList + attrKey + ":" + attrValue + ";";
                                        isLoadOut = true;
                                    }
                                    if (!isLoadOut) {
                                        String value = attributes1.getAttrValue();
                                        String key = attributes1.getAttrKey();
                                        itemList = itemList + key + ":" + value + ";";
                                    }
                                }
                            }
                            // Drops the final ';' so the parts are only separated, not terminated.
                            if (!TextUtils.isEmpty(itemList) && itemList.endsWith(";")) {
                                itemList = itemList.substring(0, itemList.length() - 1);
                            }
                            check_text = itemList;
                            // A filter change restarts paging at 1 and re-enables load-more that a
                            // last-page or error callback may have turned off.
                            mCategoryPage = 1;
                            xListView.setPullLoadEnable(true);
                            // The loaded pages are taken out of beanList before the filtered page 1
                            // is appended.
                            if (totalList.size() != 0) {
                                beanList.clear();
                            }
                            totalList.clear();
                            // The panel's new highlight is drawn only when this request's
                            // onSuccess calls notifyDataSetChanged; onError does not notify.
                            getXmluAlbumList(categoryId, mCategoryPage, check_text);
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds the layout from horiList. With no check_text the first item is red; otherwise
         * every item whose name is in searchList is red, and the first item is used when none
         * match. Each item's name is mapped to this layout in itmeMap.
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
                itmeMap.put(setTag.getKindName(), linearLayout);
            }
            if (!TextUtils.isEmpty(check_text) && !isColor) {
                TextView text_view = (TextView) linearLayout.getChildAt(0);
                if (text_view != null) {
                    text_view.setTextColor(Color.RED);
                }
            }
        }

        /**
         * Finds the attribute whose display name equals display and flattens its child metadata,
         * each followed by its child attributes, into SetTags. Returns null when fastList, the
         * children or any child's attributes are null, and an empty list when nothing matches.
         */
        private List<SetTag> getSetTagList(List<Attributes> fastList, String display) {
            List<SetTag> list;
            if (fastList == null) {
                return null;
            }
            list = new ArrayList<>();
            for (Attributes attri : fastList) {
                if (attri.getDisplayName().equals(display)) {
                    List<ChildMetadata> childMetadatas = attri.getChildMetadatas();
                    if (childMetadatas == null) {
                        return null;
                    }
                    for (ChildMetadata child_me : childMetadatas) {
                        list.add(new SetTag().getSetTag(child_me.getKind(), child_me.getDisplayName()));
                        List<ChildAttributes> attributes = child_me.getAttributes();
                        if (attributes == null) {
                            return null;
                        }
                        for (ChildAttributes childA : attributes) {
                            list.add(new SetTag().getSetTag(childA.getAttrKey(), childA.getDisplayName()));
                        }
                    }
                    return list;
                }
            }
            return list;
        }

        /**
         * Click handler for items built by addItem; checkView remembers the last item turned red.
         */
        class ItemOnClick implements View.OnClickListener {

            private TextView checkView;

            public void onClickText(View v) {
                // The clicked item's tag is used as the itmeMap key; the item whose text equals
                // that tag turns red and the others black.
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
                // Looks up the clicked item's layout by its text, highlights it, then shows or
                // hides the linked child layout held in viewMap.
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
                        if (!child_view.equals(check_item)) {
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
                // Picking the layout's first item hides the child layout.
                if (textTag.equals(main_view.getChildAt(0).getTag())) {
                    if (child_view != null) {
                        child_view.setVisibility(View.GONE);
                    }
                }
                // The child layout is refilled from the metadata of the bean at the index stored
                // in intMap, when the lookup gives a list whose size is not 1.
                if (child_view!=null) {
                    List<SetTag> list2 = new ArrayList<>();
                    Integer child_position = intMap.get(child_view);
                    HoriBean horiBean = beanList.get(child_position);
                    List<Attributes> attributes = horiBean.getMetaData().getAttributes();
                    List<SetTag> list = getSetTagList(attributes, text_name);
                    if (list != null && list.size() != 1) {
                        addItem(child_view, list);
                    }
                }
                // Writes the request parameters into the shared field map; metadata_attributes is
                // added only when check_text ends up non-empty.
                map.put("calc_dimension", 1 + "");
                map.put("category_id", categoryId + "");
                Boolean aBoolean = flagMap.get(main_view);
                LinearLayout head_view;
                // updataData removes the earlier picks of the affected layouts from searchList, so
                // each layout keeps only its new pick before it is appended. For a layout not
                // flagged in flagMap, the layout stored under the key intMap value - 1 is cleared
                // too.
                if (aBoolean) {
                    head_view = main_view;
                    updataData(head_view);
                    searchList.add(new SetTag().getSetTag(textTag, text_name));
                } else {
                    Integer integer = intMap.get(main_view);
                    head_view = (LinearLayout) itmeMap.get("" + (integer - 1));
                    updataData(head_view);
                    updataData(main_view);
                    searchList.add(new SetTag().getSetTag(textTag, text_name));
                }
                // Rebuilds check_text from every remaining searchList pick.
                getMapArreibutes(searchList);
                if (!TextUtils.isEmpty(check_text)) {
                    map.put("metadata_attributes", check_text);
                }
            }

            @Override
            public void onClick(View v) {
                TextView text_View = (TextView) v;
                String textTag = (String) v.getTag();
                String text_name = text_View.getText().toString();
                LinearLayout main_view = (LinearLayout) itmeMap.get(text_name);
                SetTag setTag = checkMap.get(main_view);
                // Re-tapping the current pick does nothing; only a new name changes the layout's
                // colours, checkMap and the album list.
                if (setTag == null || !setTag.getKindName().equals(text_name)) {
                    setTextColor(main_view, text_name);
                    Boolean aBoolean = flagMap.get(main_view);
                    checkMap.put(main_view, new SetTag().getSetTag(textTag, text_name));
                    if (aBoolean) {
                        TextView text_view = (TextView) main_view.getChildAt(0);
                        String s = text_view.getText().toString();
                        LinearLayout child_view = (LinearLayout) viewMap.get(main_view);
                        if (child_view != null) {
                            List<SetTag> list2 = new ArrayList<>();
                            Integer child_position = intMap.get(child_view);
                            HoriBean horiBean = beanList.get(child_position);
                            List<Attributes> attributes = horiBean.getMetaData().getAttributes();
                            List<SetTag> list = getSetTagList(attributes, text_name);
                            if (list != null && list.size() != 1) {
                                addItem(child_view, list);
                            }
                            // Choosing the first entry of the main layout hides its child layout;
                            // any other choice shows it. In both cases the child's stored pick in
                            // checkMap is reset to null.
                            if (s.equals(text_name)) {
                                child_view.setVisibility(View.GONE);
                                checkMap.put(child_view, null);
                            } else {
                                checkMap.put(child_view, null);
                                child_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // getCheckItem clears check_text and searchList and returns "", so the reload
                    // here is sent without any attribute filter.
                    String checkItem = getCheckItem();
                    mCategoryPage = 1;
                    // Removes from beanList the beans of the most recently loaded page, which are
                    // the same objects that totalList holds, before page 1 is requested.
                    if (totalList.size() != 0) {
                        beanList.removeAll(totalList);
                    }
                    totalList.clear();
                    getXmluAlbumList(categoryId, mCategoryPage, checkItem);
                }
            }

            private void setTextColor(LinearLayout main_view, String text_name) {
                // Marks the item whose text equals text_name red and every other item black.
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

            private String getCheckItem() {
                check_text = "";
                searchList.clear();
                return "";
            }

            private void updataData(LinearLayout linear_view) {
                // For each item in the layout, removes at most one searchList entry with the same
                // display name.
                for (int i = 0; i < linear_view.getChildCount(); i++) {
                    int searchId = 0;
                    boolean isSearch = false;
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

            /**
             * Joins picks as "kind:name," and cuts the trailing comma, e.g. ("k1","A") and
             * ("k2","B") give "k1:A,k2:B". Expects a non-empty list; the caller in onClick1 adds a
             * pick just before calling.
             */
            private void getMapArreibutes(List<SetTag> list) {
                check_text = "";
                for (SetTag tag : list) {
                    check_text = check_text + tag.getKind() + ":" + tag.getKindName() + ",";
                }
                check_text = check_text.substring(0, check_text.length() - 1);
            }
        }

        /**
         * Holder for the filter panel row; getView only assigns and uses horizontal_btn.
         */
        class ViewHolder {
            private HorizontalScrollView horizontal_scroll;
            private LinearLayout horizontal_btn;
            private LinearLayout linear_container;
        }

        /**
         * Holder for an album row's cover, title, announcer and count views.
         */
        class ViewHolder1 {
            private ImageView ig_background;
            private TextView tv_text_title;
            private TextView tv_editor;
            private TextView tv_play_count;
            private TextView tv_subscribe_count;
            private View view_line;
        }
    }
}
