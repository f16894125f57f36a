/*
 * Shows a three-column grid of device types for one controller and passes the picked type on to
 * the remote fragment. initData reads the controller id from the arguments and calls
 * loadDeviceType, which fills the list either from a resource array or through a request made by
 * the LoadNetDataImpl loader. The loader reports back to this fragment through loadState and
 * loadData. loadState(2) ends loading and switches between the grid and a tap-to-retry message.
 * Clicking an item writes its name, and for server data its T value, into the arguments Bundle,
 * which is then handed to the remote fragment.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.bean.DeviceTypeBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备型号列表（常规）
 */
public class DeviceTypeContent extends BaseFragment implements LoadNetDataInter {

    private View mRootView;
    private Bundle bundle;
    private DeviceTypeAdapter adapter;
    /**
     * Kept across view rebuilds. The adapter reads this field on every call, so replacing the list
     * in loadData is picked up without creating a new adapter.
     */
    private List<DeviceTypeBean> deviceTypeBeanList = new ArrayList<>();
    private List<LoadDataBean> loadList = new ArrayList<>();
    /**
     * Holds the last state passed to loadState. It starts at -1, and loadData parses responses
     * only while it is 1.
     */
    private int currentLoadState = -1;
    private LoadNetDataImpl loadNetData;
    private GridView gv_device_type;
    private TextView tv_no_data;
    private String deviceId;
    private String roomName;
    /**
     * Holds the names of types already added. An item click checks against it with a plain
     * substring test.
     */
    private String deviceTypeNameAll;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_device_type, null);
        gv_device_type = (GridView) mRootView.findViewById(R.id.gv_device_type);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        String typeNumber = bundle.getString("DeviceTypeNumber");
        roomName = bundle.getString("roomName");
        deviceTypeNameAll = bundle.getString("deviceTypeNameAll");
        // Without a type number the host activity is closed, and none of the loader or grid setup
        // below runs.
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            // Only type 0020 takes its id from DeviceId; 0011 and every other type read
            // DeviceAddrid.
            switch (typeNumber) { //根据设备类型取设备ID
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
            loadNetData = LoadNetDataImpl.getInstance();
            // Registering this fragment as the callback makes the loader's loadState and loadData
            // calls arrive here.
            loadNetData.setLoadNetDataInter(this);
            gv_device_type.setNumColumns(3);
            adapter = new DeviceTypeAdapter();
            gv_device_type.setAdapter(adapter);
            // A list still filled from an earlier load is only redrawn, not fetched again.
            if (deviceTypeBeanList.size() != 0) {
                adapter.notifyDataSetChanged();
            } else {
                loadDeviceType();
            }
        }
    }

    @Override
    public void initEvent() {
        //grid item click
        gv_device_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a substring test. With deviceTypeNameAll "空调,电视" and an item named "电视",
                // contains is true, so the toast blocks adding that type again.
                if(!TextUtils.isEmpty(deviceTypeNameAll) && deviceTypeNameAll.contains(deviceTypeBeanList.get(position).getName())){
                    ToastUtils.showMsg(mActivity,"该设备已添加，不能再添加了哦!");
                }else {
                    // Entries from the local resource list carry no T value, so T is passed on
                    // only for server data.
                    if (!ContantData.isNativeBrandLib){
                        bundle.putInt("T", deviceTypeBeanList.get(position).getT());
                    }
                    // The same arguments Bundle, now holding DeviceTypeName and possibly T,
                    // becomes the remote fragment's arguments before that fragment switches to
                    // content 2.
                    bundle.putString("DeviceTypeName", deviceTypeBeanList.get(position).getName());
                    ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                    ((RemoteActivity) mActivity).mRemoteFragment.skipContent(2, mActivity.getResources().getString(R.string.string_check_brand_type));
                }
            }
        });

        //tv_no_data 点击事件
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDeviceType(); //点击重新加载
            }
        });

    }

    private void loadDeviceType() {
        // The list is cleared first so that a retry from the no-data text does not add the request
        // parameters a second time.
        loadList.clear();
        if(ContantData.isNativeBrandLib){ //本地
            loadNativeData();
        }else{ //服务器
            loadList.add(new LoadDataBean("c", "t"));
            loadList.add(new LoadDataBean("m", "none"));
            loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
            // String concatenation turns a null deviceId into the text "null" instead of throwing.
            loadList.add(new LoadDataBean("f", deviceId + ""));  //芯片ID
            // The header joins the client@@ prefix with IRRequest.encryption of the same id and
            // "none", the value also sent as m.
            String head = "client@@" + IRRequest.encryption(deviceId, "none");
            loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);
        }
    }

    @Override
    public void loadData(String data) {
        // Responses are ignored unless the last reported state was 1.
        if (currentLoadState == 1) {
            if (!TextUtils.isEmpty(data) && JsonUtils.isJson(data)) {
                try {
                    deviceTypeBeanList.clear();
                    JSONObject jsonObject = new JSONObject(data);
                    deviceTypeBeanList = new ArrayList<>();
                    String rs = jsonObject.getString("rs");
                    // rs is read as a string and parsed again. This works whether the server sends
                    // the array itself or the array as text.
                    JSONArray jsonArray = new JSONArray(rs);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        int t = jsObj.getInt("t");
                        String name = jsObj.getString("name");
                        DeviceTypeBean deviceTypeBean = new DeviceTypeBean();
                        deviceTypeBean.setT(t);
                        deviceTypeBean.setName(name);
                        // Types that DevicesName does not support are parsed but kept out of the
                        // grid.
                        if(DevicesName.isSupportDevice(name)){
                            deviceTypeBeanList.add(deviceTypeBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        // State 2 means loading has finished. Every other state shows the loading dialog, with
        // empty text, if it is not already showing.
        if (currentLoadState == 2) {
            loadNetData.dismissDialog();
            // An empty result shows the retry text in place of the grid; tapping that text calls
            // loadDeviceType again.
            if (deviceTypeBeanList == null || deviceTypeBeanList.size() == 0) {
                tv_no_data.setText("网络信号差 \n 点击重新加载");
                tv_no_data.setVisibility(View.VISIBLE);
                gv_device_type.setVisibility(View.GONE);
            } else {
                tv_no_data.setVisibility(View.GONE);
                gv_device_type.setVisibility(View.VISIBLE);
            }
        } else {
            if(!loadNetData.getDialogisShow()){ //没显示对话框才显示
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        }
    }

    /**
     * 从资源数组中加载数据
     */
    public void loadNativeData() {
        deviceTypeBeanList.clear();
        String[] stringArray = getResources().getStringArray(R.array.device_type_list);
        for (int i = 0; i < stringArray.length; i++) {
            if(DevicesName.isSupportDevice(stringArray[i])){ //支持的设备
                deviceTypeBeanList.add(new DeviceTypeBean(stringArray[i]));
            }
        }
        // Local data needs no request, so state 2 is reported at once to close loading and choose
        // between the grid and the retry text.
        loadState(2);
    }


    class DeviceTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceTypeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceTypeBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
                holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
                holder.iv_room_icon = (ImageView) convertView.findViewById(R.id.iv_home_device_icon);
                holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_home_device_name);
                holder.tv_home_device_bind_room = (TextView) convertView.findViewById(R.id.tv_home_device_bind_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The item layout is shared with the device lists, so its remove icon and room label
            // are hidden here. INVISIBLE keeps the space they take.
            holder.iv_remove.setVisibility(View.INVISIBLE);

            String name = deviceTypeBeanList.get(position).getName();
            holder.iv_room_icon.setImageResource(DevicesName.getDeviceTypeResIdNew(name));
            holder.tv_room_name.setText(name);
            holder.tv_home_device_bind_room.setVisibility(View.INVISIBLE);

            return convertView;
        }

        class ViewHolder {
            private ImageView iv_remove;
            private ImageView iv_room_icon;
            private TextView tv_room_name;
            private TextView tv_home_device_bind_room;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadNetData stays null when initData closed the activity because the type number was
        // missing.
        if(loadNetData != null){
            loadNetData.dismissDialog(); //退出时关闭对话框
        }
    }
}
