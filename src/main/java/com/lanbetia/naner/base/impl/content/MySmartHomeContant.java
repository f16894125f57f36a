/*
 * Shows the smart-home page as one RecyclerView whose rows are built in list3: a header image,
 * section titles, one row per room, one per scene mode and two fixed brand rows. Data comes back
 * through the shared LoadNetDataImpl: loadData parses the reply of the current request according
 * to currentLoadType, and loadState with a finishing state either chains a device load (type 3 or
 * 1) into a scene-mode load (type 2) or rebuilds list3. The raw JSON of each successful load is
 * cached in VoiceApplication and reused by initData and by the pattern-change broadcast, unless
 * SharedUtils flags report that the data changed. Clicks on rows and section titles open
 * SmartHomeActivity or SmartHomeChildActivity with different extras.
 */
package com.lanbetia.naner.base.impl.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lanbetia.naner.activity.SmartHomeActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.inter.OnStateChangeListener;
import com.lanbetia.naner.base.impl.inter.StateManager;
import com.lanbetia.naner.bean.BindHomeBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.RecyclerBean;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.mvp.presenter.presenterImpl;
import com.lanbetia.naner.mvp.view.LoadDataView;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能家居
 *
 */
public class MySmartHomeContant extends BasePager  implements LoadDataView, LoadNetDataInter, LoadNetTimeOutInter,OnStateChangeListener{
	private WaveSwipeRefreshLayout refresh;
	public View mRootView;
	private MyTitleBar rl_titlebar_bg;
	private RecyclerView recyclerView;
	private List<RecyclerBean> list1 = new ArrayList<RecyclerBean>();
	/**
	 * Brand rows, filled by getData and then copied into list3. getData does not clear it, so
	 * every caller clears it first.
	 */
	private List<RecyclerBean> list2 = new ArrayList<RecyclerBean>();
	/**
	 * Rows the adapter shows, in display order. Each rebuild puts the header image at index 0 and
	 * the my-room title at index 1, and dealData relies on that by inserting room rows from index
	 * 2.
	 */
	private List<RecyclerBean> list3 = new ArrayList<RecyclerBean>();
	private List<SkillInfo> infoList = new ArrayList<SkillInfo>();
	// 智能家居新增的P层
	private presenterImpl presenter;
	private static int count = 0;
	private List<HomeDevice> homeDeviceList;
	/**
	 * Rooms with their devices, filled by doDealAllDevice or by the type 1 branch of loadData, and
	 * read by dealData.
	 */
	private List<BindHomeBean> bindHomeList = new ArrayList<>();
	/**
	 * These tags are set on section-title views in convert, and textListener maps them to the
	 * child page to open.
	 */
	private static final int tag_room_list= 11;//房间列表
	private static final int tag_device_list= 10;//设备列表
	private static final int tag_scene_mode= 12;//模式列表
	private String uuid;
	private boolean isDataChange;
	/**
	 * -1 means no load is in progress and 1 means a load has started. loadData drops replies
	 * unless this is 1, and loadState ignores a finishing state while it is -1.
	 */
	private int currentLoadState = -1;
	/**
	 * Whether the device step succeeded. loadState uses it to decide between chaining to the
	 * scene-mode load and showing the fallback rows, and whether dealData adds room rows.
	 */
	private boolean resultState = false;
	private  boolean isFirst = true;
	private int currentLoadType = 1;// 1 绑定的 2 情景模式 3全屋设备
	/**
	 * Set to 0 once a pattern list has been parsed, and reset to -1 by loadSceneMode. Scene-mode
	 * rows are added only when it is 0.
	 */
	private int resultCode = -1;
	private SharedUtils sharedUtils;

	private LoadNetDataImpl loadNetData;
	List<LoadDataBean> loadList = new ArrayList<>();

	private List<SceneModeBean> sceneModeBeans = new ArrayList<SceneModeBean>();
	private MyReceiver myReceiver;
	/**
	 * Image of the header row. loadState overrides it per rebuild with the big image of the mode
	 * whose remark is "1".
	 */
	private int current_pattern_image = R.mipmap.icon_smart_home_bg;
	private View tv_onLine_show;

	/**
	 * initData dereferences refresh, recyclerView and the title bar, so those views must already
	 * be found by initView before this constructor body runs.
	 */
	public MySmartHomeContant(Activity mActivity) {
		super(mActivity);
		this.initData();
		this.initEvent();
	}

	//初始化View
	@Override
	public View initView() {
		mRootView = View.inflate(mActivity, R.layout.content_smart_home, null);
		refresh = (WaveSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
		rl_titlebar_bg = (MyTitleBar) mRootView.findViewById(R.id.rl_titlebar_bg);
		recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
		TextView tv = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
		tv.setText("智能家居");

		tv_onLine_show = mRootView.findViewById(R.id.tv_onLine);
		return mRootView;
	}

	// 初始化数据
	@Override
	public void initData() {
		// Registers for online-state callbacks, which drive onStateChange; onDestory removes the
		// registration.
		StateManager.getInstance().addListener(this);
		rl_titlebar_bg.init();
		presenter = new presenterImpl(this,mActivity);
		refresh.setColorSchemeColors(mActivity.getResources().getColor(R.color.red),
				mActivity.getResources().getColor(R.color.gray1));
		// 刷新颜色, 设置刷新的颜色
		refresh.setWaveRGBColor(240, 240, 240);
		// 设置滑动的高度
		int height = ScreenUtil.getScreentUtils(mActivity).heightPixels / 4;
		refresh.setMaxDropHeight(height);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerView.setAdapter(adapter);
		// The loader is a shared instance, so these calls point its timeout and data callbacks at
		// this page. cancelRun then stops any run still going before a new request is made.
		loadNetData = LoadNetDataImpl.getInstance();
		loadNetData.setScanTimeOutInter(MySmartHomeContant.this);
		loadNetData.setTimeout(12);
		loadNetData.setLoadNetDataInter(MySmartHomeContant.this);
		loadNetData.cancelRun();
		sharedUtils = new SharedUtils(mActivity);
		uuid = (String) sharedUtils.getData("Uuid", "");
		isDataChange = (boolean)sharedUtils.getData(Finals.isDataChange,false);
		boolean isChangePattern = (boolean)sharedUtils.getData(Finals.isChangePattern,false);
		String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
		String allHomeDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
		// Cache path: when cached device JSON exists and no data-change flag is set, the rooms are
		// rebuilt from it without a device request.
		if(!TextUtils.isEmpty(allHomeDevice)&&!isDataChange){
			try {
				list3.clear();
				doDealAllDevice(allHomeDevice);
				// Without a cached pattern, or when the pattern flag is set, only scene modes are
				// fetched. resultState is set to true so that dealData still adds the cached rooms
				// once the modes arrive.
				if(TextUtils.isEmpty(currentPattern)||isChangePattern){
					resultState = true;
					loadSceneMode();
				}else{
					// Setting type 2 and state 1 lets the loadState(2) call below pass its early
					// return and render the cached rooms and modes at once.
					doDealPattern(currentPattern);
					currentLoadType = 2;
					currentLoadState = 1;
					resultState = true;
					loadState(2);
				}
				// The cached path registers the receiver and returns early, so the code below
				// (spinner and network load) runs only when there is no usable cache.
				initReceiver();
				return;
			} catch (JSONException e) {
				// A parse error falls through to the full network load below.
				e.printStackTrace();
			}
		}
		// 加载全部设备
		refresh.setRefreshing(true);
		loadAllDevice();
		initReceiver();
	}

	//刷新事件
	public void initEvent() {
		// Lists are emptied and the adapter notified before the reload, so the old rows disappear
		// while the request runs. When offline, the spinner is stopped and a toast is shown
		// instead.
		refresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtils.e("  waveRefresh is start Refresh");
				if (MainService.isNetWork()) {
					bindHomeList.clear();
					list3.clear();
					list2.clear();
					adapter.notifyDataSetChanged();
					loadAllDevice();
				} else {
					refresh.setRefreshing(false);
					ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		isDataChange = (boolean)sharedUtils.getData(Finals.isDataChange,false);
		boolean isChangePattern = (boolean)sharedUtils.getData(Finals.isChangePattern,false);
		if(!isFirst){
			if(isDataChange){
				//数据发生了改变
				if(refresh!=null){
					refresh.setRefreshing(true);
					loadAllDevice();
				}
			}else{
				if(isChangePattern){
					resultState = true;
					loadSceneMode();
				}
			}

		}
		isFirst = false;

	}

	@Override
	public void onStateChange(boolean isShow) {
		if(tv_onLine_show!=null){
			tv_onLine_show.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}


	/**
	 * 加载绑定设备
	 */
	private void loadBindDevice() {
		currentLoadType = 1;
		loadList.clear();
		bindHomeList.clear();
		resultState = false;
		loadList.add(new LoadDataBean("accountUuid",uuid));
		loadNetData.loadData(loadList, "/zhongkong/home/listHouseDevice", null,1);
	}


	/**
	 * 加载全屋设备
	 */
	private void loadAllDevice() {
		currentLoadType = 3;
		loadList.clear();
		resultState = false;
		loadList.add(new LoadDataBean("accountUuid",uuid));
		loadNetData.loadData(loadList, "/zhongkong/home/listHouse", null,1);
	}

	/**
	 * 加载模式
	 */
	private void loadSceneMode() {
		currentLoadType = 2;
		loadList.clear();
		resultCode = -1;
		sceneModeBeans.clear();
		loadList.add(new LoadDataBean("accountUuid",uuid));
		loadNetData.loadData(loadList, "/zhongkong/user/pattern/list", null,1);
	}


	@Override
	public void loadData(String data) {
		if(currentLoadState != 1){
			return;
		}
		if(TextUtils.isEmpty(data)){
			return;
		}
		// Type 1 expects a boolean "state" and a "rooms" array. Rooms with an empty or "null" name
		// are skipped only when they have no devices; unnamed rooms with devices are kept.
		if(currentLoadType == 1){
			//加载绑定设备
			try {
				JSONObject jsonObject = new JSONObject(data);
				if(!jsonObject.isNull("state")){
					Object stateType = jsonObject.get("state");
					if(stateType instanceof Boolean){
						boolean state = (boolean) stateType;
						resultState = state;
						if(state){
							//加载成功
							JSONArray bindRooms = jsonObject.getJSONArray("rooms");
							for (int i = 0;i<bindRooms.length();i++){
								JSONObject jsonObj = bindRooms.getJSONObject(i);
								String roomName = jsonObj.getString("roomName");
								homeDeviceList = new ArrayList<>();
								JSONArray bindHouseDevices = jsonObj.getJSONArray("houseDevices");
								if(TextUtils.isEmpty(roomName)||"null".equals(roomName)){
									if(bindHouseDevices.length()==0){
										continue;
									}
								}
								for(int j = 0;j<bindHouseDevices.length();j++){
									HomeDevice homeDevice = JsonUtils.toGetHomeDevice(bindHouseDevices.getJSONObject(j));
									if(homeDevice == null){
										LogUtils.e("解析错误--->"+bindHouseDevices.getJSONObject(j).toString());
										continue;
									}
									homeDeviceList.add(homeDevice);
								}
								BindHomeBean bindHome = new BindHomeBean();
								bindHome.setRoomName(roomName);
								bindHome.setHomeDevices(homeDeviceList);
								bindHomeList.add(bindHome);
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(currentLoadType == 2){
			//加载模式
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Type 2 succeeds only on "status" 0. It then clears the pattern flag, caches the
				// raw "data" string for initData and the receiver, and parses it.
				if(!jsonObject.isNull("status")){
					resultCode = jsonObject.getInt("status");
					if(resultCode == 0){
						sharedUtils.saveData(Finals.isChangePattern,false);
						sharedUtils.commitData();
						String dataString = jsonObject.getString("data");
						VoiceApplication.voiceApplication.addValue("currentPatternString",dataString);
						doDealPattern(dataString);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(currentLoadType == 3){
			//加载全屋设备
			try {
				JSONObject jsonObject = new JSONObject(data);
				if(!jsonObject.isNull("state")){
					Object stateType = jsonObject.get("state");
					// Type 3 succeeds only on an integer "state" of 1. A state of any other type
					// leaves resultState false. On success it clears the data-change flag and
					// caches the "houseDevices" string.
					if(stateType instanceof Integer){
						int state = (int) stateType;
						if(state!=1){
							resultState = false;
						}else{
							resultState = true;
							sharedUtils.saveData(Finals.isDataChange,false);
							sharedUtils.commitData();
							String dataString = jsonObject.getString("houseDevices");
							VoiceApplication.voiceApplication.addValue("allHomeDeviceString",dataString);
							doDealAllDevice(dataString);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void loadState(int state) {
		if(currentLoadState==-1&&state ==2){
			//本次加载已处理完毕，忽略该回调
			return;
		}
		currentLoadState = state;
		if(currentLoadState==1){
			recyclerView.setVisibility(View.VISIBLE);
		}else{
			if(currentLoadType == 1||currentLoadType == 3){
				//绑定设备或全屋设备加载结束
				if(resultState){
					loadNetData.stopTimeout();
					//加载模式
					loadSceneMode();

				}else{
					recyclerView.setVisibility(View.VISIBLE);
					list3.clear();
					list2.clear();
					// Device step failed: only the header, my-room title and scene-mode title are
					// added before getData, so no room or mode rows appear.
					list3.add(new RecyclerBean(0,"",current_pattern_image,"",null));
					list3.add(1,new RecyclerBean(1, getString(R.string.string_my_room), 0, "", null));
					list3.add(new RecyclerBean(1, getString(R.string.string_scene_mode), 0, "", null));
					getData();
					adapter.notifyDataSetChanged();
					currentLoadState = -1;
					refresh.setRefreshing(false);
				}

			}else if (currentLoadType == 2){
				//模式加载结束
				recyclerView.setVisibility(View.VISIBLE);
				list3.clear();
				list2.clear();
				list3.add(new RecyclerBean(0,"",current_pattern_image,"",null));
				// list3 holds one item here, so inserting at index 1 is the same as appending.
				list3.add(1,new RecyclerBean(1, getString(R.string.string_my_room), 0, "", null));
				if(resultState){
					// Inserts the room rows from index 2, between the my-room title and the
					// scene-mode title added next.
					dealData();
				}
				list3.add(new RecyclerBean(1, getString(R.string.string_scene_mode), 0, "", null));
				if(resultCode==0){
					// Reorders the parsed modes into the order of the scene_mode_name array and
					// drops modes whose names are not in it. For example, array [A, B] and parsed
					// [B, C] give [B].
					List<SceneModeBean> beans = new ArrayList<>();
					String[] stringArray = mActivity.getResources().getStringArray(R.array.scene_mode_name);
					for (int i = 0;i<stringArray.length;i++){
						SceneModeBean funBean = null;
						for(int j = 0;j<sceneModeBeans.size();j++){
							if(stringArray[i].equals(sceneModeBeans.get(j).getPatternName())){
								funBean = sceneModeBeans.get(j);
								break;
							}
						}
						if(funBean!=null){
							beans.add(funBean);
						}
					}
					sceneModeBeans.clear();
					sceneModeBeans.addAll(beans);
					for (int i = 0;i<sceneModeBeans.size();i++){
						SceneModeBean sceneModeBean = sceneModeBeans.get(i);
						// Remark "1" marks the active mode; its big image replaces the header
						// image.
						if("1".equals(sceneModeBean.getRemark())){
							list3.get(0).setImgId(DevicesName.getSceneModeBigImageResId(sceneModeBean.getPatternName()));
						}
						list3.add(new RecyclerBean(2, sceneModeBean.getPatternName(),
								DevicesName.getSceneModeSmallImageResIdNew(sceneModeBean.getPatternName()),
								sceneModeBean.getDeviceDetail(), null));
					}

				}
				getData();
				adapter.notifyDataSetChanged();
				currentLoadState = -1;
				refresh.setRefreshing(false);
			}
		}

	}

	/**
	 * Groups devices whose abled value is 1 by room name, keeping rooms in first-seen order. For
	 * example, (Lamp, bedroom), (TV, living), (Fan, bedroom) give [bedroom: Lamp, Fan] and
	 * [living: TV]. An empty array leaves bindHomeList as it was.
	 */
	private void doDealAllDevice(String data) throws JSONException {
		JSONArray jsonArray = new JSONArray(data);
		if(jsonArray!=null&&jsonArray.length()!=0){
			bindHomeList.clear();
			Map<String,BindHomeBean> map = new HashMap<>();
			for(int i = 0;i<jsonArray.length();i++){
				HomeDevice homeDevice = JsonUtils.toGetHomeDevice(jsonArray.getJSONObject(i));
				if(homeDevice==null||homeDevice.getAbled()!=1){
					continue;
				}
				int currentIndex = -1;
				for (int j = 0;j<bindHomeList.size();j++){
					if(bindHomeList.get(j).getRoomName().equals(homeDevice.getRoom())){
						currentIndex = j;
						break;
					}
				}
				if(currentIndex==-1){
					List<HomeDevice> devices = new ArrayList<>();
					devices.add(homeDevice);
					bindHomeList.add(new BindHomeBean(homeDevice.getRoom(),devices));
				}else{
					bindHomeList.get(currentIndex).getHomeDevices().add(homeDevice);
				}
			}
		}
	}

	/**
	 * Patterns that fail to parse, or that have no devices, are skipped. detail joins aliases with
	 * a trailing space, e.g. "Lamp", "TV" gives "智能设备:Lamp TV ". An empty array leaves
	 * sceneModeBeans unchanged; a parsed one counts as a good result for loadState.
	 */
	private void doDealPattern(String data) throws JSONException {
		JSONArray jsonArray = new JSONArray(data);
		if(jsonArray!=null&&jsonArray.length()!=0){
			sceneModeBeans.clear();
			for(int i = 0;i<jsonArray.length();i++){
				SceneModeBean sceneModeBean = JsonUtils.toGetSceneModeBean(jsonArray.getJSONObject(i));
				if(sceneModeBean==null){
					LogUtils.e("loadData is json error to scene  to SceneModeContent.java");
					continue;
				}
				String control = sceneModeBean.getControl();
				List<SceneModeDeviceBean> sceneModeDeviceBeans = JsonUtils.toGetSceneModeDeviceBeanList(control);
				if(sceneModeDeviceBeans==null||sceneModeDeviceBeans.size()==0){
					//设备列表为空
					continue;
				}
				String detail = "";
				for (int j = 0;j<sceneModeDeviceBeans.size();j++){
					detail += sceneModeDeviceBeans.get(j).getAlias()+" ";
				}
				if(!TextUtils.isEmpty(detail)){
					detail = "智能设备:"+detail;
				}
				sceneModeBean.setDeviceDetail(detail);
				sceneModeBeans.add(sceneModeBean);
			}
			// Set even when every entry was skipped, so loadState then shows the scene-mode title
			// with no mode rows.
			resultCode = 0;
		}
	}

	/**
	 * Builds one type 2 row per room and inserts it at i + 2, so list3 must already hold at least
	 * the header and the my-room title, or add throws IndexOutOfBoundsException. Devices of type
	 * "0011" go into the infrared part and all others into the smart part. Trimming the trailing
	 * "| " leaves a space, so Lamp (0001) and TV (0011) give "智能设备:Lamp    红外设备:TV ".
	 */
	private void dealData(){
		for (int i = 0;i<bindHomeList.size();i++){
			String roomName = bindHomeList.get(i).getRoomName();
			int imageId = DevicesName.getRoomImageResIdNew(roomName);
			List<HomeDevice> devices = bindHomeList.get(i).getHomeDevices();
			StringBuilder sb = new StringBuilder();
			StringBuilder sb1 = new StringBuilder();
			for (int j = 0; j<devices.size();j++){
			if(!devices.get(j).getTypeNumber().equals("0011")){
				sb.append(devices.get(j).getAlias()+" | ");
			}else{
				sb1.append(devices.get(j).getAlias()+" | ");
			}
			}
			String content= "";
			if(!sb.toString().equals("")){
				content = sb.toString();
				if(content.endsWith("| ")){
					content = content.substring(0,content.length()-2);
				}
				content = "智能设备:"+content;
				if(!sb1.toString().equals("")) {
					String s = sb1.toString();
					if(s.endsWith("| ")){
						s = s.substring(0,s.length()-2);
					}
					content = content+"   红外设备:"+s;
				}
				}else{
				if(!sb1.toString().equals("")) {
					String s = sb1.toString();
					if(s.endsWith("| ")){
						s = s.substring(0,s.length()-2);
					}
					content = "红外设备:"+s;
				}
			}
			list3.add(i+2,new RecyclerBean(2, roomName, imageId, content, null));
			sb.setLength(0);
		}

	}

	@Override
	public void loadSuccess(int pageCount) {

	}

	@Override
	public void loadFail(String msg) {
	}


	@Override
	public void LoadData(List<?> list) {
		SharedUtils sharedUtils = new SharedUtils(mActivity);
		uuid = (String) sharedUtils.getData("Uuid", "");
		if (list.size() > 0) {
			Object object = list.get(0);
			if (object instanceof SkillInfo) {
				LogUtils.e("LoadData");
			} else {
				LogUtils.e("MySmartHomeContant LoadData类型转换异常");
				if (LoadDataImpl.oldMessageList != null) {
					LoadDataImpl.oldMessageList = null;
					LogUtils.e("TianXin", "List not null");
				} else {
					LogUtils.e("TianXin", "List null");
				}
				return;
			}
		}
		infoList = (List<SkillInfo>) list;
		if (infoList != null) {
			list3.clear();
			list2.clear();
			loadBindDevice();

		} else {
			LogUtils.e("TianXin", "list is null");
		}

		adapter.notifyDataSetChanged();

	}
	@Override
	public void showProgress() {

	}
	@Override
	public void hideProgress() {

	}

	@Override
	public void scanTimeout() {
		refresh.setRefreshing(false);
		recyclerView.setVisibility(View.VISIBLE);
		ToastUtils.showMsg(mActivity, "数据请求超时");
		list3.clear();
		list2.clear();
		loadNetData.cancelRun();
		list3.add(new RecyclerBean(0,"",current_pattern_image,"",null));
		list3.add(1,new RecyclerBean(1, getString(R.string.string_my_room), 0, "", null));
		if(currentLoadType == 1){
			list3.add(new RecyclerBean(1, getString(R.string.string_scene_mode), 0, "", null));
			getData();
		}else if(currentLoadType==2){
			if(resultState){
				dealData();
			}
		}
		if(currentLoadType != 1){
			list3.add(new RecyclerBean(1, getString(R.string.string_scene_mode), 0, "", null));
			getData();
		}

	}

	/**
	 * Appends the device-list and check-device titles, then the two fixed brand rows via list2,
	 * and notifies the adapter.
	 */
	public void getData() {
		list3.add(new RecyclerBean(1, getString(R.string.string_device_list), 0, "", null));
		list3.add(new RecyclerBean(1, getString(R.string.string_check_device), 0, "", null));
		list2.add(new RecyclerBean(4, getString(R.string.device_name1),
				DevicesName.getSupportBrandIcon(getString(R.string.device_name1)), ContantData.sms_company_name + ",打开客厅的床帘", null));
		list2.add(new RecyclerBean(4, getString(R.string.device_name2),
				DevicesName.getSupportBrandIcon(getString(R.string.device_name2)), ContantData.sms_company_name + ",主卧播放音乐", null));

		if (list2.size() == 0) {
			list3.add(new RecyclerBean(2, "没有添加任何技能", R.drawable.pic_box_unusual, "", null));
		} else {
			for (RecyclerBean view : list2) {
				list3.add(view);
			}
		}
		adapter.notifyDataSetChanged();

	}

	// recyclerView的每一个子项添加一个点击事件
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(android.view.View v) {
			// The position comes from the tag that convert stores on the row layout. The row is
			// dispatched by its title text: brand names open SmartHomeActivity with a brand
			// number, titles ending in "模式" open mode page 5 with the matching bean, and any other
			// title is treated as a room.
			int position = (int) v.getTag();
			RecyclerBean bean = list3.get(position);
			if (bean.getTitle().equals(getString(R.string.device_name1))) {

				Intent intent = new Intent(mActivity, SmartHomeActivity.class);
				intent.putExtra("brandNumber", "0001");
				mActivity.startActivity(intent);
			} else if (bean.getTitle().equals(getString(R.string.device_name2))) {
				Intent intent = new Intent(mActivity, SmartHomeActivity.class);
				intent.putExtra("brandNumber", "0002");
				mActivity.startActivity(intent);
			} else if(bean.getTitle().endsWith("模式")){
				//情景模式
				SceneModeBean currentMode = null;
				// If no mode has this name, currentMode stays null and the bundle carries a null
				// bean.
				for (int i = 0;i<sceneModeBeans.size();i++){
					if(sceneModeBeans.get(i).getPatternName().equals(bean.getTitle())){
						currentMode = sceneModeBeans.get(i);
						break;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("scene_mode_bean",currentMode);
				Intent intent = new Intent(mActivity, SmartHomeChildActivity.class);
				intent.putExtra("contentIndex",5);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {
				//房间名称
				SharedUtils sharedUtils = new SharedUtils(mActivity);
				// The room page reads the room name from shared preferences instead of an intent
				// extra.
				sharedUtils.saveData("currentSettingRoom",bean.getTitle());
				sharedUtils.saveData(Finals.isDataChange,false);
				sharedUtils.commitData();
				Intent intent = new Intent(mActivity, SmartHomeChildActivity.class);
				intent.putExtra("contentIndex",3);
				mActivity.startActivity(intent);
			}

		}
	};

	private android.view.View.OnClickListener textListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(android.view.View v) {
			// Maps the title tag to a child page: room list 1, device list 2, scene modes 4. The
			// check-device title has tag -1 and does nothing.
			switch (v.getId()) {
				case R.id.tv_title:
					int tag = (int)v.getTag();
					if(tag==-1){
						return;
					}
					if(tag==tag_device_list){
						Intent intent =  SmartHomeChildActivity.getActionIntent(mActivity,2);
						mActivity.startActivity(intent);
						return;
					}
					if(tag==tag_room_list){
						Intent intent =  SmartHomeChildActivity.getActionIntent(mActivity,1);
						mActivity.startActivity(intent);
						return;
					}
					if(tag==tag_scene_mode){
						//模式列表
						Intent intent =  SmartHomeChildActivity.getActionIntent(mActivity,4);
						mActivity.startActivity(intent);
						return;
					}
					break;
			}
		}
	};

	// 智能家居列表适配器
	private ItemAdapter adapter = new ItemAdapter<RecyclerBean>(list3) {
		int NULL_ITEM = 2;
		//判断对应的子项
		int My_equip= 3;
		int My_skill = 4;

		@Override
		public void convert(ViewHolder holder, RecyclerBean t, int position) {
			RecyclerBean bean = list3.get(position);
			int type = bean.getType();
			if (type == 0) {
				holder.setImageResource(R.id.image_view, bean.getImgId());
			} else if (type == 1) {
				String title = bean.getTitle();
				// Views are recycled, and the check-device row hides tv_next, so it is made
				// visible again on each bind.
				holder.getView(R.id.tv_next).setVisibility(android.view.View.VISIBLE);
				holder.getView(R.id.bottom_view).setVisibility(android.view.View.VISIBLE);
				TextView tv_next = (TextView) holder.getView(R.id.tv_next);
				TextView tv_title = (TextView) holder.getView(R.id.tv_title);
				if (title.equals(getString(R.string.string_my_room))) {

					tv_title.setText(getString(R.string.string_my_room));
					holder.getView(R.id.tv_title).setTag(tag_room_list);
					tv_next.setText(R.string.string_room_list);
					holder.setOnClickListener(R.id.tv_title, textListener);
				} else if (title.equals(getString(R.string.string_check_device))) {
					tv_title.setText(getString(R.string.string_check_device));
					tv_next.setVisibility(View.GONE);
					holder.getView(R.id.tv_title).setTag(-1);

				} else if (title.equals(getString(R.string.string_device_list))) {
					tv_next.setText("");
					tv_title.setText(getString(R.string.string_device_list));
					holder.getView(R.id.tv_title).setTag(tag_device_list);
					holder.setOnClickListener(R.id.tv_title, textListener);
				} else if (title.equals(getString(R.string.string_scene_mode))) {
					tv_next.setText("");
					tv_title.setText(getString(R.string.string_scene_mode));
					holder.getView(R.id.tv_title).setTag(tag_scene_mode);
					holder.setOnClickListener(R.id.tv_title, textListener);
				}
			} else if (type == 2) {
				holder.setImageResource(R.id.image_item, bean.getImgId());
				holder.setText(R.id.tv_title_name, bean.getTitle(), position);
				holder.setText(R.id.tv_contant, bean.getContant(), position);
				((RelativeLayout) holder.getView(R.id.layout_item)).setTag(position);
				holder.setOnClickListener(R.id.layout_item, listener);
			} else if (type == 3) {
				holder.setImageResource(R.id.image_item, bean.getImgId());
				holder.setText(R.id.tv_title_name, bean.getTitle(), position);
				holder.setText(R.id.tv_contant, bean.getContant(), position);
				((RelativeLayout) holder.getView(R.id.layout_item)).setTag(position);
				holder.setOnClickListener(R.id.layout_item, listener);
			} else if (type == 4) {
				// 设置厂商的图片
				ImageView image_item = (ImageView) holder.getView(R.id.image_item);
				// Image bytes are used when present; otherwise the row falls back to the resource
				// id.
				byte[] image = bean.getImage();
				if (image == null || image.length == 0) {
					image_item.setImageResource(bean.getImgId());
				} else {
					Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					image_item.setImageBitmap(bitmap);
				}
				holder.setText(R.id.tv_title_name, bean.getTitle(), position);
				holder.setText(R.id.tv_contant, bean.getContant(), position);
				((RelativeLayout) holder.getView(R.id.layout_item)).setTag(position);
				holder.setOnClickListener(R.id.layout_item, listener);

			}

		}

		@Override
		public ViewHolder getHolder(ViewGroup parent, int viewType) {
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			if (viewType == 0) {
				android.view.View view = inflater.inflate(R.layout.recycler_show_image, null);
				holder = new ViewHolder(mActivity, view, parent);
			} else if (viewType == 1) {
				android.view.View view = inflater.inflate(R.layout.recycler_show_text, null);
				holder = new ViewHolder(mActivity, view, parent);
			} else if (viewType == NULL_ITEM) {
				android.view.View view = inflater.inflate(R.layout.recycler_show_null_equip, null);
				holder = new ViewHolder(mActivity, view, parent);
			} else if (viewType == My_equip) {
				android.view.View view = inflater.inflate(R.layout.recycler_show_list_item, null);
				holder = new ViewHolder(mActivity, view, parent);
			} else if (viewType == My_skill) {
				android.view.View view = inflater.inflate(R.layout.recycler_show_list_item, null);
				holder = new ViewHolder(mActivity, view, parent);
			}
			return holder;
		}

		@Override
		public int getType(int position) {
			return list3.get(position).getType();
		}

		@Override
		public int getCount() {
			return list3.size();
		}

	};


	/**
	 * Resolves a string resource through the hosting activity, which convert and the click
	 * listeners use to match row titles.
	 */
	public String getString(int rec) {
		return mActivity.getResources().getString(rec);
	}

	/**
	 * 初始化广播
	 */
	public void initReceiver() {
		// initData runs again on each page selection and resume, so the receiver is registered once.
		if(myReceiver!=null){
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pattern_change");
		myReceiver = new MyReceiver();
		mActivity.registerReceiver(myReceiver,filter);
	}

	/**
	 * 注销广播并移除状态监听
	 */
	@Override
	public void onDestory() {
		super.onDestory();
		// The receiver may not have been registered, so it is unregistered only if present.
		// Unregistering an unregistered receiver throws IllegalArgumentException.
		if(myReceiver!=null){
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		StateManager.getInstance().remoteListener(this);
	}

	/**
	 * On action_pattern_change, rebuilds from the cached JSON as initData does, but ignores the
	 * data-change and pattern flags. The break after a successful rebuild skips the network
	 * fallback; an empty cache or a JSON error falls through to loadAllDevice.
	 */
	class MyReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch(action){
				case "action_pattern_change":
					String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
					String allHomeDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
					if(!TextUtils.isEmpty(allHomeDevice)){
						try {
							list3.clear();
							doDealAllDevice(allHomeDevice);
							if(TextUtils.isEmpty(currentPattern)){
								resultState = true;
								loadSceneMode();
							}else{
								doDealPattern(currentPattern);
								currentLoadType = 2;
								currentLoadState = 1;
								loadState(2);
							}
							break;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 加载全部设备
					refresh.setRefreshing(true);
					loadAllDevice();
					break;
				case "action_device_info_change":

					break;
			}
		}
	}

}
