/*
 * Shows the devices of the room saved under "currentSettingRoom" as a three-column grid, ending
 * with a "添加设备" placeholder tile that opens the add-device screen. The device list comes from the
 * JSON cached in VoiceApplication under "allHomeDeviceString" unless the shared isDataChange flag
 * is set; otherwise it comes from /zhongkong/home/listHouse. On/off states are then merged in from
 * the cached "allDeviceStatusString". One shared LoadNetDataImpl reports every request through
 * loadState and loadData, and currentType tells those callbacks which request is in flight, so it
 * must be set before each loadData call. Removing a device checks double-control bindings and
 * scene membership, sends a delete or reset, and then reloads the list.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 智能家居，房间详情
 *
 */
public class RoomListDetailContent extends BaseFragment implements
		WaveSwipeRefreshLayout.OnRefreshListener, LoadNetDataInter {

	private View mRootView;
	private RecyclerView roomListView;
	private MyItemAdapter adapter;
	private WaveSwipeRefreshLayout refresh;

	/**
	 * Last state passed to loadState; loadData handles a response only while this is 1.
	 */
	private int currentLoadState = 0;
	private RelativeLayout layout_loadding_state;
	private ImageView image_loadding;
	private TextView tv_loadding;
	private List<LoadDataBean> loadList = new ArrayList<>();
	private LoadNetDataImpl loadNetData;
	private String uuid;
	private SharedUtils sharedUtils;
	/**
	 * Backing list of the grid adapter; after a list load its last element is the "添加设备"
	 * placeholder, which the click handlers find by position.
	 */
	private List<HomeDevice> devices = new ArrayList<>();
	/**
	 * On/off records rebuilt by doSetSwitch from the cached status JSON, one per switch channel or
	 * air unit.
	 */
	private List<HomeDevice> switchDevice = new ArrayList<>();
	private String currentSettingRoom;
	/**
	 * Selects how callbacks treat a response: 1 for the house list, 2 for delete, 3 for reset, 4
	 * for the scene pattern list.
	 */
	private int currentType = 1;
	private DialogUtils dialogUtils;
	/**
	 * Set when a delete or reset succeeds; loadState then marks the data changed and reloads the
	 * list.
	 */
	private boolean isResetData = false;
	/**
	 * True only between initData and the first onStart, so that first onStart does not start a
	 * second load.
	 */
	private boolean isStart = false;
	private boolean isFirst = true;
	private boolean isDataChange;
	/**
	 * Status of the last scene-list response; loadSceneMode resets it to -1, so a missing status
	 * counts as failure.
	 */
	private int resultCode = -1;
	private List<SceneModeBean> sceneModeBeans = new ArrayList<>();
	/**
	 * Device entries taken from every scene pattern, each tagged with its pattern name, searched
	 * by delDevice.
	 */
	private List<SceneModeDeviceBean> modeList = new ArrayList<>();
	/**
	 * Device awaiting removal while the scene list is fetched; loadState passes it to delDevice.
	 */
	private HomeDevice delHomeDevice;
	private MyReceiver myReceiver;
	/**
	 * True once scene data has been parsed, from the cache or the server, so later removals skip
	 * the fetch.
	 */
	private boolean isLoaded = false;
	/**
	 * Devices in this room whose device type is 1 and switch type is not 2; their attach data is
	 * checked for double-control bindings before a removal.
	 */
	private List<HomeDevice> brandList = new ArrayList<>();




	/**
	 * Inflates the layout and looks up the grid, refresh layout and loading-state views used by
	 * every later step.
	 */
	@Override
	public View initView() {
		mRootView = View.inflate(mActivity, R.layout.content_room_list, null);

		roomListView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
		refresh = (WaveSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
		layout_loadding_state = (RelativeLayout) mRootView
				.findViewById(R.id.layout_loadding_state);
		image_loadding = (ImageView) mRootView
				.findViewById(R.id.image_loadding_state);

		tv_loadding = (TextView) mRootView.findViewById(R.id.tv_loadding);

		return mRootView;
	}

	/**
	 * Sends the user to the room list when no room is saved; otherwise it builds the adapter and
	 * fills the grid from cache or network.
	 */
	@Override
	public void initData() {
		refresh.setColorSchemeColors(mActivity.getResources().getColor(
				R.color.red), mActivity.getResources().getColor(R.color.gray1));
		refresh.setWaveRGBColor(240, 240, 240);
		// Pull distance is a quarter of the screen height, e.g. 1920 px gives a 480 px maximum
		// drop.
		int topOffset = (int) ScreenUtil.getScreentUtils(mActivity).heightPixels / 4;
		refresh.setMaxDropHeight(topOffset);
		isStart = true;
		// The grid stays hidden until loadState shows it through deviceIdNUll(true).
		roomListView.setVisibility(View.GONE);
		sharedUtils = new SharedUtils(mActivity);
		currentSettingRoom = (String) sharedUtils.getData("currentSettingRoom",
				"");
		// 设置房间
		if (TextUtils.isEmpty(currentSettingRoom)) {
			((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment
					.skipContent(getString(R.string.string_room_list), 1);
		} else {

            // The receiver is registered only when a room is set; onDestroy unregisters it.
            initReceiver();


            loadNetData = LoadNetDataImpl.getInstance();
			// The loader is a shared instance, so this fragment must register itself as the
			// callback target; onStart does so again on later starts.
			loadNetData.setLoadNetDataInter(RoomListDetailContent.this);
			// The account uuid is sent as "accountUuid" in every request from this screen.
			uuid = (String) sharedUtils.getData("Uuid", "");
			loadList.clear();
			loadList.add(new LoadDataBean("accountUuid", uuid));



			// A true flag means another screen changed the device data, so the cached list below
			// is ignored.
			isDataChange = (boolean) sharedUtils.getData(Finals.isDataChange,false);

			roomListView.setLayoutManager(new GridLayoutManager(mActivity, 3));
			adapter = new MyItemAdapter(devices);
			roomListView.setAdapter(adapter);


			// Cached scene patterns fill modeList now, so a removal needs no pattern request.
			String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
			if (!TextUtils.isEmpty(currentPattern)) {
			    dealSceneMode(currentPattern);
			    isLoaded = true;
            }


			String allHomeDevice_jsonString = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
			// Uses the cached list when it is present and not flagged as changed; loadState(2)
			// with currentType 1 appends the placeholder and shows the grid, and the return skips
			// the network load.
			if (!TextUtils.isEmpty(allHomeDevice_jsonString)&&!isDataChange){
				try {
					currentType = 1;
					doDealAllDevice(allHomeDevice_jsonString);
					loadState(2);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// cached data missing, stale or unparsable: load from the server
			if (refresh.isRefresh()) {
				// The indicator is stopped first so the following call starts it from a stopped
				// state.
				refresh.setRefreshing(false);
			}
			refresh.setRefreshing(true);
			onRefresh();
		}



	}

	@Override
	public void initEvent() {
		refresh.setOnRefreshListener(this);
	}

	/**
	 * Pull-to-refresh handler, also called directly; it reloads the room's devices from the
	 * server.
	 */
	@Override
	public void onRefresh() {

		// With no network, the spinner is stopped and nothing is requested.
		if (!MainService.isNetWork()) {
			refresh.setRefreshing(false);
			ToastUtils.showMsg(mActivity, mActivity.getResources()
					.getString(R.string.net_is_off_line));
			return;
		}

		// 下拉刷新时，去掉添加设备图标，然后重新添加
		if (devices != null && devices.size() > 0) {
			// Drops the trailing placeholder so that reloading does not leave two add tiles.
			if (devices.get(devices.size() - 1).getAlias()
					.equals("添加设备")) {
				devices.remove(devices.size() - 1);
			}
		}
		// Reset to 1 before sending, so loadData and loadState treat the reply as the house list.
		currentType = 1;
		loadList.clear();
		loadList.add(new LoadDataBean("accountUuid", uuid));
		loadNetData.loadData(loadList, "/zhongkong/home/listHouse", null, 1);

	}

	/**
	 * Opens the add-device screen for the current room; it is used by taps on the placeholder
	 * tile.
	 */
	public void addRoom() {

		// Adding is refused while the device is offline; otherwise the add screen opens in mode 0
		// for the current room.
		if (MainService.isDeviceCurrentOffLine()) {
			ToastUtils.showMsg(mActivity, "设备已离线,不支持添加功能");
			return;
		}

                Intent intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, null, currentSettingRoom, 0);
                startActivity(intent);

	}

	/**
	 * Handles a response according to currentType; an empty result only shows a weak-signal toast.
	 */
	@Override
	public void loadData(String result) {

		if (currentLoadState == 1) {
			refresh.setRefreshing(false);

			if (TextUtils.isEmpty(result)) {
				ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
				return;
			}
			switch (currentType) {
			case 1:
				// A full list reload replaces the room's devices, so the old entries are cleared
				// before dealData appends new ones.
				devices.clear();
				dealData(result);
				break;
			case 2:
			case 3:
				dealData(result);
				break;

			// Scene list response: only status 0 caches the data and parses it; resultCode is read
			// afterwards by loadState(2).
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.isNull("status")) {
						resultCode = jsonObject.getInt("status");
						if (resultCode==0) {
							String data = jsonObject.getString("data");
							VoiceApplication.voiceApplication.addValue("currentPatternString", data);
                            dealSceneMode(data);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * Rebuilds modeList from a JSON array of scene patterns; an empty array returns early and
	 * keeps the previous entries.
	 */
	private void dealSceneMode(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			// Cleared only after the array is known to be non-empty, so a failed parse keeps the
			// old entries.
			modeList.clear();

			for (int i = 0; i < jsonArray.length(); i++) {
				SceneModeBean sceneModeBean = JsonUtils
						.toGetSceneModeBean(jsonArray.getJSONObject(i));

				// Patterns that JsonUtils cannot convert are logged and skipped, not treated as
				// fatal.
				if (sceneModeBean == null) {
					LogUtils.e("loadData is json error to scene "
							+ " to SceneModeContent.java");
					continue;
				} else {


					String control = sceneModeBean.getControl();
					List<SceneModeDeviceBean> sceneModeDeviceBeans = JsonUtils
							.toGetSceneModeDeviceBeanList(control);
					if (sceneModeDeviceBeans != null) {
						for (int j = 0; j < sceneModeDeviceBeans.size(); j++) {

							// Each device entry takes its pattern's name so delDevice can name the
							// scene in its toast.
							sceneModeDeviceBeans
									.get(j).
											setSceneModeName(sceneModeBean
															.getPatternName());

							modeList.add(sceneModeDeviceBeans.get(j));

						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parses delete, reset and list responses; the success rule depends on currentType.
	 */
	private void dealData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			Object object = null;
			// Delete replies carry their code in "status", while reset and list replies carry it
			// in "state"; a missing key ends handling silently.
			if (currentType == 2) {
				if (jsonObject.isNull("status")) {
					return;
				}
				object = jsonObject.get("status");
			} else {
				if (jsonObject.isNull("state")) {
					return;
				}
				object = jsonObject.get("state");
			}

			if (currentType == 2 || currentType == 3) {
				// Success is 0 for delete and 1 for reset, e.g. {"state":1} after a reset shows
				// "删除成功"; a non-integer code shows no toast.
				if (object instanceof Integer) {
					boolean isSuccess = false;
					if (currentType == 2) {
						if ((int) object == 0) {
							isSuccess = true;
						}
					} else {
						if ((int) object == 1) {
							isSuccess = true;
						}
					}

					if (isSuccess) {
						ToastUtils.showMsg(mActivity, "删除成功");
						isResetData = true;
					} else {
						ToastUtils.showMsg(mActivity, "删除失败");
					}
				}

			} else {

				// A list reply counts only with state 1; it clears the changed flag, caches
				// "houseDevices" for later starts and appends this room's devices.
				if (object instanceof Integer) {
					int state = (int) object;
					if (state == 1) {

						sharedUtils.saveData(Finals.isDataChange,false);
						sharedUtils.commitData();

						String allHomeDevice_jsonString = jsonObject.getString("houseDevices");
						VoiceApplication.voiceApplication.addValue("allHomeDeviceString",allHomeDevice_jsonString);

						doDealAllDevice(allHomeDevice_jsonString);

					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends to devices and does not clear it, so callers must clear it first; a JSON error goes
	 * to the caller, which in initData falls back to the network.
	 */
	private void doDealAllDevice(String allHomeDevice_jsonString)
            throws JSONException {
        brandList.clear();
        JSONArray jsonArray = new JSONArray(allHomeDevice_jsonString);
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

		Map<String,Boolean> isClickMap = new HashMap<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            HomeDevice homeDevice = JsonUtils.toGetHomeDevice(jsonArray
                    .getJSONObject(i));
            // Skips entries that fail to convert or whose abled value is not 1.
            if (homeDevice == null || homeDevice.getAbled() != 1) {
                continue;
            } else {
                if (homeDevice.getRoom().equals(currentSettingRoom)) {
                    int deviceType = DevicesName.getDeviceType(homeDevice.getTypeNumber());

					// Devices of type 1 whose switch type is not 2 are also kept in brandList for
					// the binding check.
					if (deviceType==1) {
						int switchType = DevicesName.getSwitchType(homeDevice.getTypeNumber());
						if (switchType != 2) {
							brandList.add(homeDevice);
						}
					}

                    devices.add(homeDevice);

                }
            }

        }

    }

	/**
	 * Shows the grid when true; when false it hides the grid and shows the loading panel with a
	 * weak-signal message.
	 */
	private void deviceIdNUll(boolean isChange) {
		if (isChange) {
			roomListView.setVisibility(View.VISIBLE);
			layout_loadding_state.setVisibility(View.GONE);
		} else {
			roomListView.setVisibility(View.GONE);
			layout_loadding_state.setVisibility(View.VISIBLE);
			image_loadding.setVisibility(View.GONE);
			tv_loadding.setText("网络信号差,请检查一下");
		}

	}

	/**
	 * Loader state callback; only state 2 triggers the handling for the current request type, and
	 * any other state just shows the loading dialog for removal requests.
	 */
	@Override
	public void loadState(int state) {
		currentLoadState = state;
		if (currentLoadState == 2) {
			switch (currentType) {
			case 1:
				refresh.setRefreshing(false);
				// Appends the placeholder tile, then merges on/off states and shows the grid.
				HomeDevice homeDevice = new HomeDevice();
				homeDevice.setAlias("添加设备");
				devices.add(homeDevice);
				if (devices.size() != 0) {
					doSetSwitch(true);
					deviceIdNUll(true);
					adapter.notifyDataSetChanged();
				} else {
					deviceIdNUll(false);
				}
				break;
			case 2:
			case 3:
				// After a delete or reset, a successful result marks the data changed for other
				// screens and reloads this list.
				loadNetData.dismissDialog();
				if (isResetData) {
					sharedUtils.saveData(Finals.isDataChange,true);
					sharedUtils.commitData();
					isResetData = false;
					refresh.setRefreshing(true);
					onRefresh();
				}

				break;
			case 4:
				// For the scene list, any status other than 0 reports failure; otherwise the
				// pending device goes on to delDevice.
				if (resultCode != 0) {
					loadNetData.dismissDialog();
					ToastUtils.showMsg(mActivity, "删除失败!");
				} else {
					isLoaded = true;
					delDevice(delHomeDevice);

				}

				break;
			}

		} else {
			// While a removal or scene request runs, the loading dialog is shown once, with
			// getDialogisShow preventing a second dialog.
			switch (currentType) {
			case 2:
			case 3:
				if (!loadNetData.getDialogisShow()) {
					loadNetData.showLoadDialog(mActivity);
					loadNetData.setLoadText("");
				}

				break;
			case 4:
				if (!loadNetData.getDialogisShow()) {
					loadNetData.showLoadDialog(mActivity);
					loadNetData.setLoadText("");
				}

				break;
			}

		}

	}

	/**
	 * Rebuilds switchDevice from the cached status JSON when asked or when it is empty, then
	 * copies on/off states onto matching devices. With no cached status it broadcasts
	 * "action_updata_device_info" and returns without touching the grid.
	 */
	private void doSetSwitch(boolean isNeed) {
		if (isNeed || (switchDevice.size() == 0)) {
			String allDeviceStatusString = (String) VoiceApplication.voiceApplication.getValue("allDeviceStatusString");
			if (TextUtils.isEmpty(allDeviceStatusString)) {
				mActivity.sendBroadcast(new Intent("action_updata_device_info"));
				return;

			}
			try {
				switchDevice.clear();
				JSONObject jsonObject = new JSONObject(allDeviceStatusString);
				if (!jsonObject.isNull("switch")) {
					JSONArray allSwitch = jsonObject.getJSONArray("switch");
					if (allSwitch == null || allSwitch.length() == 0) {
					} else {
						for (int i = 0; i < allSwitch.length(); i++) {
							// Each "switch" element has an "address" plus an "other" array of
							// channels, each giving "switchNo" and a boolean "state".
							String switchone = allSwitch.getString(i);
							JSONObject switchesjson = new JSONObject(switchone);
							String addrid = switchesjson.getString("address");
							JSONArray otherDevice = switchesjson
									.getJSONArray("other");

							if (jsonObject == null || otherDevice.length() == 0) {
							} else {
								for (int j = 0; j < otherDevice.length(); j++) {
									JSONObject deviceBean = otherDevice
											.getJSONObject(j);
									String switchNumber = deviceBean
											.getString("switchNo");
									boolean isSwitchOn = deviceBean
											.getBoolean("state");
									HomeDevice switchSingleDevice = new HomeDevice();
									switchSingleDevice.setAddrid(addrid);
									switchSingleDevice
											.setSwitchNumber(switchNumber);
									// Switch channel records are tagged "0001" so the matching
									// loop compares both address and switch number.
									switchSingleDevice.setTypeNumber("0001");
									switchSingleDevice.setSwitch(isSwitchOn);
									switchDevice.add(switchSingleDevice);
								}
							}
						}
					}
				}

				if (!jsonObject.isNull("air")) {
					String allAir = jsonObject.getString("air");
					// An empty "air" string returns here, before the matching loop and the adapter
					// refresh.
					if (TextUtils.isEmpty(allAir)) {
						return;
					}
					JSONArray allAirJSON = new JSONArray(allAir);
					if (allAirJSON == null || allAirJSON.length() == 0) {
					} else {
						for (int i = 0; i < allAirJSON.length(); i++) {
							String single = allAirJSON.getString(i);
							JSONObject singleJSon = new JSONObject(single);
							if (singleJSon == null) {
								continue;
							}
							String switchNumber = singleJSon
									.getString("address");
							boolean isSwitchOn = singleJSon
									.getBoolean("state");

							HomeDevice devices = new HomeDevice();
							devices.setSwitchNumber(switchNumber);
							// Air records are tagged "0020" and matched by switch number alone.
							devices.setTypeNumber("0020");
							devices.setSwitch(isSwitchOn);
							switchDevice.add(devices);

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Matching: a "0001" record with addrid A and switchNumber "2" updates only a device with
		// addrid A and switchNumber "2"; a "0020" record updates devices of type "0011" or "0020"
		// with the same switch number.
		for (int i = 0; i < switchDevice.size(); i++) {
			HomeDevice homeDevice = switchDevice.get(i);
			for (int j = 0; j < devices.size(); j++) {

				if (homeDevice.getTypeNumber().equals("0001")) {
					if (homeDevice.getAddrid().equals(
							devices.get(j).getAddrid())
							&& homeDevice.getSwitchNumber().equals(
									devices.get(j).getSwitchNumber())) {
						devices.get(j).setSwitch(homeDevice.isSwitch());
					}

				} else if (homeDevice.getTypeNumber().equals("0020")) {
					// Devices without a type or switch number, such as the placeholder, are
					// skipped before the string comparisons.
					if (!TextUtils.isEmpty(devices.get(j).getTypeNumber())&&!TextUtils.isEmpty(devices.get(j).getSwitchNumber())) {
						if (devices.get(j).getTypeNumber().equals("0011")||devices.get(j).getTypeNumber().equals("0020")) {

							if (homeDevice.getSwitchNumber().equals(
									devices.get(j).getSwitchNumber())) {
								devices.get(j).setSwitch(homeDevice.isSwitch());
							}
						}

					}
				}

			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Grid adapter that reads the fragment's devices list directly, so changes to that list show
	 * after notifyDataSetChanged.
	 */
	class MyItemAdapter extends ItemAdapter<HomeDevice> {

		public MyItemAdapter(List<HomeDevice> datas) {
			super(datas);
		}

		@Override
		public int getType(int position) {
			return 1;
		}

		@Override
		public int getCount() {
			// The count follows devices, including the trailing placeholder.
			return devices == null ? 0 : devices.size();
		}

		/**
		 * Binds one tile; the placeholder gets an icon chosen by its alias and an empty room line,
		 * and other devices get the switch icon, detail text and device image.
		 */
		@Override
		public void convert(ViewHolder helper, HomeDevice bindHomeBean,
				int position) {
			HomeDevice homeDevice = devices.get(position);
			String deviceName = homeDevice.getAlias();
			helper.setText(R.id.tv_home_device_name, deviceName, position);
			helper.getView(R.id.iv_remove).setVisibility(View.GONE);
			ImageView image_switch_on_and_off = (ImageView) helper
					.getView(R.id.image_switch_on_and_off);
			image_switch_on_and_off.setVisibility(View.INVISIBLE);

			if (devices.get(position).getAlias().equals("添加设备")) {
				int deviceImageResIdNew = DevicesName
						.getRoomImageResIdNew(homeDevice.getAlias());
				helper.setImageResource(R.id.iv_home_device_icon,
						deviceImageResIdNew);

				helper.setText(R.id.tv_home_device_bind_room, "", position);
			} else {
				helper.setText(R.id.tv_home_device_name, deviceName, position);
				DevicesName.isSwitchShow(homeDevice.getTypeNumber(),
						image_switch_on_and_off, homeDevice.isSwitch());

				TextView textView = (TextView) helper
						.getView(R.id.tv_home_device_bind_room);
				DevicesName.setDeviceTextDetail(textView, homeDevice);

				ImageView imageView = (ImageView) helper
						.getView(R.id.iv_home_device_icon);
				DevicesName.setDeviceImage(imageView,
						homeDevice.getTypeNumber(), homeDevice.getAlias());

			}

			RelativeLayout layout_item = (RelativeLayout) helper
					.getView(R.id.layout_item);
			// The position is stored as the tag so the click listeners can find the device, and
			// the last position means the placeholder.
			layout_item.setTag(position);
			layout_item.setOnClickListener(new MyClickListener());
			layout_item.setOnLongClickListener(new MyLongClickListener());

		}

		@Override
		public ViewHolder getHolder(ViewGroup parentView, int viewType) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.adapter_smart_home_device_item, null);
			return new ViewHolder(mActivity, view, parentView);
		}
	}

	/**
	 * Long press: the last tile opens the add screen; any other tile asks to confirm removal. It
	 * returns false only for a position outside the list.
	 */
	class MyLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View arg0) {
			boolean isOk = true;
			if (arg0 instanceof RelativeLayout) {
				int pos = (Integer) arg0.getTag();
				if (pos < 0 || pos >= devices.size()) {
					isOk = false;
				} else {
					if (pos == devices.size() - 1) {
						addRoom();
					} else {
						final HomeDevice homeDevice = devices.get(pos);

						final DialogUtils dialogUtils = new DialogUtils(mActivity);
						dialogUtils.showSmartDialog("", "确认移除此设备吗？", "取消",
								"确定", 1, 2);

						dialogUtils.setIDialog(new DialogUtils.IDialog() {
							@Override
							public void operation(int cancleOrSure) {
								dialogUtils.dismissDialog();
								switch (cancleOrSure) {
								// Button 1 is cancel; any other value proceeds with removal.
								case 1:
									break;

								default:

									// Removal is refused while the device is offline.
									if (MainService.isDeviceCurrentOffLine()) {
										ToastUtils.showMsg(mActivity,
												"设备已离线,不支持删除功能");
										return;
									}

									int deviceType = DevicesName
											.getDeviceType(homeDevice.getTypeNumber());

									if (deviceType == 1) {
										int switchType = DevicesName
												.getSwitchType(homeDevice.getTypeNumber());
										if (switchType != 2) {
											// A type-1 switch that is not of switch type 2 is
											// refused when any brandList entry's attach brand
											// address equals its addrid.
											if (brandList != null &&brandList.size() != 0) {
												boolean isYou = false;
												for (int i = 0; i < brandList.size(); i++) {
													HomeDevice device = brandList.get(i);
													AttachBean attachBean = device.getAttachBean();
													if (attachBean != null) {
														String brandAddress = attachBean.getBrandAddress();
														if (!TextUtils.isEmpty(brandAddress)) {
															if (brandAddress.equals(homeDevice.getAddrid())) {
																isYou = true;
															}
														}
													}
												}
												if (isYou) {
													ToastUtils.showMsg(mActivity, "该设备已被双控开关绑定!");
													return;
												}
											}
										}
									}

									// Without scene data the device is held in delHomeDevice and
									// the pattern list is fetched; loadState(2) with currentType 4
									// then calls delDevice.
									if (!isLoaded) {
										delHomeDevice = homeDevice;
										loadSceneMode();
									} else {
										delDevice(homeDevice);
									}

									break;
								}
							}
						});
					}
				}
			}
			return isOk;
		}

	}

	/**
	 * Fetches the scene patterns as request type 4; resultCode starts at -1, so a reply without
	 * status 0 counts as failure.
	 */
	private void loadSceneMode() {
		currentType = 4;
		loadList.clear();
		resultCode = -1;
		sceneModeBeans.clear();
		loadList.add(new LoadDataBean("accountUuid", uuid));
		loadNetData.loadData(loadList, "/zhongkong/user/pattern/list", null, 1);
	}

	/**
	 * Tap: the last tile opens the add screen; other tiles open a detail screen chosen by device
	 * type, with the device's fields in a bundle.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (arg0 instanceof RelativeLayout) {
				int pos = (Integer) arg0.getTag();
				if (pos < 0 || pos >= devices.size()) {
					return;
				} else {
					if (pos == devices.size() - 1) {
						addRoom();
					} else {
						final HomeDevice homeDevice = devices.get(pos);

						String typeNumber = homeDevice.getTypeNumber();

						Bundle bundle = new Bundle();
						bundle.putString("DeviceAddrid",
								homeDevice.getAddrid());
						bundle.putString("DeviceTypeNumber",
								homeDevice.getTypeNumber());
						bundle.putString("DeviceType",
								homeDevice.getType());
						bundle.putString("DeviceBrandNumber",
								homeDevice.getBrandNumber());
						bundle.putString("DeviceBrand",
								homeDevice.getBrand());
						bundle.putString("DeviceAlias",
								homeDevice.getAlias());
						bundle.putString("SwitchNumber",
								homeDevice.getSwitchNumber());
						bundle.putString("DeviceAttach",
								homeDevice.getAttach());
						bundle.putString("DeviceId",
								homeDevice.getDeviceId());
						bundle.putInt("SmartHomeType",
								1);
						bundle.putSerializable("homeDevice", homeDevice);

						Intent intent = null;

						// The mode passed to the add-device screen depends on the device type: 3
						// for types 1, 3 and 5 and for type 4 with a device type name, 2 for type
						// 2, and 1 for type 6 and others.
						switch (DevicesName.getDeviceType(typeNumber)) {
						case 1:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 3);
                                startActivity(intent);
							break;
						case 2:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 2);
                                mActivity.startActivity(intent);
							break;
						case 3:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 3);
                                mActivity.startActivity(intent);

							break;
						case 4:
							String deviceType = homeDevice.getDeviceType();
							// A type-4 device with no device type name opens the remote screen
							// with SmartHomeType set to 2.
							if (TextUtils.isEmpty(deviceType)) {

								intent = new Intent(mActivity,
										RemoteActivity.class);
								bundle.putInt("SmartHomeType",
										2);
								intent.putExtras(bundle);
								mActivity.startActivity(intent);
							} else {
								// A named type-4 device also passes the value DevicesName.getT
								// gives for its name.
								bundle.putInt("T", DevicesName
										.getT(homeDevice.getDeviceType()));
								bundle.putString("DeviceTypeName",
										homeDevice.getDeviceType());
                                    intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 3);
                                    startActivity(intent);
							}

							break;
						case 5:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 3);
                                startActivity(intent);
							break;
						case 6:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 1);
                                startActivity(intent);
							break;
						default:
                                intent = SmartHomeAddDeviceActivity.getActionIntent(mActivity, bundle, currentSettingRoom, 1);
                                startActivity(intent);
							break;
						}

						// When routing yields no intent, the tap instead offers removal through
						// the reset endpoint as request type 3.
						if (intent == null) {

							final DialogUtils dialogUtils = new DialogUtils(
									mActivity);

							dialogUtils.showSmartDialog("", "确认移除此设备吗？", "取消",
									"确定", 1, 2);

							dialogUtils.setIDialog(new DialogUtils.IDialog() {
								@Override
								public void operation(int cancleOrSure) {
									dialogUtils.dismissDialog();
									switch (cancleOrSure) {
									case 1:
										break;

									default:
										List<LoadDataBean> paramsList = new ArrayList<>();
										paramsList.add(new LoadDataBean(
												"addrid", homeDevice.getAddrid()));
										paramsList
												.add(new LoadDataBean(
														"switchNumber",
														homeDevice
																.getSwitchNumber()));

										paramsList
												.add(new LoadDataBean(
														"accountUuid",
														uuid));

										currentType = 3;
										loadNetData
												.loadData(paramsList,
														"/zhongkong/home/house/reset",
														null, 1);
									}
								}
							});

						}

					}
				}
			}

		}
	}

	/**
	 * The first start after initData is skipped; later starts register the listener again and
	 * reload only if another screen flagged the data as changed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isStart) {
			isStart = false;
		} else {
			if (loadNetData == null) {
				loadNetData = LoadNetDataImpl.getInstance();
			}
			loadNetData.setLoadNetDataInter(RoomListDetailContent.this);
			isDataChange = (boolean) sharedUtils.getData(Finals.isDataChange,false);
			if (isDataChange) {
				refresh.setRefreshing(true);
				onRefresh();
			}
		}
	}

	/**
	 * Closes the loading dialog and unregisters the receiver; the null check covers the case where
	 * no room was set and no receiver was registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadNetData != null) {
			loadNetData.dismissDialog();
		}

		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("onResume", "onResume  start ");
	}

	/**
	 * Closes a visible loading dialog when the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (loadNetData != null && loadNetData.getDialogisShow()) {
			loadNetData.dismissDialog();
		}
	}

	/**
	 * Looks for the device among the scene entries, matching both addrid and switchNumber, and
	 * stops at the first match.
	 */
	private void delDevice(final HomeDevice homeDevice) {

		// A delete or reset request is sent only when no scene entry matches this device's addrid
		// and switchNumber.
		boolean notInAnyScene = true;

		SceneModeDeviceBean mallMode = null;
		if (modeList.size() != 0) {
			for (int i = 0; i < modeList.size(); i++) {
				SceneModeDeviceBean sceneModeDeviceBean = modeList.get(i);

				if (sceneModeDeviceBean.getAddrid().equals(
						homeDevice.getAddrid())
						&& sceneModeDeviceBean.getSwitchNumber().equals(
								homeDevice.getSwitchNumber())) {
					notInAnyScene = false;
					mallMode = sceneModeDeviceBean;
					break;
				}
			}
		}

		if (notInAnyScene) {
			String typeNumber = homeDevice.getTypeNumber();

			List<LoadDataBean> loadDataBeans = new ArrayList<>();
			loadDataBeans
					.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
			loadDataBeans.add(new LoadDataBean("switchNumber", homeDevice
					.getSwitchNumber()));

			loadDataBeans.add(new LoadDataBean("accountUuid", uuid));

			// Types that are neither isHongwai nor "0010" are reset as request type 3; the others
			// are deleted as type 2, which decides which reply key dealData reads.
			if (!DevicesName.isHongwai(typeNumber) && !typeNumber.equals("0010")) {
				currentType = 3;
				loadNetData.loadData(loadDataBeans,
						"/zhongkong/home/house/reset", null, 1);
			} else {
				currentType = 2;
				loadNetData.loadData(loadDataBeans,
						"/zhongkong/home/house/delete", null, 1);
			}

		} else {

			// Tells the user which scene must be unbound first.
			if (mallMode != null) {
				String sceneModeName = mallMode.getSceneModeName();
				ToastUtils.showMsg(mActivity, "请解除" + sceneModeName + "绑定!");
			}

			// Closes the dialog left open by the scene-list request, since no request follows.
			if (loadNetData.getDialogisShow()) {
				loadNetData.dismissDialog();
			}
		}
	}


	/**
	 * Listens for "action_device_info_change" so switch states refresh while the screen is shown.
	 */
	private void initReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_device_info_change");
		myReceiver = new MyReceiver();
		mActivity.registerReceiver(myReceiver, myIntentFilter);

	}


	/**
	 * On each device-info change it forces doSetSwitch to rebuild the on/off records from the
	 * cache and redraw the grid.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action){
				case "action_device_info_change":
					doSetSwitch(true);
					break;
			}
		}
	}

}
