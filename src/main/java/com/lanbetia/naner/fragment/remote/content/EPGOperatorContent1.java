/*
 * Shows the TV operators for a region and lets the user pick one. initData reads the city aid and
 * device details from the arguments and picks a device id, and loadOperator requests the list with
 * a header derived from those values. The shared LoadNetDataImpl calls loadData with the raw JSON
 * array and loadState with progress. When loading finishes, loadState gives every entry a pinyin
 * first letter, sorts, and copies the result into mDatas, the list the adapter and its section
 * lookups read. A side letter bar jumps to the first row of a letter, and tapping an operator
 * stores its pid and name in the bundle and switches the remote fragment to content 7.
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

/**
 * epg运营商频道
 */
public class EPGOperatorContent1 extends BaseFragment implements LoadNetDataInter {
    private View mRootView;
    private String addrid;
    /**
     * Sent as the "f" parameter and as the first input to the request header.
     */
    private String deviceId;
    private int aid;
    private ListView sortListView;
    private ClearEditText filter_edit;
    private SideBar sidebar;
    private TextView dialog;
    private MyAdapter adapter;
    private CharacterParser characterParser;
    /**
     * The full parsed list; source for sorting and for filtering.
     */
    private List<BrandBean> sortBrandList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    /**
     * The list the adapter was built on and that getSectionForPosition indexes; refilled with
     * clear and addAll, never replaced.
     */
    private List<BrandBean> mDatas = new ArrayList<>();
    private TextView tv_no_data_tip;
    private List<LoadDataBean> loadList = new ArrayList<>();
    private Bundle bundle;
    /**
     * Last state from loadState; loadData parses only while it is 1.
     */
    private int currentLoadState = -1;
    private LoadNetDataImpl loadNetData;
    private LinearLayout layout_contant;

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
        // The search box is hidden, and filterData is reached only through its text watcher.
        filter_edit.setVisibility(View.GONE);
        bundle = getArguments();
        // Bundle.getInt gives 0 when the key is absent.
        aid = bundle.getInt("RegionCityAid");
        String typeNumber = bundle.getString("DeviceTypeNumber");
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            addrid = bundle.getString("DeviceAddrid");
            // Type "0020" uses the DeviceId argument; "0011" and every other type use the address.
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
            sidebar.setTextView(dialog);
            mDatas.clear();
            // If this instance already holds a parsed list, for example when its view is rebuilt,
            // the list is shown again without a request.
            mDatas.addAll(sortBrandList);
            adapter = new MyAdapter(mActivity, mDatas, R.layout.adapter_brand_contant);
            sortListView.setAdapter(adapter);

            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setLoadNetDataInter(this);

            // Set before loadOperator, so loadState can use the parser and comparator when the
            // response arrives.
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();
            if (mDatas.size() != 0) {
                adapter.notifyDataSetChanged();
            } else {
                loadOperator();
            }
        }



    }

    @Override
    public void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's char code is looked up as a section; -1 means no row has that
                // letter, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });


        filter_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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


        tv_no_data_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOperator();
            }
        });
    }

    /**
     * 获取运营商列表
     */
    private void loadOperator() {
        loadList.clear();
        loadList.add(new LoadDataBean("c", "ep"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("aid", String.valueOf(aid)));
        loadList.add(new LoadDataBean("f", deviceId));
        // The header is "client@@" followed by IRRequest.encryption of the same device id, "none"
        // and aid that go out as the "f", "m" and "aid" parameters.
        String head = "client@@" + IRRequest.encryption(deviceId, "none", String.valueOf(aid));
        loadNetData.loadData1(loadList, "https://api.yaokongyun.cn/chip/m.php", head, 1);
    }

    @Override
    public void loadData(String data) {
        // The old list is cleared first, so a response that fails to parse leaves it empty and
        // loadState(2) shows the failure tip.
        if (currentLoadState == 1) {
            sortBrandList.clear();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        BrandBean brandBean = JsonUtils.toGetBrandBean(jsObj);
                        if (brandBean == null) {
                            LogUtils.e("解析错误 -- 》" + jsObj.toString());
                        } else {
                            // The display name is taken from pname, so sorting, filtering and the
                            // row text all use the operator name.
                            brandBean.setName(brandBean.getPname());
                            sortBrandList.add(brandBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == 1) {
            // Skips showing a second dialog when one is already up.
            if (!loadNetData.getDialogisShow()) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        } else if (currentLoadState == 2) {
            loadNetData.dismissDialog();
            // An empty result hides the list and shows a tip; tapping the tip calls loadOperator
            // again.
            if (sortBrandList == null || sortBrandList.size() == 0) {
                layout_contant.setVisibility(View.GONE);
                tv_no_data_tip.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText("数据获取失败\n 点击空白处重新试试");
            } else {
                layout_contant.setVisibility(View.VISIBLE);
                tv_no_data_tip.setVisibility(View.GONE);
                // filledData returns the same beans with sort letters set, and they are then
                // ordered by PinyinComparator.
                sortBrandList = filledData();
                Collections.sort(sortBrandList, pinyinComparator);
            }

            // Runs in both branches, so a failed load also empties what the adapter shows.
            mDatas.clear();
            mDatas.addAll(sortBrandList);
            adapter.setData(mDatas);
        }
    }

    /**
     * 为列表数据填充排序首字母
     */
    private List<BrandBean> filledData() {
        List<BrandBean> mSortList = new ArrayList<>();
        for (int i = 0; i < sortBrandList.size(); i++) {
            BrandBean sortModel = sortBrandList.get(i);
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(sortBrandList.get(i).getName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Names whose pinyin starts with a digit or symbol are grouped under "#".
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
        List<BrandBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows the whole list; this is the same object as sortBrandList, so
            // the sort below reorders the master list in place.
            filterDateList = sortBrandList;
        } else {
            filterDateList.clear();
            for (BrandBean sortModel : sortBrandList) {
                String name = sortModel.getName();
                String selling = characterParser.getSelling(name);
                selling = selling.toLowerCase();
                filterStr = filterStr.toLowerCase();
                //不区分大小写
                if (name.indexOf(filterStr.toString()) != -1 || selling.startsWith(filterStr.toString())) {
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

    /**
     * Sections are identified by the char code of each row's sort letter, not by an index into
     * getSections.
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

            //根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                // A "*" letter is labelled "常用"; filledData itself only assigns A–Z or "#".
                if (item.getSortLetters().equals("*")) {
                    tvLetter.setText("常用");
                } else {
                    tvLetter.setText(item.getSortLetters());
                }
            } else {
                tvLetter.setVisibility(View.GONE);
            }
            tv_title.setText(item.getName());
            tv_title.setTag(item);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView && v.getTag() instanceof BrandBean) {
                        BrandBean item = (BrandBean) v.getTag();
                        // The chosen operator's pid and name are added to the shared bundle, which
                        // is then passed to the remote fragment.
                        bundle.putInt("OperatorPid", item.getPid());
                        bundle.putString("OperatorPName", item.getPname());
                        ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                        ((RemoteActivity) mActivity).mRemoteFragment.skipContent(7, item.getPname());
                    }
                }
            });

        }

        @Override
        public Object[] getSections() {
            // No section objects are provided; lookups go through the two methods below.
            return new Object[0];
        }

        /**
         * 根据 ListView 的当前位置获取分类的首字母的Char 的ASCII值
         */
        @Override
        public int getSectionForPosition(int position) {
            // For example, a row lettered "D" returns 68.
            return EPGOperatorContent1.this.mDatas.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Scans in order and returns the first row whose letter has the given char code.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = EPGOperatorContent1.this.mDatas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

    }


    @Override
    public void onDestroy() {
        // Clears the callback so later responses from the singleton do not reach this fragment;
        // when the activity is finishing, the listener is left as is.
        if (loadNetData != null && !mActivity.isFinishing()) {
            loadNetData.setLoadNetDataInter(null);
        }
        super.onDestroy();
    }
}
