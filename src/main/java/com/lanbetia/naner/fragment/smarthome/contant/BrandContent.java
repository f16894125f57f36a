/*
 * Shows a searchable, letter-indexed list of brands for one remote-control device type, and hands
 * the tapped brand to the hosting RemoteActivity. initData reads the device identifiers from the
 * fragment arguments and, while the source list is empty, calls loadBrand. loadBrand either reads
 * a local SQLite brand table on a worker thread or posts a request through LoadNetDataImpl, whose
 * loadState and loadData callbacks fill SourceDateList. loadState(2) tags each brand with a sort
 * letter, sorts the list and copies it into mDatas, which is the list the adapter, filterData and
 * the SideBar jump all read. MyAdapter uses the first character of each sort letter as the section
 * id, so a letter header appears on the first row of its group.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.adapter.BaseListViewAdapter;
import com.lanbetia.naner.adapter.BaseViewHolder;
import com.lanbetia.naner.bean.BrandBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.db.BrandDb;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.CharacterParser;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.PinyinComparator;
import com.lanbetia.naner.view.ClearEditText;
import com.lanbetia.naner.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandContent extends BaseFragment implements LoadNetDataInter {
    private View mRootView;
    private ClearEditText filter_edit;
    private ListView sortListView;
    private TextView dialog;
    private SideBar sidebar;
    private MyAdapter adapter;

    private CharacterParser characterParser;
    /**
     * Full unfiltered brand list. loadBrand's worker thread or loadData fills it, loadState(2)
     * replaces it with the letter-tagged list, and filterData always starts from it.
     */
    private List<BrandBean> SourceDateList = new ArrayList<>();
    private LoadNetDataImpl loadNetData;
    //品牌数据
    private List<BrandBean> mDatas = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private TextView tv_no_data_tip;
    private LinearLayout layout_contant;
    //加载品牌数据集合
    private List<LoadDataBean> loadList = new ArrayList<>();
    /**
     * -1 before any load, 1 while loading, 2 when finished. loadData only parses while this is 1.
     */
    private int currentLoadState = -1;
    private String deviceId;
    private Bundle bundle;
    /**
     * Sent as the "t" form field and also fed into the request header value in loadBrand.
     */
    private int t;

    private String deviceTypeName;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_brand1, null);
        filter_edit = (ClearEditText) mRootView.findViewById(R.id.filter_edit);
        sortListView = (ListView) mRootView.findViewById(R.id.country_lvcountry);
        dialog = (TextView) mRootView.findViewById(R.id.dialog);
        sidebar = (SideBar) mRootView.findViewById(R.id.sidebar);
        tv_no_data_tip = (TextView) mRootView.findViewById(R.id.tv_no_data_tip);
        layout_contant = (LinearLayout) mRootView.findViewById(R.id.layout_contant);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        String typeNumber = bundle.getString("DeviceTypeNumber");
        // An empty type number finishes the activity and skips all setup below, including the
        // adapter and loader.
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            // "0020" reads the id from "DeviceId"; every other type number, including "0011",
            // reads "DeviceAddrid".
            switch (typeNumber) {
                case "0011":
                    deviceId = bundle.getString("DeviceAddrid");
                    break;
                case "0020":
                    deviceId = bundle.getString("DeviceId");
                    break;
                default:
                    deviceId = bundle.getString("DeviceAddrid");
                    break;
            }
            t = bundle.getInt("T");
            deviceTypeName = bundle.getString("DeviceTypeName");
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();
            sidebar.setTextView(dialog);
            //初始化对象
            mDatas.clear();
            //添加源数据到新的集合当中
            mDatas.addAll(SourceDateList);
            adapter = new MyAdapter(mActivity, mDatas, R.layout.adapter_brand_contant);
            sortListView.setAdapter(adapter);
            // Clicks are handled by each row's title TextView in MyAdapter.convert, not by the
            // ListView.
            sortListView.setOnItemClickListener(null);
            //网络请求数据
            loadNetData = LoadNetDataImpl.getInstance();
            // Registers this fragment as the receiver of the loader's loadState and loadData
            // calls.
            loadNetData.setLoadNetDataInter(this);
            //如果没有缓存就发起网络请求
            if (mDatas.size()==0){
                loadBrand();
            }else {
                adapter.setData(mDatas);
            }
        }
    }

    /**
     * 加载品牌
     */
    private void loadBrand() {
        if (ContantData.isNativeBrandLib) {//本地品牌库
            // Runs on the UI thread before the worker starts, so the loading dialog is up while
            // the query runs.
            loadState(1);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    BrandDb.initManager(mActivity);
                    SQLiteDatabase sqLiteDatabase = BrandDb.getManager().getDatabase("IRLibaray.db");
                    if (!TextUtils.isEmpty(deviceTypeName)) {
                        String dbTableName = DevicesName.getDBTableName(deviceTypeName);
                        if (!TextUtils.isEmpty(dbTableName)) {
                            // The subquery keeps only the row with the highest ID for each PINYIN
                            // value, so a brand appears once even if the table holds several rows
                            // for it. Example: rows with ID 3 and ID 7 sharing one PINYIN value
                            // leave only ID 7.
                            String sql = "select * from " + dbTableName + " where ID in (select max(ID) from " + dbTableName + " group by PINYIN)";
                            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                            while(cursor.moveToNext()){
                                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                                int serial = cursor.getInt(cursor.getColumnIndex("SERIAL"));
                                String brand_cn = cursor.getString(cursor.getColumnIndex("BRAND_CN"));
                                String brand_en = cursor.getString(cursor.getColumnIndex("BRAND_EN"));
                                String model = cursor.getString(cursor.getColumnIndex("MODEL"));
                                String pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
                                byte[] blob = cursor.getBlob(cursor.getColumnIndex("CODE"));
                                BrandBean brandBean = new BrandBean();
                                brandBean.setId(id);
                                brandBean.setSerial(serial);
                                brandBean.setBrand_cn(brand_cn);
                                brandBean.setBrand_en(brand_en);
                                brandBean.setModel(model);
                                brandBean.setPinyin(pinyin);
                                brandBean.setBlob(blob);
                                // The display name comes from BRAND_CN, so this column is what the
                                // list shows, what filterData matches and what filledData turns
                                // into pinyin when PINYIN is empty.
                                brandBean.setName(brand_cn);
                                // Rows are appended without clearing the list. loadState(2) reads
                                // them only after the thread posts back to the UI thread.
                                SourceDateList.add(brandBean);
                            }
                            cursor.close();
                        }

                    }
                    // loadState(2) changes views, so it has to run on the UI thread, not on this
                    // worker thread. A type without a table ends here too, with the retry tip.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadState(2);
                        }
                    });
                }
            }.start();
        }else {//网络品牌库
            // Cleared first so that a retry from the failure tip does not send duplicated
            // parameters.
            loadList.clear();
            loadList.add(new LoadDataBean("c", "f"));
            loadList.add(new LoadDataBean("m", "none"));
            loadList.add(new LoadDataBean("t", String.valueOf(t)));
            loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
            loadList.add(new LoadDataBean("f", deviceId));
            // The header value is computed from the same device id, "none" and t that go out as
            // the f, m and t fields. It is prefixed with the header name "client", which
            // BrandContent1 sets directly.
            String headValue = IRRequest.encryption(deviceId, "none", String.valueOf(t));
            loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, "client@@" + headValue, 1);
        }
    }

    @Override
    public void loadData(String data) {
        // A response that arrives outside state 1 is ignored. Clearing first makes a second
        // response replace the list instead of appending to it.
        if (currentLoadState == 1) {
            SourceDateList.clear();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or null "rs" leaves the list empty, so loadState(2) then shows the
                    // retry tip.
                    if (!jsonObject.isNull("rs")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rs");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsObj = jsonArray.getJSONObject(i);
                            BrandBean brandBean = JsonUtils.toGetBrandBean(jsObj);
                            // An entry that JsonUtils cannot map is logged and skipped, so one bad
                            // entry does not drop the rest.
                            if (brandBean == null){
                                LogUtils.e("解析错误 -- 》" + jsObj.toString());
                                continue;
                            }
                            SourceDateList.add(brandBean);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException in the middle of the array keeps the brands already added
                    // before it.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == 1) {
            // Guarded so that repeated loadState(1) calls do not open a second dialog.
            if (!loadNetData.getDialogisShow()) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        } else if (currentLoadState == 2) {
            loadNetData.dismissDialog();
            // An empty result hides the list and shows the tip. Tapping the tip calls loadBrand
            // again (see initEvent).
            if (SourceDateList == null || SourceDateList.size() == 0) {
                layout_contant.setVisibility(View.GONE);
                tv_no_data_tip.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText("数据获取失败\n " + "点击空白处重新试试");
            } else {
                layout_contant.setVisibility(View.VISIBLE);
                tv_no_data_tip.setVisibility(View.GONE);
                //根据a-z进行排序源数据
                SourceDateList = filledData();
                Collections.sort(SourceDateList, pinyinComparator);
            }
            // Runs on success and on failure alike, so a failed reload also clears the list that
            // was shown before.
            mDatas.clear();
            mDatas.addAll(SourceDateList);
            adapter.setData(mDatas);
        }
    }


    @Override
    public void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's first char is the section id. Example: touching "B" finds
                // the first row whose sort letter starts with 'B' (66); -1 means no row has that
                // letter, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including when the field is cleared, which restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_no_data_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrand();
            }
        });
    }


    /**
     * 为ListView填充数据
     */
    private List<BrandBean> filledData() {
        // Builds a new list but holds the same BrandBean objects, and their sort letters are
        // changed in place.
        List<BrandBean> mSortList = new ArrayList<BrandBean>();
        for (int i = 0; i < SourceDateList.size(); i++) {
            BrandBean sortModel = SourceDateList.get(i);
            String pinyin;
            // Prefers the stored pinyin (local rows carry PINYIN). Otherwise the pinyin is derived
            // from the name with CharacterParser.
            if (!TextUtils.isEmpty(SourceDateList.get(i).getPinyin())){
                pinyin = SourceDateList.get(i).getPinyin();
            }else {
                pinyin = characterParser.getSelling(SourceDateList.get(i).getName());
            }
            // Uses the first pinyin character in upper case. Example: "abc" gives "A", which
            // matches [A-Z]; "3x" gives "3", which falls to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            // A common brand gets "*" whatever its first letter, so all common brands form one
            // group. MyAdapter shows a text label as the header for that group.
            if (sortModel.getCommon() == 1) {
                sortModel.setSortLetters("*");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<BrandBean> filterDateList = new ArrayList<BrandBean>();
        // With an empty filter the source list itself is used, so the sort below reorders
        // SourceDateList in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (BrandBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                String selling = characterParser.getSelling(name);
                selling = selling.toLowerCase();
                // The input is lowercased to match the lowercased pinyin. The name matches if it
                // contains the input anywhere, but the pinyin must start with it.
                filterStr = filterStr.toLowerCase();
                if (name.indexOf(filterStr.toString()) != -1
                        || selling.startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        //更新集合
        mDatas.clear();
        mDatas.addAll(filterDateList);
        //更新适配器
        adapter.setData(mDatas);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadNetData is null when initData returned early, so it is checked before asking the
        // loader to cancel.
        if (loadNetData != null) {
            loadNetData.cancelRun();
        }
    }

    /**
     * Section indexer over mDatas: a section id is the char code of the first character of a row's
     * sort letter.
     */
    class MyAdapter extends BaseListViewAdapter<BrandBean> implements SectionIndexer {

        public MyAdapter(Context mContext, List<BrandBean> mDatas, int mItemLayoutId) {
            super(mContext, mDatas, mItemLayoutId);
        }

        @Override
        public void setData(List<BrandBean> mDatas) {
            super.setData(mDatas);
        }

        @Override
        protected void convert(BaseViewHolder holder, BrandBean item, int position) {
            TextView tv_title = (TextView) holder.getView(R.id.title);
            TextView tvLetter = (TextView) holder.getView(R.id.catalog);
            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                // "*" marks common brands (set in filledData). The header shows a text label
                // instead of the raw star.
                if (item.getSortLetters().equals("*")) {
                    tvLetter.setText("常用");
                } else {
                    tvLetter.setText(item.getSortLetters());
                }

            } else {
                tvLetter.setVisibility(View.GONE);
            }
            tv_title.setText(item.getName());
            // The bean is stored on the view so the click handler uses the item that is bound now,
            // even after the row view is reused.
            tv_title.setTag(item);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        if (v.getTag() instanceof BrandBean) {
                            BrandBean brandBean = (BrandBean) v.getTag();
                            // loadBrand sets no bid on local-library beans, so "Bid" is added only
                            // for network results.
                            if (!ContantData.isNativeBrandLib){
                                bundle.putInt("Bid", brandBean.getBid());
                            }
                            // The fragment's own arguments bundle is changed and then passed on to
                            // mRemoteFragment along with the brand name.
                            bundle.putString("BrandName", brandBean.getName());
                            ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                            ((RemoteActivity) mActivity).mRemoteFragment.skipContent(3, brandBean.getName());
                        }
                    }
                }
            });
        }

        @Override
        public Object[] getSections() {
            // No section labels are given; the SideBar scrolls through getPositionForSection
            // instead.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan that returns the first row whose sort letter starts with the requested
            // char, or -1 if none does.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mDatas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the char code, e.g. "*" gives 42 and "A" gives 65, matching what
            // getPositionForSection compares against.
            return mDatas.get(position).getSortLetters().charAt(0);
        }
    }
}
