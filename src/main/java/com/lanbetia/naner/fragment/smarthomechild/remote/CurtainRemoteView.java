/*
 * Shows and toggles the open or closed state of a curtain switch channel identified by addrid and
 * switchNumber. Status replies pass through doDealDeviceResult and doDealStatusData, which store
 * the channel's state in requestResultState; setView copies that into currentState, and the power
 * button reads currentState to choose open or close. A press runs doPustControlCommand in load
 * type 3, and once it is acknowledged, doDealDeviceState moves to load type 2 and compares the
 * following status with currentState, redrawing when they differ.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类:窗帘遥控Fragment View
 */
public class CurtainRemoteView extends RemoteBaseView {
	
	private ImageView image_power_switch,image_curtain_switch;
	private TextView tv_switch_state;
	private View layout_switch_control,layout_curtain,layout_lamp;
	
	//加载查询状态前先判断网络、用户、设备码等
	private int currentLoadType = 1;// 1为状态查询,2为通道上传状态(调用异步上传),3为上传状态查询(调用异步上传与状态查询)
	private boolean isRequest = false;//是否查询到了
	/**
	 * Stays -1 until a status-0 reply arrives; setDeviceState also sets it to 0 for a Boolean
	 * state and back to -1 for anything else.
	 */
	private int resultCode = -1;
	private String currentControlState = "";
	private String currentControlValue = "";
	private boolean currentState = false;//当前控制后的状态！
	private boolean isOnLine;//是否在线、默认不在线！
	private boolean requestResultState;//默认值为关闭！
	
	public CurtainRemoteView(Activity context, HomeDevice homeDevice) {
		super(context, homeDevice);
	}

	@Override
	public View initRemoteView() {
		// The generic switch layout is shared with other device views; here only
		// image_power_switch gets a click listener.
		View main_view = LayoutInflater.from(mContext).inflate(R.layout.about_switch_remote_control_view, null);
		
		image_power_switch = (ImageView)main_view.findViewById(R.id.image_power_switch);
		image_curtain_switch = (ImageView)main_view.findViewById(R.id.image_curtain_switch);

		layout_curtain = main_view.findViewById(R.id.layout_curtain);
		layout_lamp = main_view.findViewById(R.id.layout_lamp);
		layout_switch_control = main_view.findViewById(R.id.layout_switch_control);
		
		tv_switch_state = (TextView)main_view.findViewById(R.id.tv_switch_state);
		//显示窗帘布局，隐藏灯布局
		layout_curtain.setVisibility(View.VISIBLE);
		layout_lamp.setVisibility(View.GONE);
		image_power_switch.setOnClickListener(this);

		return main_view;
	}

	@Override
	public void setView() {
		// currentState always follows the last received state here, so the next power tap sends
		// the opposite command; state 6 is reported after every redraw.
		currentState = requestResultState;
		tv_switch_state.setText(currentState ? "打开" : "关闭");
		if(currentState){//开启
			image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_on);
		}else{//关闭
			image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_off);
		}
		backRemoteState(6);
	}

	@Override
	public void doDealDeviceState(int loadType) {
		if(loadType != 1){
			if(!isRequest){
				if(currentLoadType == 1){
					if(resultCode == 0){
						requestResultState = false;
						ToastUtils.showMsg(mContext, "设备已离线");
						setView();
					}else{
						backRemoteState(2);
					}
				}else if(currentLoadType == 2){
					
				}else{
					currentLoadType = 1;
					backRemoteState(4);
				}
			}else{//成功 
				//直接处理！
				if(currentLoadType == 1){
					backRemoteState(7);
					setView();
				}else if(currentLoadType == 2){
					int controlResultState = 0;
					switch (currentControlState) {
					case "switch":
					case "state":
						// For switch and state commands, 1 means the status matches currentState
						// and 2 means it differs, e.g. currentState true and status false gives 2,
						// flips currentState and redraws; other command names keep 0.
						controlResultState = currentState == requestResultState? 1 : 2;
						if(controlResultState == 2){
							currentState = !currentState;
						}
						break;
					}
					if(controlResultState == 2){//操作之后的状态与实际的状态不同
						setView();
					}else if(!isOnLine){
						ToastUtils.showMsg(mContext, "设备已离线");
						setView();
					}
				}else if(isRequest){//发送成功、做进一步处理
					// An acknowledged command moves to load type 2, so the next status reply is
					// compared against currentState instead of only being redrawn.
					currentLoadType = 2;
					backRemoteState(3);
				}else{
					currentLoadType = 1;
					backRemoteState(4);
				}
			}
		}
	}

	@Override
	public void doDealDeviceResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(!jsonObject.isNull("status")){
				int status = jsonObject.getInt("status");
				if(status == 0){
					resultCode = 0;//只有为0的时候才表示查询到了
					if(currentLoadType == 3){
						isRequest = true;
					}else{
						//提取数据，并将数据放入VoiceApplication中保存起来！
						String dataStatus = jsonObject.getString("data");
						if(!TextUtils.isEmpty(dataStatus)){
							VoiceApplication.voiceApplication.addValue("allDeviceStatusString", dataStatus);
							doDealStatusData(dataStatus);
						}
					}
				}else{
					ToastUtils.showMsg(mContext, "网络信号差，请检查一下");
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doDealStatusData(String dataStatus) {
		try {
			JSONObject object = new JSONObject(dataStatus);
			if(!object.isNull("switch")){
				JSONArray switchArray = object.getJSONArray("switch");
				if(switchArray != null && switchArray.length() != 0){
					for(int i = 0;i < switchArray.length();i++){
						JSONObject jsonObject = switchArray.getJSONObject(i);
						// For the matching address, the inner loop caches every channel's state in
						// VoiceApplication under addrid plus switchNo; only the entry whose
						// switchNo equals switchNumber updates this view.
						String address = jsonObject.getString("address");
						//从所有的状态中获取当前开关状态值
						if(address.equals(addrid)){
							JSONArray other = jsonObject.getJSONArray("other");
							if(object != null && other.length() != 0){
								for(int j = 0;j < other.length();j++){
									JSONObject itemObject = other.getJSONObject(j);
									String switchNo = itemObject.getString("switchNo");
									boolean switchState = itemObject.getBoolean("state");
									VoiceApplication.voiceApplication.addValue(addrid+switchNo, switchState);
									if(switchNo.equals(switchNumber)){
										requestResultState = switchState;
										isRequest = true;
										// isOnLine keeps its previous value when the entry has no
										// isOnLine key.
										if(!itemObject.isNull("isOnLine")){
											isOnLine = itemObject.getBoolean("isOnLine");
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDeviceState(Object stateObject) {
		if(stateObject == null){
			currentLoadType = 1;
			resultCode = -1;
			backLoadType(currentLoadType);
		}else if(stateObject instanceof Boolean){
			// A Boolean counts as a received state with resultCode 0; null or any other type
			// resets the view to a status query via backLoadType(1).
			isRequest = true;
			resultCode = 0;//设置不为-1即可！
			requestResultState = (boolean)stateObject;
		}else{
			currentLoadType = 1;
			resultCode = -1;
			backLoadType(currentLoadType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_power_switch://开/关
			// currentState, last set by setView, picks the command: an open curtain sends close
			// and a closed one sends open, both with type 0.
			if(currentState){//开---》关
				doPustControlCommand("switch", "close", 0);
			}else{//关---》开
				doPustControlCommand("switch", "open", 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @param controlState 状态
	 * @param controlValue 值
	 * @param type 类型
	 */
	public void doPustControlCommand(String controlState, String controlValue,int type) {
		currentControlState = controlState;
		currentControlValue = controlValue;
		
		currentLoadType = 3;
		isRequest = false;
		resultCode = -1;
		
		String jsonString = JsonUtils.toGetRemoteControlCommand(addrid,typeNumber,switchNumber,controlState,controlValue,brandNumber,type);
		LogUtils.e("post data --> "+jsonString);
		if(TextUtils.isEmpty(jsonString)){
			ToastUtils.showMsg(mContext, "获取数据错误!");
		}else{
			// A failed send returns the view to status mode, since no acknowledgement will arrive.
			if(!backRemoteValue(jsonString)){
				currentLoadType = 1;
			}
		}
	}
	
}
