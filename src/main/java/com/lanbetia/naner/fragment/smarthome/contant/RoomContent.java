/*
 * Shows the user a grid of rooms and binds a smart-home device to the one they pick. Rooms come
 * from a local SQLite table and are merged with rooms fetched from the server. initData reads the
 * device details from the fragment arguments, loads the Room table, then starts getBindRooms to
 * add server rooms. Tapping the placeholder entry adds a room; tapping a real room either opens
 * DoorMagnetActivity or asks for an alias and binds the device. For smartHomeType 2, binding first
 * asks the server for the remote-control code file; if it is missing, the code fetches STS
 * credentials, downloads the codes, uploads them to OSS and registers them before Save(). Every
 * network call runs on a new Thread and reports back through the single handler, which makes all
 * list and UI changes.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.DoorMagnetActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.RoomBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.db.RoomDBHelper;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * roomList is the adapter's backing list and is changed only on the handler's thread: in handler
 * callbacks, posted runnables and click listeners, each followed by notifyDataSetChanged. The
 * device fields below are filled once in initData and then read by the worker threads.
 */
public class RoomContent extends BaseFragment {

    /**
     * Message codes for the handler. They are only compared for equality, so the gaps in the
     * numbering have no meaning.
     */
    private static final int BIND_HOME_DEVICE_SUCCESS = 1;
    private static final int REMOVE_ROOM_SUCCESS = 3;
    private static final int GET_HOME_SUCCESS = 4;
    private static final int GET_TOKEN_SUCCESS = 5;
    private static final int GET_TOKEN_ERROR = 6;
    private static final int UPLOAD_REMOTE_CONTROL_ALL_CODE_SUCCESS = 7;
    private static final int SAVE_REMOTE_CONTROL_INFO_SUCCESS = 8;
    private static final int SAVE_REMOTE_CONTROL_INFO_FAIL = 9;
    private static final int REMOTE_CONTROL_CODE_EXISTS = 16;
    private static final int REMOTE_CONTROL_CODE_NOT_EXISTS = 17;
    private static final int SAVE_REMOTE_CONTROL_CODE_SUCCESS = 18;
    private static final int BIND_HOME_DEVICE_FAIL = 19;
    private static final int BIND_HOME_DEVICE_ERROR = 20;
    /**
     * Set to true by the handler just before the host activity is finished after a successful
     * bind. This class never resets it.
     */
    public static boolean isItemClick = false;
    private GridView gridView;
    private ArrayList<RoomBean> roomList;
    private RoomDBHelper dbHelper;
    private SQLiteDatabase db;
    private RoomAdapter adapter;
    private View mRootView;
    /**
     * Looked up through DevicesName in initData for the header icon and type label, and sent as
     * typeNumber in Save.
     */
    private String deviceTypeNumber;
    private String deviceType;
    private String deviceBrandNumber;
    /**
     * Chooses what the bind dialog's ensure button does: 1 calls Save() directly, and 2 goes
     * through the remote-control code chain. Any other value, including the 0 that getInt returns
     * for a missing key, makes ensure do nothing.
     */
    private int smartHomeType;
    private String deviceBrand;
    private TextView tv_device_type;
    private ImageView iv_device_icon;
    private TextView tv_device_name;
    private AlertDialog altDialog;
    /**
     * Set on every grid click and read later by Save's worker thread as the room to bind into.
     */
    private String roomName;
    /**
     * Alias typed in the bind dialog. Save's worker thread reads this shared field, so it must be
     * set before Save() starts.
     */
    private String name;
    /**
     * Account id loaded from SharedUtils; it is sent with the room list, bind and remove requests.
     */
    private String uuid;
    private DialogUtils dialogUtils;
    /**
     * The argument bundle is kept because the door-magnet path passes it on to DoorMagnetActivity
     * with roomName added to it.
     */
    private Bundle bundle;
    private String deviceAlias;
    private String deviceSwitchNumber;
    private String deviceAddrid;
    private SharedUtils sharedUtils;
    /**
     * Together with remoteControlBrandName and be_rmodel this builds the object key
     * type/brand/model.json. For type "TV", brand "X" and model "M1" the key is "TV/X/M1.json".
     * The same key is used for the OSS upload, the save request's url and Save's attach field.
     */
    private String remoteControlTypeName;
    private String remoteControlBrandName;
    /**
     * Built by the handler on GET_TOKEN_SUCCESS. getAllRemoteControlCode uses it, so that method
     * must run only after the client exists.
     */
    public OSS oss;
    /**
     * STS credentials written by getOssToken's worker thread before it sends GET_TOKEN_SUCCESS.
     * The handler reads them only after that message arrives.
     */
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String expiration = "";
    public String securityToken = "";
    /**
     * Remote-control id from the bundle, sent to the check and save requests and to the
     * infrared-code endpoint.
     */
    private String rid;
    private String be_rmodel;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Worker threads pass their results here. The remote-control chain runs in this
     * order: CHECK, then either EXISTS and Save, or NOT_EXISTS, token, upload, register and Save.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After a successful bind, finishes the host activity one second later from the
            // Timer's thread. The timer is then cancelled so its thread ends.
            if (msg.what == BIND_HOME_DEVICE_SUCCESS) {
                RoomContent.isItemClick = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.finish();
                        timer.cancel();
                    }
                }, 1000);
            }
            // arg1 is the adapter position captured when the remove icon was tapped, and the code
            // assumes it still points at the same room. The row is deleted from the table by name
            // and from the list by index only when the server returned true. The list is refreshed
            // and the dialog closed in both cases.
            if (msg.what == REMOVE_ROOM_SUCCESS) {
                boolean state = (boolean) msg.obj;
                if (state) {
                    db.delete("Room", "name = ?", new String[]{roomList.get(msg.arg1).getName()});
                    roomList.remove(msg.arg1);
                    ToastUtils.showMsg(mActivity, "删除房间成功");
                } else {
                    ToastUtils.showMsg(mActivity, "删除房间失败了,再试一次吧");
                }
                adapter.notifyDataSetChanged();
                dialogUtils.dismissDialog();
            }
            // getBindRooms posts its list inserts to this same handler before it sends this
            // message, so this refresh runs after all of them.
            if (msg.what == GET_HOME_SUCCESS) {
                adapter.notifyDataSetChanged();
            }
            // The client must be built before getAllRemoteControlCode starts, because that method
            // uploads through oss.
            if (msg.what == GET_TOKEN_SUCCESS) {
                String endpoint = ContantData.OSS_ENDPOINT;
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                oss = new OSSClient(mActivity, endpoint, credentialProvider);
                getAllRemoteControlCode();
            }
            if (msg.what == GET_TOKEN_ERROR) {

            }
            // The code file is now in OSS, so its key is registered with the server next.
            if (msg.what == UPLOAD_REMOTE_CONTROL_ALL_CODE_SUCCESS) {
                SaveRemoteControlCode();
            }
            if (msg.what == SAVE_REMOTE_CONTROL_INFO_SUCCESS) {
                ToastUtils.showMsg(mActivity, "您已成功添加遥控器");
            }
            if (msg.what == SAVE_REMOTE_CONTROL_INFO_FAIL) {
                ToastUtils.showMsg(mActivity, "添加遥控器失败了");
            }
            // The server already has the code file, so the download and upload are skipped and the
            // device is bound directly.
            if (msg.what == REMOTE_CONTROL_CODE_EXISTS) {
                Save();
            }
            // No code file is stored yet, so the token, download, upload and register chain starts
            // here.
            if (msg.what == REMOTE_CONTROL_CODE_NOT_EXISTS) {
                getOssToken();
            }
            // Registration succeeded, so the chain ends by binding the device.
            if (msg.what == SAVE_REMOTE_CONTROL_CODE_SUCCESS) {
                Save();
            }
            // Comes from Save when the server returns state 2.
            if (msg.what == BIND_HOME_DEVICE_FAIL) {
                ToastUtils.showMsg(mActivity, "该房间已存在同名设备");
            }
            if (msg.what == BIND_HOME_DEVICE_ERROR) {
                ToastUtils.showMsg(mActivity, "绑定设备失败了,再试一次吧");
            }
        }
    };


    /**
     * initData fills views found here, so it depends on initView having run first.
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_room, null);
        gridView = (GridView) mRootView.findViewById(R.id.room_gridview);
        iv_device_icon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        tv_device_name = (TextView) mRootView.findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) mRootView.findViewById(R.id.tv_device_type);

        return mRootView;
    }

    @Override
    public void initData() {
        // Missing string keys come back as null from Bundle.getString, and those nulls are then
        // used in the form bodies and comparisons below.
        bundle = getArguments();
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");
        LogUtils.e("DevLog", "UUID = " + uuid);
        deviceAddrid = bundle.getString("DeviceAddrid");
        deviceTypeNumber = bundle.getString("DeviceTypeNumber");
        deviceType = bundle.getString("DeviceType");
        deviceBrandNumber = bundle.getString("DeviceBrandNumber");
        deviceBrand = bundle.getString("DeviceBrand");
        deviceAlias = bundle.getString("DeviceAlias");
        deviceSwitchNumber = bundle.getString("SwitchNumber");
        smartHomeType = bundle.getInt("SmartHomeType");
        remoteControlTypeName = bundle.getString("DeviceTypeName");
        remoteControlBrandName = bundle.getString("BrandName");
        rid = bundle.getString("Rid");
        be_rmodel = bundle.getString("Be_Rmodel");
        // The header shows the icon and type label derived from the type number, and the brand as
        // the device name.
        iv_device_icon.setImageResource(DevicesName.getImageId(deviceTypeNumber));
        tv_device_name.setText(deviceBrand);
        tv_device_type.setText(DevicesName.getName(deviceTypeNumber));
        roomList = new ArrayList<>();
        // Opens version 1 of Room.db. The Room table read below has at least id and name columns.
        dbHelper = new RoomDBHelper(mActivity, "Room.db", null, 1);
        db = dbHelper.getWritableDatabase();
        // Rows are read without ORDER BY. getView gives positions 0-4 the fixed room icons
        // whatever their names are.
        Cursor cursor = db.query("Room", null, null, null, null, null, null);   //遍历全部房间
        // moveToFirst returns false on an empty table, and the list then stays empty.
        if (cursor.moveToFirst()) {
            do {
                RoomBean roomBean = new RoomBean();
                roomBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                roomBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                roomList.add(roomBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        adapter = new RoomAdapter();
        gridView.setAdapter(adapter);
        // The adapter is set before the fetch starts, so the inserts that getBindRooms posts can
        // refresh it.
        getBindRooms();
    }

    /**
     * Posts accountUuid to /zhongkong/home/rooms and adds each server room whose name is not
     * already in roomList. The list insert is posted to the handler, while the database writes
     * happen on the worker thread. An exception anywhere is only printed: GET_HOME_SUCCESS is not
     * sent, but inserts already posted still run.
     */
    private void getBindRooms() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .build();
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/rooms")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("DevLog", responseData);
                    // getString turns the rooms value into text, which is parsed again as an
                    // array. This works whether the server sends an array or a string that holds
                    // one.
                    JSONObject jsonObject = new JSONObject(responseData);
                    String rooms = jsonObject.getString("rooms");
                    JSONArray jsonArray = new JSONArray(rooms);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        String name = jsObj.getString("name");
                        // count counts the local names before the first match and stops there. It
                        // therefore reaches roomList.size() only when no local room has this name.
                        // For a list of A, B, C: name B stops with count 1 and is skipped; name D
                        // ends with count 3 and is added.
                        int count = 0;
                        for (int j = 0; j < roomList.size(); j++) {
                            if (!roomList.get(j).getName().equals(name)) {
                                count++;
                            } else if (roomList.get(j).getName().equals(name)) {
                                break;
                            }
                        }
                        if (count == roomList.size()) {
                            RoomBean room = new RoomBean();
                            room.setName(name);
                            // Server room i goes after the five fixed entries. For example, i = 0
                            // is inserted at index 5, i = 1 at index 6.
                            final int index = i + 5;
                            handler.post(() -> {
                                roomList.add(index, room);
                                adapter.notifyDataSetChanged();
                            });
                            // The current placeholder row is renamed to the new room, and a fresh
                            // placeholder row is inserted. In this class every insert into Room is
                            // such a placeholder row.
                            ContentValues values = new ContentValues();
                            values.put("name", name);
                            db.update("Room", values, "name = ?", new String[]{"添加房间"});
                            ContentValues cv = new ContentValues();
                            cv.put("name", "添加房间");

                            db.insert("Room", null, cv);
                        }
                    }
                    Message message = new Message();
                    message.what = GET_HOME_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * One grid listener handles both cases: the placeholder entry opens the add-room dialog, and
     * any other room starts binding.
     */
    @Override
    public void initEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field because Save's worker thread reads it after the dialog
                // closes.
                roomName = roomList.get(position).getName();
                if (roomName.equals("添加房间")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    View dialogView = View.inflate(mActivity, R.layout.dialog_add_room, null);
                    final EditText nameEdit = (EditText) dialogView.findViewById(R.id.ed_room_name);
                    TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);
                    // If any character in the inserted chunk fails CheckUtils.isChinese, returning
                    // an empty string drops the whole chunk; returning null keeps the input
                    // unchanged. LengthFilter(5) then caps the name at five characters.
                    InputFilter filter = new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            for (int i = start; i < end; i++) {
                                if (!CheckUtils.isChinese(source.charAt(i))) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    };
                    nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(5)});
                    builder.setView(dialogView);
                    altDialog = builder.create();
                    // Only the cancel and ensure buttons can close the dialog.
                    altDialog.setCanceledOnTouchOutside(false);
                    altDialog.show();
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (altDialog != null && altDialog.isShowing()) {
                                altDialog.dismiss();
                            }
                        }
                    });
                    ensureText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local name hides the alias field, so adding a room never
                            // changes what Save sends.
                            String name = nameEdit.getText().toString();
                            if (TextUtils.isEmpty(name)) {
                                ToastUtils.showMsg(mActivity, "再努力想想，取个好名字吧");
                            } else {
                                // A duplicate shows a toast and closes the dialog. Even when the
                                // dialog is not showing and the loop goes on, count cannot reach
                                // the list size after a match, so nothing is added.
                                int count = 0;
                                for (int i = 0; i < roomList.size(); i++) {
                                    if (!name.equals(roomList.get(i).getName())) {
                                        count++;
                                    } else if (name.equals(roomList.get(i).getName())) {
                                        ToastUtils.showMsg(mActivity, "该房间已存在");
                                        if (altDialog != null && altDialog.isShowing()) {
                                            altDialog.dismiss();
                                            return;
                                        }
                                    }
                                }
                                // Uses the same placeholder rename-and-insert as getBindRooms. In
                                // the list, the new room goes just before the last entry: with 7
                                // entries it is inserted at index 6.
                                if (count == roomList.size()) {
                                    ContentValues values = new ContentValues();
                                    values.put("name", name);
                                    db.update("Room", values, "name = ?", new String[]{"添加房间"});
                                    ContentValues cv = new ContentValues();
                                    cv.put("name", "添加房间");
                                    db.insert("Room", null, cv);
                                    RoomBean roomBean = new RoomBean();
                                    roomBean.setName(name);
                                    roomList.add(roomList.size() - 1, roomBean);
                                    adapter.notifyDataSetChanged();
                                    if (altDialog != null && altDialog.isShowing()) {
                                        altDialog.dismiss();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // For this device type, binding is left to DoorMagnetActivity. roomName is
                    // written into the shared bundle, and each click overwrites it.
                    if (deviceType.equals("门磁")) {
                        Intent intent = new Intent(mActivity, DoorMagnetActivity.class);
                        bundle.putString("roomName", roomName);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        View dialogView = View.inflate(mActivity, R.layout.dialog_add_room, null);
                        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_room);
                        final EditText nameEdit = (EditText) dialogView.findViewById(R.id.ed_room_name);
                        TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                        TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);
                        // Picks the dialog icon from the room's name and falls back to the generic
                        // room icon.
                        int imageId = roomName.equals("客厅") ? R.mipmap.ic_living_room : roomName.equals("主卧") ? R.mipmap.ic_bedroom1 : roomName.equals("次卧") ? R.mipmap.ic_bedroom2 :
                                roomName.equals("厨房") ? R.mipmap.ic_kitchen : roomName.equals("卫生间") ? R.mipmap.ic_toilet : roomName.equals("添加房间") ? R.mipmap.ic_room_add : R.mipmap.ic_room;
                        imageView.setImageResource(imageId);
                        nameEdit.setHint("点此说明关联的家电并绑定至" + roomName);
                        InputFilter filter = new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (!CheckUtils.isChinese(source.charAt(i)))
                                        return "";
                                }
                                return null;
                            }
                        };
                        nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(5)});
                        builder.setView(dialogView);
                        altDialog = builder.create();
                        altDialog.setCanceledOnTouchOutside(false);
                        altDialog.show();
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (altDialog != null && altDialog.isShowing()) {
                                    altDialog.dismiss();
                                }
                            }
                        });
                        ensureText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the alias is read, so an empty alias
                                // closes it without any message or request.
                                if (altDialog != null && altDialog.isShowing()) {
                                    altDialog.dismiss();
                                }
                                name = nameEdit.getText().toString();
                                if (!TextUtils.isEmpty(name)) {
                                    if (smartHomeType == 1) {
                                        Save();
                                    } else if (smartHomeType == 2) {
                                        checkRemoteControlCodeExists();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Registers the uploaded file's key with the server. Only state true continues to Save();
     * false reports a failure, and an exception ends the chain without a message.
     */
    private void SaveRemoteControlCode() {
        // The url sent is the same type/brand/model.json key that getAllRemoteControlCode used for
        // the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("rid", rid)
                            .add("type", remoteControlTypeName)
                            .add("brand", remoteControlBrandName)
                            .add("model", be_rmodel)
                            .add("url", remoteControlTypeName + "/" + remoteControlBrandName + "/" + be_rmodel + ".json")
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/infrared/save")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("DevLog", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean state = jsonObject.getBoolean("state");
                    if (state == true) {
                        Message message = new Message();
                        message.what = SAVE_REMOTE_CONTROL_CODE_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = SAVE_REMOTE_CONTROL_INFO_FAIL;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Asks the server whether a code file for this rid, type, brand and model already exists. true
     * leads to Save() and false to getOssToken(). An exception sends nothing and the chain stops.
     */
    private void checkRemoteControlCodeExists() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("rid", rid)
                            .add("type", remoteControlTypeName)
                            .add("brand", remoteControlBrandName)
                            .add("model", be_rmodel)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/infrared/check")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("DevLog", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean state = jsonObject.getBoolean("state");
                    if (state == true) {
                        Message message = new Message();
                        message.what = REMOTE_CONTROL_CODE_EXISTS;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = REMOTE_CONTROL_CODE_NOT_EXISTS;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads the full code set from the infrared-code endpoint and uploads the raw response to
     * OSS under the type/brand/model.json key. The client header comes from IRRequest.encryption,
     * which takes the same addrid, "none" and rid values sent in the form. An exception sends no
     * message, so the chain stops before registration.
     */
    private void getAllRemoteControlCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("c", "d")
                            .add("m", "none")
                            .add("r", rid)
                            .add("appid", "YOUR_APP_ID")
                            .add("f", deviceAddrid)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .addHeader("client", IRRequest.encryption(deviceAddrid, "none", rid))
                            .url("https://api.yaokongyun.cn/chip/m.php")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("DevLog", responseData);
                    // The response text is stored as it was received, encoded with the platform
                    // default charset.
                    byte[] uploadData = responseData.getBytes();
                    PutObjectRequest put = new PutObjectRequest(ContantData.BUCKET_INFRARED_CODE, remoteControlTypeName + "/" + remoteControlBrandName + "/" + be_rmodel + ".json", uploadData);
                    // putObject is the SDK's blocking call, so the success message is sent only
                    // after the upload returns without throwing.
                    oss.putObject(put);
                    Message msg = new Message();
                    msg.what = UPLOAD_REMOTE_CONTROL_ALL_CODE_SUCCESS;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts an empty form to /zhongkong/appToken and copies the four credential fields into the
     * public fields. A missing key throws and sends GET_TOKEN_ERROR, which the handler takes no
     * action on.
     */
    private void getOssToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/appToken")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    JSONObject jsonObject = new JSONObject(responseData);
                    accessKeyId = jsonObject.getString("AccessKeyId").toString();
                    accessKeySecret = jsonObject.getString("AccessKeySecret").toString();
                    expiration = jsonObject.getString("Expiration").toString();
                    securityToken = jsonObject.getString("SecurityToken").toString();
                    Message message = new Message();
                    message.what = GET_TOKEN_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = GET_TOKEN_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Binds the device to roomName under the alias by posting to /zhongkong/home/rename. The two
     * bodies differ only in the attach key that type 2 adds. Save is reached only when
     * smartHomeType is 1 or 2: directly from the dialog for 1, and through the code chain for 2.
     */
    private void Save() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = null;
                    if (smartHomeType == 1) {
                        requestBodyPost = new FormBody.Builder()
                                .add("accountUuid", uuid)
                                .add("typeNumber", deviceTypeNumber)
                                .add("brandNumber", deviceBrandNumber)
                                .add("alias", name)
                                .add("room", roomName)
                                .add("addrid", deviceAddrid)
                                .add("switchNumber", deviceSwitchNumber)
                                .build();
                    } else if (smartHomeType == 2) {
                        requestBodyPost = new FormBody.Builder()
                                .add("accountUuid", uuid)
                                .add("typeNumber", deviceTypeNumber)
                                .add("brandNumber", deviceBrandNumber)
                                .add("alias", name)
                                .add("room", roomName)
                                .add("addrid", deviceAddrid)
                                .add("switchNumber", deviceSwitchNumber)
                                .add("attach", remoteControlTypeName + "/" + remoteControlBrandName + "/" + be_rmodel + ".json")
                                .build();
                    }
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/rename")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("DevLog", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // state 1 means bound, and state 2 is reported as a same-named device in that
                    // room. Any other value sends no message; an exception sends BIND_HOME_DEVICE_ERROR.
                    int state = jsonObject.getInt("state");
                    if (state != 0) {
                        if (state == 1) {
                            Message message = new Message();
                            message.what = BIND_HOME_DEVICE_SUCCESS;
                            message.obj = state;
                            handler.sendMessage(message);
                        } else if (state == 2) {
                            Message message = new Message();
                            message.what = BIND_HOME_DEVICE_FAIL;
                            message.obj = state;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Network, parse and missing-key failures all end here with the retry toast.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = BIND_HOME_DEVICE_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Reads roomList directly, so every change to the list needs notifyDataSetChanged. Item ids
     * are just positions.
     */
    class RoomAdapter extends BaseAdapter {
        /**
         * Holds the row that getView bound most recently; all rows share this one field.
         */
        private RoomBean room;

        @Override
        public int getCount() {
            return roomList.size();
        }

        @Override
        public Object getItem(int position) {
            return roomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled through the ViewHolder. Because of that, every bind below sets
            // the icon, text, visibility and listener again.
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
            room = roomList.get(position);
            int id, isShow;
            // Positions 0-4 always get the fixed room icons and no remove button, so those rooms
            // cannot be deleted here. The placeholder also hides the button. Any other room, for
            // example a server room at position 5, gets the generic icon and a visible remove
            // icon.
            if (position == 0) {
                id = R.mipmap.ic_living_room;
                isShow = View.GONE;
            } else if (position == 1) {
                id = R.mipmap.ic_bedroom1;
                isShow = View.GONE;
            } else if (position == 2) {
                id = R.mipmap.ic_bedroom2;
                isShow = View.GONE;
            } else if (position == 3) {
                id = R.mipmap.ic_kitchen;
                isShow = View.GONE;
            } else if (position == 4) {
                id = R.mipmap.ic_toilet;
                isShow = View.GONE;
            } else if (room.getName().equals("添加房间")) {
                id = R.mipmap.ic_room_add;
                isShow = View.GONE;
            } else {
                id = R.mipmap.ic_room;
                isShow = View.VISIBLE;
            }
            holder.iv_remove.setVisibility(isShow);
            holder.iv_room_icon.setImageResource(id);
            holder.tv_room_name.setText(room.getName());
            // INVISIBLE hides the bind-room label but keeps its space in the layout.
            holder.tv_home_device_bind_room.setVisibility(View.INVISIBLE);
            // The listener captures this position, which the handler later uses as the list index
            // to delete.
            holder.iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils = new DialogUtils(mActivity);
                    dialogUtils.showSmartDialog("", "删除此房间，与此房间绑定的设备将不再被控制，您确定要删除吗？", "取消", "确定", 1, 2);
                    // A callback value of 1 only closes the dialog; any other value starts the
                    // server removal. The dialog stays open until the handler dismisses it.
                    dialogUtils.setIDialog((i) -> {
                        if (i == 1) {
                            dialogUtils.dismissDialog();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        OkHttpClient client = new OkHttpClient();
                                        // The room name is read from roomList on the worker
                                        // thread, at the position captured when the view was
                                        // bound.
                                        RequestBody requestBodyPost = new FormBody.Builder()
                                                .add("accountUuid", uuid)
                                                .add("roomName", roomList.get(position).getName())
                                                .build();
                                        LogUtils.e("DevLog", "Nmae = " + room.getName());
                                        Request requestPost = new Request.Builder()
                                                .post(requestBodyPost)
                                                .url(VoiceApplication.Reuest_ip + "/zhongkong/home/removeRoom")
                                                .addHeader("Connection", "close")
                                                .build();
                                        Response response = client.newCall(requestPost).execute();
                                        String responseData = response.body().string();
                                        response.close();
                                        LogUtils.e("DevLog", responseData);
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        boolean state = jsonObject.getBoolean("state");
                                        // Both outcomes use the REMOVE_ROOM_SUCCESS code, and the
                                        // boolean in obj tells the handler whether to delete the
                                        // room locally.
                                        Message message = new Message();
                                        message.what = REMOVE_ROOM_SUCCESS;
                                        message.obj = state;
                                        message.arg1 = position;
                                        handler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed request is reported as state false, so the
                                        // handler keeps the room, shows the failure toast and
                                        // closes the dialog.
                                        Message message = new Message();
                                        message.what = REMOVE_ROOM_SUCCESS;
                                        message.obj = false;
                                        message.arg1 = position;
                                        handler.sendMessage(message);
                                    }
                                }
                            }).start();
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches a row's four views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView iv_remove;
            private ImageView iv_room_icon;
            private TextView tv_room_name;
            private TextView tv_home_device_bind_room;
        }
    }
}
