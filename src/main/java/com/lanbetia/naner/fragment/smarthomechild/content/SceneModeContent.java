/*
 * Shows the user's scene modes as a fixed list of named rows, filling each row from a pattern list
 * fetched from the server or from a cached copy of its JSON. initData either replays the cached
 * JSON or starts a pull-to-refresh request through a shared loader. The loader reports back
 * through loadState and loadData. The fields currentLoadState, currentLoadType and resultCode
 * carry the progress of a request between those callbacks. When a request completes, loadState
 * merges the parsed beans with the names in a string-array resource and redraws the list. Tapping
 * a row passes its bean to a sibling content fragment and switches to it.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results and progress from the loader, its timeout callback, and pull-to-refresh
 * gestures, all on this one fragment.
 */
public class SceneModeContent extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter, WaveSwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private WaveSwipeRefreshLayout refresh;

    private ImageView image_loadding;
    private TextView tv_loadding;
    private RelativeLayout layout_loadding_state;

    private LoadNetDataImpl loadNetData;
    private List<LoadDataBean> postList = new ArrayList<>();
    /**
     * loadData only parses a response while this equals 1; loadState treats any other value as a
     * finished request.
     */
    private int currentLoadState = -1;//loadData状态码
    /**
     * Selects which completion branch in loadState runs.
     */
    private int currentLoadType = -1;// 1：加载模式列表 2：请求删除
    /**
     * Set back to -1 before each list request, so a reply that has no "status" or fails to parse
     * ends in the failure branch.
     */
    private int resultCode = -1;

    private MyAdapter adapter;
    private List<SceneModeBean> sceneModeBeans = new ArrayList<>();
    private int delIndex = -1;//当前删除模式的索引值

    private View mRootView;
    private SharedUtils sharedUtils;

    private String uuid;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_scene_mode, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        refresh = (WaveSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);

        layout_loadding_state = (RelativeLayout) mRootView.findViewById(R.id.layout_loadding_state);
        image_loadding = (ImageView) mRootView.findViewById(R.id.image_loadding_state);
        tv_loadding = (TextView) mRootView.findViewById(R.id.tv_loadding);
        return mRootView;
    }

    @Override
    public void initData() {
        refresh.setColorSchemeColors(
                mActivity.getResources().getColor(R.color.red),
                mActivity.getResources().getColor(R.color.gray1));
        refresh.setWaveRGBColor(240, 240, 240);//设置背景颜色
        // The pull distance is capped at a quarter of the screen height; for example, a 1920 px
        // tall screen allows 480 px.
        int height = ScreenUtil.getScreentUtils(mActivity).heightPixels / 4;
        refresh.setMaxDropHeight(height);

        // The loader is a shared instance, so this fragment registers itself for both its data and
        // its timeout callbacks.
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setScanTimeOutInter(this);
        loadNetData.setLoadNetDataInter(this);

        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");
        // With no stored uuid the activity is closed and the method returns before the adapter is
        // created.
        if (TextUtils.isEmpty(uuid)) {
            ToastUtils.showMsg(mActivity, "当前设备不在线");
            mActivity.finish();
            return;
        }

        adapter = new MyAdapter(sceneModeBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);

        // The cached JSON is reused only when the change flag is false. Setting resultCode 0 and
        // type 1 and then calling loadState(2) runs the same merge-and-render path as a finished
        // network load, without sending a request.
        boolean isChangePattern = (boolean) sharedUtils.getData(Finals.isChangePattern, false);
        String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
        if (!TextUtils.isEmpty(currentPattern) && !isChangePattern) {
            try {
                doDealPattern(currentPattern);
                resultCode = 0;
                currentLoadType = 1;
                loadState(2);
            } catch (JSONException e) {
                e.printStackTrace();
                // The spinner is switched on by hand because onRefresh is called directly here,
                // not through a pull gesture.
                refresh.setRefreshing(true);
                onRefresh();
            }
        } else {
            refresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void initEvent() {
        refresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // When offline, only the spinner and a toast change; the rows already shown stay as they
        // are.
        if (!MainService.isNetWork()) {
            refresh.setRefreshing(false);
            ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
        } else {
            // The list is emptied and the adapter notified before the request is sent, so rows
            // from an earlier load don't stay on screen while it runs. postList is rebuilt each
            // time and holds only accountUuid.
            currentLoadType = 1;
            postList.clear();
            resultCode = -1;
            sceneModeBeans.clear();
            adapter.notifyDataSetChanged();
            postList.add(new LoadDataBean("accountUuid", uuid));
            loadNetData.loadData(postList, "/zhongkong/user/pattern/list", null, 1);
        }
    }

    @Override
    public void loadData(String data) {
        // Empty data is ignored, which leaves resultCode at -1, so the completion step shows the
        // failure view.
        if (currentLoadState == 1 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.isNull("status")) {
                    resultCode = jsonObject.getInt("status");
                    // After a successful list load the change flag is cleared and the raw "data"
                    // array is cached in the application, so the next initData can skip the
                    // network. getString throws if "data" is absent; the catch below then leaves
                    // the list empty.
                    if (resultCode == 0 && currentLoadType == 1) {//请求预设模式成功 缓存模式数据
                        sceneModeBeans.clear();
                        sharedUtils.saveData(Finals.isChangePattern, false);
                        sharedUtils.commitData();
                        String dataString = jsonObject.getString("data");
                        VoiceApplication.voiceApplication.addValue("currentPatternString",dataString);
                        doDealPattern(dataString);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == 1) {
            if (currentLoadType == 2) {//Dialog.show
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("正在删除..");
            }
        } else {
            // Any non-1 state counts as completion and is handled according to the kind of request
            // that was made.
            switch (currentLoadType) {
                case 1:
                    if (resultCode == 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        layout_loadding_state.setVisibility(View.GONE);

                        // Builds exactly one row per name in the scene_mode_name array, in array
                        // order. Each name takes the first server bean with the same pattern name,
                        // or a blank bean otherwise. Server beans whose names are not in the array
                        // are dropped. For example, an array A, B, C with server beans B and X
                        // gives the rows A (blank), B (server), C (blank).
                        List<SceneModeBean> beans = new ArrayList<>();
                        String[] stringArray = mActivity.getResources().getStringArray(R.array.scene_mode_name);
                        for (int i = 0; i < stringArray.length; i++) {
                            SceneModeBean funBean = null;
                            for (int j = 0; j < sceneModeBeans.size(); j++) {
                                if (stringArray[i].equals(sceneModeBeans.get(j).getPatternName())) {
                                    funBean = sceneModeBeans.get(j);
                                    break;
                                }
                            }
                            if (funBean == null) {
                                funBean = new SceneModeBean();
                                funBean.setPatternName(stringArray[i]);
                            }
                            beans.add(funBean);
                        }

                        sceneModeBeans.clear();
                        sceneModeBeans.addAll(beans);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure, the status layout with its message replaces the list.
                        layout_loadding_state.setVisibility(View.VISIBLE);
                        tv_loadding.setText("网络信号差,请检查一下");
                        recyclerView.setVisibility(View.GONE);
                    }
                    refresh.setRefreshing(false);
                    break;
                case 2:
                    if (resultCode == 0) {
                        ToastUtils.showMsg(mActivity, "删除成功!");
                        // Removes the row only when delIndex is below the list size.
                        if (sceneModeBeans.size() > delIndex) {
                            sceneModeBeans.remove(delIndex);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showMsg(mActivity, "删除失败!");
                    }
                    // The progress dialog is closed whether the delete succeeded or not.
                    loadNetData.dismissDialog();
                    break;
            }
        }
    }

    /**
     * Timeout notifications from the loader arrive here and change nothing.
     */
    @Override
    public void scanTimeout() {

    }

    /**
     * 处理模式数据
     */
    private void doDealPattern(String data) throws JSONException {
        // A non-array string throws JSONException to the caller. An empty array returns without
        // clearing sceneModeBeans.
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray != null && jsonArray.length() != 0) {
            sceneModeBeans.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                SceneModeBean sceneModeBean = JsonUtils.toGetSceneModeBean(jsonArray.getJSONObject(i));
                // Entries that fail to convert are logged and skipped, so the list can hold fewer
                // beans than the array has entries.
                if (null == sceneModeBean) {
                    LogUtils.e("loadData is json error to scene  to SceneModeContent.java");
                } else {
                    String control = sceneModeBean.getControl();
                    List<SceneModeDeviceBean> sceneModeDeviceBeans = JsonUtils.toGetSceneModeDeviceBeanList(control);
                    // Device aliases are joined with a trailing space and given a label prefix;
                    // for example, aliases Lamp and Fan give the prefix plus "Lamp Fan ". An empty
                    // device list stores "", and a null list leaves the bean's detail unset.
                    if (sceneModeDeviceBeans != null) {
                        String detail = "";
                        for (int j = 0; j < sceneModeDeviceBeans.size(); j++) {
                            detail += sceneModeDeviceBeans.get(j).getAlias() + " ";
                        }

                        if (!TextUtils.isEmpty(detail)) {
                            detail = "智能设备:" + detail;
                        }
                        sceneModeBean.setDeviceDetail(detail);
                    }
                    sceneModeBeans.add(sceneModeBean);
                }
            }
        }
    }


    /**
     * Binds each SceneModeBean to the shared adapter_skill row layout and hides that layout's sort
     * and compare views, which this list does not use.
     */
    class MyAdapter extends ItemAdapter<SceneModeBean> {

        public MyAdapter(List<SceneModeBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, final SceneModeBean sceneModeBean, int position) {
            holder.getView(R.id.tv_sortName).setVisibility(View.GONE);
            holder.getView(R.id.tv_skill_compare).setVisibility(View.GONE);

            View view_buttom = holder.getView(R.id.view_buttom);
            // The bottom divider is hidden only on the last row.
            if (position == getCount() - 1) {
                view_buttom.setVisibility(View.GONE);
            } else {
                view_buttom.setVisibility(View.VISIBLE);
            }

            holder.setText(R.id.tv_skill_name, sceneModeBean.getPatternName(), position);
            String deviceDetail = sceneModeBean.getDeviceDetail();
            // Rows without device detail, including the blank beans added during the merge, show
            // the unavailable-mode text.
            if (TextUtils.isEmpty(deviceDetail)) {
                holder.setText(R.id.tv_eg_text_skill, "模式不可用", position);
            } else {
                holder.setText(R.id.tv_eg_text_skill, "" + deviceDetail, position);
            }
            ImageView skill_image = (ImageView) holder.getView(R.id.skill_image);
            skill_image.setImageResource(DevicesName.getSceneModeSmallImageResIdNew(sceneModeBean.getPatternName()));

            View rela_btn = holder.getView(R.id.rela_btn);
            // The bean is stored as the view's tag so the click listener reads the bean bound to
            // this row, even after the view is reused.
            rela_btn.setTag(sceneModeBean);
            rela_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof RelativeLayout) {
                        if (v.getTag() instanceof SceneModeBean) {
                            SceneModeBean bean = (SceneModeBean) v.getTag();
                            if (bean != null) {
                                Bundle bundle1 = new Bundle();
                                // The bean is set as the arguments of the target content fragment
                                // before skipContent switches to it.
                                bundle1.putParcelable("scene_mode_bean", bean);
                                ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.smartHomeChildContent.setArguments(bundle1);
                                // A control that is empty or exactly "[]" switches with the
                                // pattern name and code 3; any other control switches with a fixed
                                // title and code 2.
                                if (TextUtils.isEmpty(bean.getControl()) || "[]".equals(bean.getControl())) {
                                    ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.skipContent(bean.getPatternName(), 3);
                                } else {
                                    ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.skipContent("远程控制", 2);
                                }
                            }
                        }
                    }

                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent; the parent is handed to the ViewHolder
            // instead.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_skill, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh animation so it does not keep running after the view is gone.
        refresh.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, a showing loader dialog is dismissed unless the activity is already finishing.
        if (!mActivity.isFinishing()) {
            if (loadNetData.getDialogisShow()) {
                loadNetData.dismissDialog();
            }
        }
    }

}
