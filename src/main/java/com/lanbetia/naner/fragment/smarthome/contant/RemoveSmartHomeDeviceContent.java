/*
 * Lists the smart home devices bound to one room and lets the user remove them one at a time.
 * initData reads the account Uuid and the room name, then GetDeviceListByRoomName posts them from
 * a background thread. Results reach the UI thread only through handler messages. The grid adapter
 * is created only after the list arrives. Each item's remove icon opens a confirm dialog that
 * calls RemoveDevice. The handler then drops the removed device from homeDevices and closes the
 * activity once none are left.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.MarqueTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移除智能家居设备
 */
public class RemoveSmartHomeDeviceContent extends BaseFragment {

    private View mRootView;
    private Bundle bundle;
    /**
     * Holds the account id read from SharedUtils under the key Uuid. It is an empty string when
     * nothing is stored, and it is sent in both requests.
     */
    private String uuid;
    private String roomName;
    private SharedUtils sharedUtils;
    private GridView gridView;
    /**
     * Built on the worker thread and read on the UI thread only after GET_DEVICES_SUCCESS arrives.
     * It stays null until the first successful fetch.
     */
    private List<HomeDevice> homeDevices;
    private SmartHomeDeviceAdapter adapter;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_bind_device_room, null);
        gridView = (GridView) mRootView.findViewById(R.id.room_gridview);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");
        roomName = bundle.getString("roomName");
        GetDeviceListByRoomName();
    }

    @Override
    public void initEvent() {

    }

    private void GetDeviceListByRoomName() {
        // The blocking OkHttp call runs off the UI thread. Views are touched only from handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder().add("accountUuid", uuid).add("roomName", roomName).build();
                    // The Connection: close header asks the server to drop the connection after
                    // this single response.
                    Request requestPost = new Request.Builder().post(requestBodyPost).
                            url(VoiceApplication.Reuest_ip + "/zhongkong/home/room/list").addHeader("Connection", "close").build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    // The body is read into a string before the response is closed, because it
                    // cannot be read after close.
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    int state = jsonObject.getInt("state");
                    // Only state 1 builds the list and sends a message. Any other state sends
                    // nothing, so the grid never gets an adapter and stays empty.
                    if (state == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("houseDevices");
                        // A new list is made on each fetch, so a repeat fetch replaces the old
                        // entries instead of adding to them.
                        homeDevices = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsObj = jsonArray.getJSONObject(i);
                            // Every field is read with getString, so an entry missing any one of
                            // them throws, and the whole list is dropped in the catch.
                            String addrid = jsObj.getString("addrid");
                            String typeNumber = jsObj.getString("typeNumber");
                            String type = jsObj.getString("type");
                            String brandNumber = jsObj.getString("brandNumber");
                            String brand = jsObj.getString("brand");
                            String room = jsObj.getString("room");
                            String alias = jsObj.getString("alias");
                            String switchNumber = jsObj.getString("switchNumber");
                            HomeDevice homeDevice = new HomeDevice();
                            homeDevice.setAddrid(addrid);
                            homeDevice.setTypeNumber(typeNumber);
                            homeDevice.setType(type);
                            homeDevice.setBrandNumber(brandNumber);
                            homeDevice.setBrand(brand);
                            homeDevice.setRoom(room);
                            homeDevice.setAlias(alias);
                            homeDevice.setSwitchNumber(switchNumber);
                            homeDevices.add(homeDevice);
                        }
                        Message message = new Message();
                        message.what = GET_DEVICES_SUCCESS;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Message codes shared by the worker threads and the handler below.
     */
    private static final int GET_DEVICES_SUCCESS = 1;
    private static final int REMOVE_DEVICES_SUCCESS = 2;
    private static final int REMOVE_DEVICES_FAILED = 3;

    /**
     * Handler() with no Looper binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_DEVICES_SUCCESS) {
                // The adapter is created here rather than in initData, because getCount reads
                // homeDevices, which is null before this message.
                adapter = new SmartHomeDeviceAdapter();
                gridView.setAdapter(adapter);
            }
            if (msg.what == REMOVE_DEVICES_SUCCESS) {
                // msg.obj is the same HomeDevice instance that was taken from the list, so
                // remove(Object) finds it through equals.
                homeDevices.remove(msg.obj);
                // Removing the last device closes the screen; otherwise the grid redraws without
                // that device.
                if (homeDevices.size() == 0) {
                    mActivity.finish();
                    ToastUtils.showMsg(mActivity, "设备已移除成功");
                } else {
                    adapter.notifyDataSetChanged();
                    ToastUtils.showMsg(mActivity, "设备已移除成功");
                }
            }
            if (msg.what == REMOVE_DEVICES_FAILED) {
                ToastUtils.showMsg(mActivity, "设备移除失败");
            }
        }
    };

    class SmartHomeDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return homeDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return homeDevices.get(position);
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
                holder.iv_device_icon = (ImageView) convertView.findViewById(R.id.iv_home_device_icon);
                holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_home_device_name);
                // In this list the room label view is a MarqueTextView, and it shows the outlet
                // number.
                holder.tv_device_switch_number = (MarqueTextView) convertView.findViewById(R.id.tv_home_device_bind_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The device is captured as final for the listener below. The listener is set again on
            // every bind of a recycled view, so it removes the device shown at this position.
            final HomeDevice homeDevice = homeDevices.get(position);
            holder.tv_device_name.setText(homeDevice.getAlias());
            holder.iv_device_icon.setImageResource(DevicesName.getImageId(homeDevice.getTypeNumber()));
            // The switch number is shown as outlet text; for example, switchNumber 3 gives "第 3
            // 孔".
            holder.tv_device_switch_number.setText("第 " + homeDevice.getSwitchNumber() + " 孔");
            holder.iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DialogUtils dialogUtils = new DialogUtils(mActivity);
                    dialogUtils.showSmartDialog("", "确认移除此设备吗？", "取消", "确定",1,2);
                    dialogUtils.setIDialog(new DialogUtils.IDialog() {
                        @Override
                        public void operation(int operation) {
                            // Operation 1 only dismisses the dialog. Any other code dismisses it
                            // and then starts the removal.
                            if (operation == 1) {
                                dialogUtils.dismissDialog();
                            } else {
                                dialogUtils.dismissDialog();
                                RemoveDevice(homeDevice);
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_remove;
            private ImageView iv_device_icon;
            private TextView tv_device_name;
            private TextView tv_device_switch_number;
        }
    }

    /**
     * Asks the server to reset the device by addrid, switch number and account. The local entry is
     * removed only when state is 1. A failure leaves the list as it was.
     */
    private void RemoveDevice(final HomeDevice homeDevice) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Sends addrid, switchNumber and the account Uuid as form fields to the reset
                    // endpoint.
                    RequestBody requestBodyPost = new FormBody.Builder().add("addrid", homeDevice.getAddrid()).
                            add("switchNumber", homeDevice.getSwitchNumber()).add("accountUuid", uuid).build();
                    Request requestPost = new Request.Builder().post(requestBodyPost).
                            url(VoiceApplication.Reuest_ip + "/zhongkong/home/house/reset").addHeader("Connection", "close").build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        Message message = new Message();
                        message.what = REMOVE_DEVICES_SUCCESS;
                        // The device object travels in msg.obj so the handler removes exactly this
                        // entry.
                        message.obj = homeDevice;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only exceptions, such as a network error or JSON without a state field,
                    // report failure with a toast.
                    handler.sendEmptyMessage(REMOVE_DEVICES_FAILED);
                }
            }
        }).start();
    }

}
