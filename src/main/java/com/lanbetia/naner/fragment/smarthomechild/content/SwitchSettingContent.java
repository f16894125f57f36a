/*
 * Edits the settings of one smart-home switch or curtain device passed in the fragment arguments
 * and posts them to the server. initView binds the widgets, initData fills fields and the name
 * choices from the "homeDevice" argument, and initEvent wires the clicks; initData must run before
 * initEvent's save handler, since it sets uuid and loadNetData. Saving fills postList and calls
 * the shared LoadNetDataImpl, which reports back through loadState and loadData; a status of 0
 * marks data as changed and closes the activity. Two bottom dialogs let the user pick an alias
 * from nameList and, for two-key switches, a device to bind from devices.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关设置内容Fragment
 */
public class SwitchSettingContent extends BaseFragment implements LoadNetDataInter {

	private ImageButton mImbBack;
	private TextView mTvTitle;
	private TextView tv_device_name;
	private EditText ed_device_name;
	private RelativeLayout rl_room_name;
	private TextView tv_room_name_type,tv_room_name;
	private TextView tv_device_type_name;//设备类型名称
	private RelativeLayout rl_device_type;//设备类型布局
	private View mRootView;
	private Bundle bundle;
	private TextView tv_device_remark;   //设备别名
	private TextView tv_poup_dialog; //设备别名弹窗
	private ImageView iv_switch;
	/**
	 * Current on/off state shown by iv_switch; seeded from the attach bean, flipped on each tap,
	 * and sent in the attach JSON on save.
	 */
	private boolean isSwitchOpen=false;//设备开关状态
	private Dialog selectorDialog;
	private Button btn_save;
	private RelativeLayout rl_switch;
	private LoadNetDataImpl loadNetData;
	/**
	 * Last state passed to loadState; loadData only parses a result while this is 1, so the submit
	 * state must be reported before the result arrives.
	 */
	private int currentLoadDataState=-1;
	private List<LoadDataBean> postList = new ArrayList<>();
	private String uuid;
	private SharedUtils sharedUtils;
	/**
	 * Status code of the latest save response, reset to -1 before each request; loadState finishes
	 * the activity only when it is 0.
	 */
	private int resultState=-1;
	/**
	 * Alias choices offered in the name dialog: the type's candidate names minus those found in
	 * deviceTypeNameAll.
	 */
	private List<String> nameList=new ArrayList<>();
	private MyAdapter adapter;
	private String homeDeviceType;
	private TextView tv_device_addr_name;
	private RelativeLayout rl_device_addr;
	private RelativeLayout rl_device_name;
	private TextView tv_device_addr;
	/**
	 * Type number drives every branch in initData and the attach format chosen on save.
	 */
	private String homeDeviceTypeNumber; //设备类型编号
	private String homeDeviceBrandNumber; //设备品牌编号
	private String homeDeviceAlias;//设备别名
	private RelativeLayout layout_device_item,layout_device_detail;
	private ImageView iv_home_device_icon;
	private TextView tv_home_device_name;
	private ImageView iv_remove;
	private TextView tv_device_type;
	private String roomName;
	private TextView tv_room_add_device;
	private View rl_device_pass;
	private TextView tv_device_pass_name;
	private EditText et_device_pass;
	private ImageView ig_et_show;
	private AttachBean attachBean;
	private String homeDeviceAddrid;
	/**
	 * Key number of the device; for curtains "02" is rewritten to "03" before being shown and
	 * posted.
	 */
	private String homeDeviceSwitchNumber;
	/**
	 * String of names already used; a candidate name is dropped from nameList if it occurs
	 * anywhere in it as a substring.
	 */
	private String deviceTypeNameAll;
	private Spinner spinner;
	private View rl_room_add;
	private TextView tv_home_device_bind_room;
	private TextView tv_loadding;
	private RecyclerView recyclerView1;
	private MyItemAdapter deviceAdapter;
	/**
	 * Candidate devices for binding a two-key switch, filled only by doDealAllDevice.
	 */
	private List<HomeDevice> devices=new ArrayList<>();
	private Dialog deviceDialog;
	/**
	 * Device picked in the bind dialog; only a tap in MyItemAdapter sets it, and the save handler
	 * refuses a two-key switch while it is null.
	 */
	private HomeDevice brandDevice;
	@Override
	public View initView() {
		// Root view is inflated without a parent; every widget below is looked up from it, so the
		// layout must contain each id.
		mRootView = View.inflate(mActivity, R.layout.content_switch_setting, null);
		mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
		mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);
		mImbBack.setImageResource(R.drawable.back_btn_selector);
		mImbBack.setVisibility(View.VISIBLE);
		rl_switch = (RelativeLayout) mRootView.findViewById(R.id.rl_switch);
		rl_device_name = (RelativeLayout) mRootView.findViewById(R.id.rl_device_name);
		rl_device_type = (RelativeLayout) mRootView.findViewById(R.id.rl_device_type);
		rl_device_addr = (RelativeLayout) mRootView.findViewById(R.id.rl_device_addr);
		rl_room_name = (RelativeLayout) mRootView.findViewById(R.id.rl_room_name);
		iv_switch = (ImageView) mRootView.findViewById(R.id.iv_switch);
		tv_device_name = (TextView) mRootView.findViewById(R.id.tv_device_name);
		ed_device_name = (EditText) mRootView.findViewById(R.id.ed_device_name);
		tv_device_type= (TextView) mRootView.findViewById(R.id.tv_device_type);
		tv_device_type_name= (TextView) mRootView.findViewById(R.id.tv_device_type_name);
		tv_device_addr= (TextView) mRootView.findViewById(R.id.tv_device_addr);
		tv_device_addr_name= (TextView) mRootView.findViewById(R.id.tv_device_addr_name);
		tv_room_name_type= (TextView) mRootView.findViewById(R.id.tv_room_name_type);
		tv_room_name= (TextView) mRootView.findViewById(R.id.tv_room_name);
		tv_device_remark= (TextView) mRootView.findViewById(R.id.tv_device_remark);
		tv_poup_dialog= (TextView) mRootView.findViewById(R.id.tv_poup_dialog);
		btn_save= (Button) mRootView.findViewById(R.id.btn_save);
		spinner= (Spinner) mRootView.findViewById(R.id.spinner);
		rl_room_add= mRootView.findViewById(R.id.rl_room_add);
		tv_room_add_device= (TextView) mRootView.findViewById(R.id.tv_room_add_device);
		layout_device_item= (RelativeLayout) mRootView.findViewById(R.id.layout_device_item);
		layout_device_detail= (RelativeLayout) mRootView.findViewById(R.id.layout_device_detail);
		iv_remove= (ImageView) mRootView.findViewById(R.id.iv_remove);
		iv_home_device_icon= (ImageView) mRootView.findViewById(R.id.iv_home_device_icon);
		tv_home_device_name= (TextView) mRootView.findViewById(R.id.tv_home_device_name);
		tv_home_device_bind_room= (TextView) mRootView.findViewById(R.id.tv_home_device_bind_room);
		rl_device_pass= mRootView.findViewById(R.id.rl_device_pass);
		tv_device_pass_name= (TextView) mRootView.findViewById(R.id.tv_device_pass_name);
		et_device_pass= (EditText) mRootView.findViewById(R.id.et_device_pass);
		ig_et_show= (ImageView) mRootView.findViewById(R.id.ig_et_show);
		return mRootView;
	}

	@Override
	public void initData() {
		// A missing "homeDevice" argument finishes the activity and leaves every other field
		// unset.
		bundle = getArguments();
		mTvTitle.setText("设备设置");
		HomeDevice homeDevice= (HomeDevice) bundle.getSerializable("homeDevice");
		if(homeDevice==null){
			mActivity.finish();
		}else{
			roomName = bundle.getString("roomName");
			homeDeviceTypeNumber=homeDevice.getTypeNumber();
			homeDeviceType=homeDevice.getType();
			homeDeviceAlias=homeDevice.getAlias();
			homeDeviceBrandNumber=homeDevice.getBrandNumber();
			attachBean=homeDevice.getAttachBean();
			homeDeviceAddrid=homeDevice.getAddrid();
			homeDeviceSwitchNumber=homeDevice.getSwitchNumber();
			deviceTypeNameAll=bundle.getString("deviceTypeNameAll");
			if(attachBean!=null){
				isSwitchOpen=attachBean.isOpen();
				// A device with no attach bean starts with the switch shown off.
				iv_switch.setBackgroundResource(isSwitchOpen ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
			}else{
				isSwitchOpen=false;
				iv_switch.setBackgroundResource(isSwitchOpen ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
			}
			String [] names=getResources().getStringArray(R.array.switch_name);
			String hint="";
			// The device type picks the hint, which widgets are visible and which candidate names
			// feed nameList; types other than 1, 5 and 6 keep the default switch_name array and a
			// generic hint.
			int deviceType= DevicesName.getDeviceType(homeDeviceTypeNumber);
			switch (deviceType){
				case 1:
					int switchType = DevicesName.getSwitchType(homeDeviceTypeNumber);
					String name = DevicesName.getName(homeDeviceTypeNumber);
					// Default hint for key counts not handled below; single-key then overrides it
					// with a fixed text.
					hint="请输入"+name+"的别名,如 "+name;
					switch (switchType){
						case 1: //单键
							hint="请输入单键的别名,如 灯泡";
							ed_device_name.setVisibility(View.GONE);
							spinner.setVisibility(View.GONE);
							break;
						case 2: //双键
							rl_room_add.setVisibility(View.VISIBLE); //显示添加辅助控制设备布局
							layout_device_item.setVisibility(View.GONE);  //隐藏展示布局
							// A two-key switch has only one candidate name, built from its key
							// number, e.g. key "02" gives "双键互控开关02".
							names=new String []{"双键互控开关"+homeDeviceSwitchNumber};
							// The full device list cached on the application as a JSON string
							// supplies the devices that can be bound.
							String allHomeDeviceString = (String)VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
							if(!TextUtils.isEmpty(allHomeDeviceString)){
								try {
									doDealAllDevice(allHomeDeviceString);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// With no alias, a default is set and the bound-device lookup is
							// skipped.
							if(TextUtils.isEmpty(homeDeviceAlias)||"".equals(homeDeviceAlias)){
								homeDeviceAlias="双键互控开关"+homeDeviceSwitchNumber;
							}else{
								if(attachBean!=null){
									String brandAddress=attachBean.getBrandAddress();
									String brandSwitch=attachBean.getBrandSwitch(); //绑定开关辅助设备
									// Only the display row is filled from a match on address and
									// key number; brandDevice is not set here, so saving still
									// needs a pick in the bind dialog.
									if(!TextUtils.isEmpty(brandAddress)){
										layout_device_item.setVisibility(View.VISIBLE);
										for(int i=0;i<devices.size();i++){
											HomeDevice boundDevice = devices.get(i);
											if(boundDevice.getAddrid().equals(brandAddress)&&brandSwitch.equals(boundDevice.getSwitchNumber())){
												iv_home_device_icon.setImageResource(DevicesName.getLampIcon(boundDevice.getAlias()));
												tv_home_device_name.setText(boundDevice.getAlias());
												tv_home_device_bind_room.setText("已绑定到"+boundDevice.getRoom());
												break;
											}
										}
									}
								}
							}
							break;
						case 3: //三键
						case 4: //四键
							name = DevicesName.getName(homeDeviceTypeNumber);
							hint="请输入"+name+"的别名,如 "+name;
							names=new String []{name};
							break;
					}
					break;
				case 5: //窗帘
					hint="请输入窗帘键的别名,如 窗帘";
					ed_device_name.setVisibility(View.GONE);
					if(homeDeviceSwitchNumber.equals("02"))
						homeDeviceSwitchNumber="03";
					// Curtains take their candidate names from a separate array resource.
					names=getResources().getStringArray(R.array.window_curtains_name);
					break;
				case 6:
					name = DevicesName.getName(homeDeviceTypeNumber);
					hint="请输入"+name+"的别名,如 "+name;
					names=new String []{name};
					break;
				default:
					hint="请输入别名";
					break;
			}
			nameList.clear();
			// Example: names {"A","B"} with deviceTypeNameAll "A,C" leave nameList = {"B"}; an
			// empty deviceTypeNameAll keeps all names.
			for(int i=0;i<names.length;i++){
				if(TextUtils.isEmpty(deviceTypeNameAll)){
					nameList.add(names[i]);
				}else{
					if(!deviceTypeNameAll.contains(names[i])){
						nameList.add(names[i]);
					}
				}
			}
			tv_device_remark.setHint(hint);
			ed_device_name.setHint(hint);
			// The literal string "null" is treated like a missing alias.
			if(TextUtils.isEmpty(homeDeviceAlias)||"null".equals(homeDeviceAlias)){
				ed_device_name.setText("");
				tv_device_remark.setText("");
			}else{
				ed_device_name.setText(homeDeviceAlias);
				tv_device_remark.setText(homeDeviceAlias);
			}
			ed_device_name.setFilters(CheckUtils.getEdInputFilterArray(CheckUtils.getEdInputFilter(), 5));

			tv_device_type_name.setText(homeDeviceType);
			// Runs after the curtain remap, so a curtain stored as key "02" shows "03键".
			tv_device_addr_name.setText(homeDeviceSwitchNumber+"键");
			tv_room_name.setText(roomName);
			sharedUtils = new SharedUtils(mActivity);
			// Account id read from shared preferences; empty when none is stored, and it is posted
			// as is.
			uuid = (String) sharedUtils.getData("Uuid", "");
			loadNetData = LoadNetDataImpl.getInstance();
			// The loader is a shared instance, so this fragment registers itself as the listener
			// that receives loadState and loadData.
			loadNetData.setLoadNetDataInter(this);
		}
	}

	@Override
	public void initEvent() {
		mImbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isSwitchOpen=!isSwitchOpen;
				iv_switch.setBackgroundResource(isSwitchOpen ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is blocked while the device is reported offline.
				if(MainService.isDeviceCurrentOffLine()){
					ToastUtils.showMsg(mActivity,"设备已离线,不支持修改功能!");
					return;
				}
				// The alias posted is the text of tv_device_remark, which the name dialog fills,
				// not the edit box.
				String deviceName=tv_device_remark.getText().toString();
				if(TextUtils.isEmpty(deviceName)||"null".equals(deviceName)){
					ToastUtils.showMsg(mActivity,"设备别名不能为空");
					return;
				}
				postList.clear();
				postList.add(new LoadDataBean("accountUuid",uuid));
				postList.add(new LoadDataBean("typeNumber",homeDeviceTypeNumber));
				postList.add(new LoadDataBean("brandNumber",homeDeviceBrandNumber));
				postList.add(new LoadDataBean("alias",deviceName));
				postList.add(new LoadDataBean("room",roomName));
				postList.add(new LoadDataBean("addrid",homeDeviceAddrid));
				postList.add(new LoadDataBean("switchNumber",homeDeviceSwitchNumber));
				// Every switch type except two-key sends an attach holding only the on/off state.
				String attach=JsonUtils.toGetAttach(isSwitchOpen);
				int switchType = DevicesName.getSwitchType(homeDeviceTypeNumber);
				if(switchType==1){
					attach=JsonUtils.toGetAttach(isSwitchOpen);
				}else if(switchType==2){
					if(brandDevice==null){
						ToastUtils.showMsg(mActivity,"请绑定开关设备");
						return;
					}
					// Two-key switches add the bound device's address, type number and key number
					// to the attach JSON.
					attach=JsonUtils.toGetAttach(isSwitchOpen,brandDevice.getAddrid(),brandDevice.getTypeNumber(),brandDevice.getSwitchNumber());
				}
				postList.add(new LoadDataBean("attach",attach));
				// Cleared so an older successful status cannot trigger the finish in loadState for
				// this request.
				resultState=-1;
				// Request tag 1 matches the submit state checked in loadState and loadData.
				loadNetData.loadData(postList,"/zhongkong/home/setInfo",null,1);
			}
		});
		tv_device_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap while the dialog is already open is ignored, so a second dialog is never
				// stacked.
				if(selectorDialog!=null&&selectorDialog.isShowing())
					return;
				// An empty nameList means all candidate names are already used in this room.
				if(nameList.size()==0){
					ToastUtils.showMsg(mActivity,"该房间的开关已达上限");
				}else{
					popupSwitchNameDialog();
				}
			}
		});
		// Second entry point to the same name dialog, with the same guards as the alias field.
		tv_poup_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selectorDialog!=null&&selectorDialog.isShowing())
					return;
				if(nameList.size()==0){
					ToastUtils.showMsg(mActivity,"该房间的开关已达上限");
				}else{
					popupSwitchNameDialog();
				}
			}
		});
		tv_room_add_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores taps while the bind dialog is already showing.
				if(deviceDialog!=null&&deviceDialog.isShowing())
					return;
				popupAddDeviceView();
			}
		});
		ig_et_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cursor position is taken before the input type changes and restored
				// afterwards, so toggling keeps the caret in place.
				int position = et_device_pass.getSelectionStart();
				// Toggles between TYPE_CLASS_NUMBER and the value 16, swapping the eye icon; any
				// other input type is left unchanged.
				if (et_device_pass.getInputType()==InputType.TYPE_CLASS_NUMBER) {
					et_device_pass.setInputType(16);
					ig_et_show.setBackgroundResource(R.mipmap.ic_pwd_visible);
					et_device_pass.setSelection(position);
				} else if(et_device_pass.getInputType()==16){
					et_device_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
					ig_et_show.setBackgroundResource(R.mipmap.ic_pwd_invisible);
					et_device_pass.setSelection(position);
				}
			}
		});
	}
	//处理所有设备数据
	private void doDealAllDevice(String allDevice) throws JSONException {
		// Parses the cached device list and appends qualifying devices to devices without clearing
		// it first.
		JSONArray jsonArray = new JSONArray(allDevice);
		if(jsonArray==null||jsonArray.length()==0)
			return;
		for(int i=0;i<jsonArray.length();i++){
			HomeDevice device = JsonUtils.toGetHomeDevice(jsonArray.getJSONObject(i));
			if(device==null)
				continue;
			String room = device.getRoom();
			// Devices with no room, or the string "null" as room, cannot be bound and are skipped.
			if(TextUtils.isEmpty(room)||"null".equals(room)) {
				continue;
			}
			String typeNumber = device.getTypeNumber();
			// Only type numbers 0001, 0002 and 0003 are offered as bind targets.
			if(typeNumber.equals("0001")||typeNumber.equals("0002")||typeNumber.equals("0003"))
				devices.add(device);
		}
	}
	@Override
	public void loadData(String result) {
		if(currentLoadDataState==1){//保存
			// An empty response is reported as a network problem and resultState stays -1, so the
			// activity stays open.
			if(TextUtils.isEmpty(result)){
				ToastUtils.showMsg(mActivity,"网络信号差，请检查一下");
			}else{
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(!jsonObject.isNull("status")){
						String loadState="保存失败";
						Object statusTyep=jsonObject.get("status");
						// Only an integer status is handled; any other type leaves resultState at
						// -1 and shows no message.
						if(statusTyep instanceof Integer){
							int resultState=(int)statusTyep;
							switch (resultState){
								case 0:
									loadState="保存成功";
									ToastUtils.showMsg(mActivity,loadState);
									break;
								// 1007 marks a duplicate name, shown as an error on the edit box,
								// which also takes focus.
								case 1007:
									loadState= "智能家居命名重复";
									ed_device_name.setError(loadState);
									ed_device_name.requestFocus();
									ToastUtils.showMsg(mActivity,loadState);
									break;
								default:
									loadState="保存失败";
									ToastUtils.showMsg(mActivity,loadState);
									break;
							}
							// Stored so the following loadState call can decide whether to close
							// the screen.
							this.resultState=resultState;
							// The result text is shown in the loading dialog before it is
							// dismissed.
							loadNetData.setLoadText(loadState);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showMsg(mActivity,"保存失败");
				}
			}
		}
	}

	@Override
	public void loadState(int loadState) {
		currentLoadDataState=loadState;
		// State 1 means a submit has started: any old dialog is dismissed and a fresh one shown
		// with the submitting text.
		if(currentLoadDataState==1){//提交数据状态
			loadNetData.dismissDialog();
			if(!loadNetData.getDialogisShow()){
				loadNetData.showLoadDialog(mActivity);
				loadNetData.setLoadText("正在提交");
			}
		}else{
			// Any other state ends the request; only after a status of 0 is the change flag saved
			// and the activity closed.
			loadNetData.dismissDialog();
			if(resultState==0){ //保存成功后标记数据已变更并关闭界面
				sharedUtils.saveData(Finals.isDataChange,true);
				sharedUtils.commitData();
				mActivity.finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the loader dialog so it is not left over the paused screen.
		if(loadNetData!=null&&loadNetData.getDialogisShow()){
			loadNetData.dismissDialog();
		}
	}

	//弹出开关名称页面对话框
	private void popupSwitchNameDialog(){
		// A new dialog and adapter are built on each call, so the list always reflects the current
		// nameList.
		selectorDialog = new Dialog(mActivity, R.style.BottomDialog);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_recycle_view, null);
		RecyclerView recyclerView= (RecyclerView) contentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new MyAdapter(nameList);
		recyclerView.setAdapter(adapter);
		selectorDialog.setContentView(contentView);
		// Layout params are read after setContentView, which attaches the view and gives it
		// params; the dialog then spans the full width and half the height, e.g. 1080x1920 gives
		// 1080x960.
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
		contentView.setLayoutParams(layoutParams);
		selectorDialog.getWindow().setGravity(Gravity.BOTTOM);
		selectorDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		selectorDialog.setCanceledOnTouchOutside(true);
		selectorDialog.show();
	}
	//弹出添加绑定到的开关
	private void popupAddDeviceView(){
		// Built like the name dialog but lists devices, showing the current contents of the list
		// on each opening.
		deviceDialog = new Dialog(mActivity, R.style.BottomDialog);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_recycle_view, null);
		recyclerView1= (RecyclerView) contentView.findViewById(R.id.recyclerView);
		tv_loadding = (TextView) contentView.findViewById(R.id.tv_loadding);
		recyclerView1.setLayoutManager(new LinearLayoutManager(mActivity));
		deviceAdapter = new MyItemAdapter(devices);
		recyclerView1.setAdapter(deviceAdapter);
		deviceDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
		contentView.setLayoutParams(layoutParams);
		deviceDialog.getWindow().setGravity(Gravity.BOTTOM);
		deviceDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		deviceDialog.setCanceledOnTouchOutside(true);
		deviceDialog.show();
		// Reads a Boolean tag from the loading text on tap.
		tv_loadding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Object tag = view.getTag();
				if(tag instanceof Boolean){
					boolean loaddingState= (boolean) tag;
					if(loaddingState){
					}
				}
			}
		});
	}
	/**
	 * Rows of candidate bind devices; tapping a row binds it and closes the dialog.
	 */
	class MyItemAdapter extends ItemAdapter<HomeDevice> {

		public MyItemAdapter(List<HomeDevice> mDatas) {
			super(mDatas);
		}

		@Override
		public void convert(ViewHolder vh, final HomeDevice bindHomeBean, int position) {
			vh.getView(R.id.tv_sortName).setVisibility(View.GONE);
			vh.getView(R.id.tv_skill_compare).setVisibility(View.GONE);
			View view_buttom=vh.getView(R.id.view_buttom);
			// The bottom divider is hidden on the last row only.
			if(position==getCount()-1){
				view_buttom.setVisibility(View.GONE);
			}else{
				view_buttom.setVisibility(View.VISIBLE);
			}
			// Row label is the alias followed by the room in parentheses, e.g. "灯(客厅)".
			vh.setText(R.id.tv_skill_name,bindHomeBean.getAlias()+"("+bindHomeBean.getRoom()+")",position);//设置控制的家居名称
			description(vh,bindHomeBean);
			RelativeLayout layout_item= (RelativeLayout) vh.getView(R.id.rela_btn);
			// The device is stored on the row view so the click listener reads it back from the
			// tag, not from the captured position.
			layout_item.setTag(bindHomeBean);
			layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if( view instanceof RelativeLayout && view.getTag() instanceof HomeDevice){
						HomeDevice homeDevice = (HomeDevice) view.getTag();
						if(homeDevice!=null){
							if(deviceDialog!=null&&deviceDialog.isShowing()){
								deviceDialog.dismiss();
							}
							layout_device_item.setVisibility(View.VISIBLE);
							iv_home_device_icon.setImageResource(DevicesName.getLampIcon(homeDevice.getAlias()));
 							tv_home_device_name.setText(homeDevice.getAlias());
							tv_home_device_bind_room.setText("已绑定到"+homeDevice.getRoom());
							// Saved for the save handler, which copies its address, type number
							// and key number into the attach JSON.
							brandDevice=homeDevice;
						}
					}
				}
			});
		}

		/**
		 * 设置描述
		 * @param helper
		 * @param homeBean
		 */
		private void description(ViewHolder helper, HomeDevice homeBean) {
			// Icon and detail text come from DevicesName; devices of type 3 get empty detail text.
			TextView textView= (TextView) helper.getView(R.id.tv_eg_text_skill);
			ImageView imageView= (ImageView) helper.getView(R.id.skill_image);
			DevicesName.setDeviceImage(imageView,homeBean.getTypeNumber(),homeBean.getAlias());  //设置图片
			DevicesName.setDeviceTextDetail(textView,homeBean);  //设置描述文字
			int deviceType= DevicesName.getDeviceType(homeBean.getTypeNumber());
			if(deviceType == 3)
				textView.setText("");
		}

		@Override
		public ViewHolder getHolder(ViewGroup parent, int viewType) {
			// Rows are inflated without a parent; the ViewHolder receives the parent separately.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_skill, null);
			return new ViewHolder(mActivity, view, parent);
		}
	}

	//开关名称列表
	class MyAdapter extends ItemAdapter<String> {

		public MyAdapter(List<String> mDatas) {
			super(mDatas);
		}

		@Override
		public void convert(ViewHolder vh, final String s, final int position) {
			TextView tv_item=(TextView) vh.getView(R.id.tv_item);
			tv_item.setText(s);
			// Both the text and its container carry the row index; the container's tag is what the
			// click handler reads.
			tv_item.setTag(position);
			View layout_item= vh.getView(R.id.layout_item);
			layout_item.setTag(position);
			layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(view instanceof RelativeLayout && view.getTag() instanceof Integer){
						int position= (int) view.getTag();
						// The index is bounds-checked against nameList at click time, so a stale
						// row cannot read past the list.
						if(nameList.size()<=position||position<0)
							return;
						// Writes the chosen name into the alias field that the save handler reads,
						// then closes the dialog.
						tv_device_remark.setText(nameList.get(position));
						selectorDialog.dismiss();
					}
				}
			});
		}

		@Override
		public ViewHolder getHolder(ViewGroup parent, int viewType) {
			// Each alias choice uses a simple string row layout with a layout_item container.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_string_item, null);
			return new ViewHolder(mActivity, view, parent);
		}
	}

}
