/*
 * Shows an alphabetically indexed list of provinces fetched from the IR cloud service, requested
 * with aid 0 because nothing here assigns aid. initData picks the device identity from the
 * arguments, sets up the adapter and either shows a list kept in the fields or calls loadRegion.
 * The LoadNetDataImpl singleton answers through loadState and loadData: loadData fills
 * sortBrandList while the state is 1, and loadState(2) tags, sorts and copies it into mDatas for
 * the adapter. The sidebar jumps by sort letter through the adapter's section lookups. A tapped
 * province stores its aid under RegionProvinceAid, the key the city list reads as its aid.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.content.Context;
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
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.CharacterParser;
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

public class EPGRegionProvinceContent extends BaseFragment implements LoadNetDataInter {
    private ClearEditText filter_edit;
    private ListView sortListView;
    private TextView dialog;
    private SideBar sidebar;
    private MyAdapter adapter;
    /**
     * Arguments bundle shared with the remote fragment: read for the device keys, then extended
     * with the chosen province on click.
     */
    private Bundle bundle;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private View mRootView;

    /**
     * deviceId goes into the "f" parameter and the header; addrid keeps the DeviceAddrid argument.
     */
    private String addrid, deviceId;

    private LoadNetDataImpl loadNetData;
    /**
     * Last state from loadState; it starts at -1, and only state 1 lets loadData parse a reply.
     */
    private int currentLoadState = -1;

    /**
     * Parameter list cleared and rebuilt on each request.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();

    private TextView tv_no_data_tip;
    private LinearLayout layout_contant;

    @Override
    public View initView() {

        mRootView = View.inflate(mActivity, R.layout.content_brand1, null);

        filter_edit = (ClearEditText) mRootView
                .findViewById(R.id.filter_edit);
        sortListView = (ListView) mRootView
                .findViewById(R.id.country_lvcountry);

        dialog = (TextView) mRootView.findViewById(R.id.dialog);
        sidebar = (SideBar) mRootView.findViewById(R.id.sidebar);

        tv_no_data_tip = (TextView) mRootView.findViewById(R.id.tv_no_data_tip);

        layout_contant = (LinearLayout) mRootView.findViewById(R.id.layout_contant);


        return mRootView;
    }

    @Override
    public void initData() {

        // The search box is hidden on this screen, although its TextWatcher is still registered in
        // initEvent.
        filter_edit.setVisibility(View.GONE);
        bundle = getArguments();
        //设备类型
        String typeNumber = bundle.getString("DeviceTypeNumber");
        //无类型 -- 退出
        if (TextUtils.isEmpty(typeNumber)) {
            // With no device type, the activity is finished and no request is made.
            mActivity.finish();
        } else {
            addrid = bundle.getString("DeviceAddrid");
            // 0020类型使用设备Id，其余类型使用地址
            switch (typeNumber) {
                case "0011":
                    deviceId = addrid;
                    break;
                case "0020":
                    deviceId = bundle.getString("DeviceId");
                    break;
                default:
                    deviceId = addrid;
                    break;
            }

            // The sidebar is given the dialog TextView to use while letters are touched.
            sidebar.setTextView(dialog);

            // Fields survive a recreated view, so an earlier non-empty list is redisplayed; only
            // an empty one starts loadRegion.
            mDatas.clear();
            mDatas.addAll(sortBrandList);
            adapter = new MyAdapter(mActivity, mDatas, R.layout.adapter_brand_contant);
            sortListView.setAdapter(adapter);

            // The loader is a singleton shared between screens, so registering here redirects its
            // callbacks to this fragment until onDestroy clears them.
            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setLoadNetDataInter(this);
            // 实例化汉字转拼音类
            characterParser = CharacterParser.getInstance();

            // 根据拼音来排列ListView里面的数据类
            pinyinComparator = new PinyinComparator();

            if (mDatas.size() != 0) {
                adapter.notifyDataSetChanged();
            } else {
                loadRegion();
            }
        }
    }

    @Override
    public void initEvent() {
        // 设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        //根据输入框输入值的改变来过滤搜索
        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change runs filterData over the whole source list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        //重新加载
        tv_no_data_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip retries the request with the same deviceId and aid.
                loadRegion();
            }
        });

    }

    /**
     * sortBrandList is the parsed source, and mDatas is the adapter's list, rebuilt from it after
     * loading or filtering; aid is never reassigned in this class, so it is always 0.
     */
    private List<BrandBean> sortBrandList = new ArrayList<>();
    private List<BrandBean> mDatas = new ArrayList<>();
    private int aid = 0;

    /**
     * Resets and fills the parameters, builds the header and starts loading with code 1; results
     * arrive via loadState and loadData.
     */
    private void loadRegion() {

        //设置需要的参数
        loadList.clear();
        loadList.add(new LoadDataBean("c", "ea"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("aid", String.valueOf(aid)));
        loadList.add(new LoadDataBean("f", deviceId));
        //获取验证
        String head = "client@@" + IRRequest.encryption(deviceId, "none", String.valueOf(aid));

        loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);

    }

    @Override
    public void loadData(String data) {
        // A reply is parsed only when the last reported state is 1; otherwise it is ignored.
        switch (currentLoadState) {
            case 1:
                // Clearing first means a blank or broken reply leaves the list empty, so the retry
                // tip appears on state 2.
                sortBrandList.clear();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsObj = jsonArray.getJSONObject(i);
                            // Objects that toGetBrandBean returns as null are logged and left out.
                            BrandBean brandBean = JsonUtils.toGetBrandBean(jsObj);
                            if (brandBean == null) {
                                LogUtils.e("解析错误 -- 》" + jsObj.toString());
                            } else {
                                // name is set from aname, because sorting, filtering and row
                                // titles all use getName.
                                brandBean.setName(brandBean.getAname());
                                sortBrandList.add(brandBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        switch (currentLoadState) {
            case 1:
                // The loading dialog is opened only when it is not already visible.
                if (!loadNetData.getDialogisShow()) {
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("");
                }
                break;
            case 2:
                loadNetData.dismissDialog();

                // No data hides the content and shows the tip that reloads on tap.
                if (sortBrandList == null || sortBrandList.size() == 0) {
                    layout_contant.setVisibility(View.GONE);
                    tv_no_data_tip.setVisibility(View.VISIBLE);
                    tv_no_data_tip.setText("数据获取失败\n 点击空白处重新试试");
                } else {
                    layout_contant.setVisibility(View.VISIBLE);
                    tv_no_data_tip.setVisibility(View.GONE);
                    // 根据a-z进行排序源数据
                    sortBrandList = filledData();
                    Collections.sort(sortBrandList, pinyinComparator);
                }

                // The adapter list is replaced on both paths, so a failed load also clears the
                // rows.
                mDatas.clear();
                mDatas.addAll(sortBrandList);
                adapter.setData(mDatas);

                break;
        }
    }

    /**
     * 为ListView数据设置首字母
     */
    private List<BrandBean> filledData() {
        // Returns the same beans in a new list, each tagged with its pinyin's upper-cased first
        // letter when that is A to Z and with "#" otherwise. For example, pinyin "hebei" gives "H"
        // and pinyin starting with "2" gives "#".
        List<BrandBean> mSortList = new ArrayList<>();

        for (int i = 0; i < sortBrandList.size(); i++) {
            BrandBean sortModel = sortBrandList.get(i);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(sortBrandList.get(i).getName()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // With an empty filter the source list itself is sorted and shown; otherwise matches are
        // collected into a fresh list.
        List<BrandBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortBrandList;
        } else {
            filterDateList.clear();
            for (BrandBean sortModel : sortBrandList) {
                String name = sortModel.getName();
                String selling = characterParser.getSelling(name);
                selling = selling.toLowerCase();
                filterStr = filterStr.toLowerCase();
                // A match needs the name to contain the lower-cased filter or the lower-cased
                // pinyin to start with it; for example, "he" matches pinyin "hebei".
                if (name.indexOf(filterStr.toString()) != -1
                        || selling.startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        mDatas.clear();
        mDatas.addAll(filterDateList);
        adapter.setData(mDatas);
    }

    @Override
    public void onDestroy() {
        // super runs first; then, unless the activity is finishing, the callback is detached and a
        // still-visible loading dialog is dismissed.
        super.onDestroy();
        if (loadNetData != null && !mActivity.isFinishing()) {
            loadNetData.setLoadNetDataInter(null);
            if (loadNetData.getDialogisShow()) {
                loadNetData.dismissDialog();
            }
        }
    }

    /**
     * ListView 适配器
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

            TextView tv_title = holder.getView(R.id.title);
            TextView tvLetter = holder.getView(R.id.catalog);
            //当前字母
            int section = getSectionForPosition(position);
            //如果索引符合当前位置
            if (position == getPositionForSection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                // A "*" letter is displayed as a fixed label rather than the letter.
                if (item.getSortLetters().equals("*")) {
                    tvLetter.setText("常用");
                } else {
                    tvLetter.setText(item.getSortLetters());
                }
            } else {
                tvLetter.setVisibility(View.GONE);
            }

            tv_title.setText(item.getName());
            // The row's bean is kept as the tag, so the click handler gets the item bound to this
            // recycled view.
            tv_title.setTag(item);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        Object objTag = v.getTag();
                        if (objTag instanceof BrandBean) {
                            BrandBean item = (BrandBean) objTag;
                            // The province aid, pid and aname are added to the shared bundle,
                            // which already holds the device keys. The bundle is set as the remote
                            // fragment's arguments before skipContent(5, ...) is called with the
                            // province name.
                            bundle.putInt("RegionProvinceAid", item.getAid());
                            bundle.putInt("RegionProvincePid", item.getPid());
                            bundle.putString("RegionProvinceAName", item.getAname());

                            ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                            ((RemoteActivity) mActivity).mRemoteFragment.skipContent(5, item.getAname());
                        }
                    }
                }
            });

        }


        @Override
        public Object[] getSections() {
            // No section objects are supplied; the sidebar and convert use only the position and
            // section lookups.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Scans for the first row whose upper-cased sort letter equals the given char code,
            // and returns -1 if none does.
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
            // A row's section is its sort letter's char code; for example, "H" gives 72.
            return mDatas.get(position).getSortLetters().charAt(0);
        }
    }

}
