/*
 * Drives a background-music remote panel: it inflates the player controls, turns the device's
 * status JSON into a RemoteControlBean and sends playback, volume, mode and root commands for the
 * device at addrid. A button press goes through doPustControlCommand1, which sets currentLoadType
 * to 3 and clears isRequest and resultCode. The reply lands in doDealDeviceResult, and
 * doDealDeviceState then reads those three fields to report back through backRemoteState and to
 * redraw with setView. Status replies take the same path with currentLoadType 1, where
 * doDealStatusData picks this device's entry out of the BGMS array.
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
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐远程视图
 */
public class BGMSRemoteView extends RemoteBaseView {
	/**
	 * Last parsed status of this device, null until doDealStatusData finds an entry whose address
	 * equals addrid; while it is null, setView and every control button except the cover toggle do
	 * nothing.
	 */
	private RemoteControlBean currentRemoteControlBean;
	
	private TextView tv_music_volume,tv_music_title,tv_music_name;
	private ImageView image_play_start_or_pause,image_music_mode,image_music_root;
	private RoundImageView img_cover;
	private TextView tv_music_mode,tv_music_mode_name,tv_music_root,tv_music_root_name;
	private View layout_music_mode,layout_music_root,layout_music_mode_or_root,layout_play_detail,layout_music_detail,tv_music_offline;
	
	//加载查询状态前先判断网络、用户、设备码等
	private int currentLoadType = 1;// 1为状态查询,2为通道上传状态(调用异步上传),3为上传状态查询(调用异步上传与状态查询)
	
	/**
	 * Set true when a status reply contains this device, when a command is acknowledged or when
	 * setDeviceState receives a Boolean; doPustControlCommand1 clears it before each send.
	 */
	private boolean isRequest = false;
	/**
	 * Stays -1 until a reply with status 0 arrives, and doPustControlCommand1 puts it back to -1;
	 * it lets doDealDeviceState tell a reply that lacked this device (0) from no usable reply
	 * (-1).
	 */
	private int resultCode = -1;
	
	private String currentControlState = "";
	private String currentControlValue = "";
	private boolean currentState = false;//当前控制后的状态！
	private boolean isOnLine;//是否在线、默认不在线！
	private boolean requestResultState;//默认值为关闭！
	
	public BGMSRemoteView(Activity context, HomeDevice device) {
		super(context, device);
	}

	@Override
	public View initRemoteView() {
		View main_view = LayoutInflater.from(mContext).inflate(R.layout.about_bgms_remote_control_view, null);
		
		tv_music_title = (TextView)main_view.findViewById(R.id.tv_music_title);
		tv_music_name = (TextView)main_view.findViewById(R.id.tv_music_name);
		tv_music_volume = (TextView)main_view.findViewById(R.id.tv_music_volume);
		layout_music_mode = main_view.findViewById(R.id.layout_music_mode);
		layout_music_root = main_view.findViewById(R.id.layout_music_root);
		image_play_start_or_pause = (ImageView)main_view.findViewById(R.id.image_play_start_or_pause);
		image_music_mode = (ImageView)main_view.findViewById(R.id.image_music_mode);
		tv_music_mode_name = (TextView)main_view.findViewById(R.id.tv_music_mode_name);
		image_music_root = (ImageView)main_view.findViewById(R.id.image_music_root);
		tv_music_root_name = (TextView)main_view.findViewById(R.id.tv_music_root_name);
		
		img_cover = (RoundImageView)main_view.findViewById(R.id.img_cover);
		
		layout_play_detail = main_view.findViewById(R.id.layout_play_detail);
		
		View layout_music_prev = main_view.findViewById(R.id.layout_music_prev);
		View layout_music_next = main_view.findViewById(R.id.layout_music_next);
		View layout_music_start_or_pause = main_view.findViewById(R.id.layout_music_start_or_pause);
		View layout_music_vol_reduce = main_view.findViewById(R.id.layout_music_vol_reduce);
		View layout_music_vol_add = main_view.findViewById(R.id.layout_music_vol_add);
		View layout_music_pause = main_view.findViewById(R.id.layout_music_pause);
		layout_music_mode_or_root = main_view.findViewById(R.id.layout_music_mode_or_root);
		tv_music_mode = (TextView)main_view.findViewById(R.id.tv_music_mode);
		tv_music_root = (TextView)main_view.findViewById(R.id.tv_music_root);
		
		layout_music_detail = main_view.findViewById(R.id.layout_music_detail);
		tv_music_offline = main_view.findViewById(R.id.tv_music_offline);

		tv_music_mode.setOnClickListener(this);
		tv_music_root.setOnClickListener(this);
		
		layout_music_vol_reduce.setOnClickListener(this);
		layout_music_vol_add.setOnClickListener(this);
		layout_music_prev.setOnClickListener(this);
		layout_music_next.setOnClickListener(this);
		layout_music_start_or_pause.setOnClickListener(this);
		layout_play_detail.setOnClickListener(this);
		img_cover.setOnClickListener(this);
		layout_music_pause.setOnClickListener(this);

		return main_view;
	}

	@Override
	public void setView() {
		if(currentRemoteControlBean != null){
			String playTitle = currentRemoteControlBean.getPlayTitle();
			// The literal text "null" counts as no title, the same as an empty one, and then the
			// player-name line is cleared.
			if(!TextUtils.isEmpty(playTitle) && !"null".equals(playTitle)){
				tv_music_title.setText(playTitle);
				String playName = currentRemoteControlBean.getPlayName();
				playName = TextUtils.isEmpty(playName) ? "未知" : playName;
				tv_music_name.setText(playName+"");
			}else{
				tv_music_title.setText("当前没有播放内容");
				tv_music_name.setText("");
			}
			// Runs after the title branch, so the offline notice replaces whatever title was set
			// above.
			if(!currentRemoteControlBean.isState()){
				tv_music_title.setText("该设备已离线");
				tv_music_name.setText("");
			}
			int playVolume = currentRemoteControlBean.getPlayVolume();
			// A volume of 0 or below shows the mute text instead of a number, e.g. 0 gives 音量:静音
			// and 7 gives 音量:7.
			tv_music_volume.setText("音量:"+(playVolume > 0 ? playVolume : "静音"));
			//设置模式
			int imageResId = DevicesName.getPlayModeResId(currentRemoteControlBean.getPlayMode());
			image_music_mode.setImageResource(imageResId);
			String playModeName = DevicesName.getPlayModeName(currentRemoteControlBean.getPlayMode());
			tv_music_mode_name.setText(playModeName);
			//设置根目录
			int playRootResId = DevicesName.getPlayRootResId(currentRemoteControlBean.getPlayRoot());
			image_music_root.setImageResource(playRootResId);
			String playRootName = DevicesName.getPlayRootName(currentRemoteControlBean.getPlayRoot());
			tv_music_root_name.setText(playRootName);
			currentRemoteControlBean.isPlayState();
			int playType = currentRemoteControlBean.getPlayType();
			//根据播放类型显示或隐藏模式、根目录控件
			switch (playType) {
			case 1:
				tv_music_root.setVisibility(View.VISIBLE);
				tv_music_mode.setVisibility(View.VISIBLE);
				layout_music_mode_or_root.setVisibility(View.VISIBLE);
				layout_music_mode.setVisibility(View.VISIBLE);
				layout_music_root.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_music_root.setVisibility(View.GONE);
		    	tv_music_mode.setVisibility(View.GONE);
		    	layout_music_mode_or_root.setVisibility(View.GONE);
		    	layout_music_mode.setVisibility(View.GONE);
		    	layout_music_root.setVisibility(View.GONE);
		    	break;
			case 3://隐藏根目录按钮，只保留模式切换
				tv_music_root.setVisibility(View.GONE);
		    	tv_music_mode.setVisibility(View.VISIBLE);
		    	layout_music_mode.setVisibility(View.VISIBLE);
		    	layout_music_root.setVisibility(View.GONE);
		    	break;
			case 4:
				tv_music_root.setVisibility(View.GONE);
				tv_music_mode.setVisibility(View.GONE);
				layout_music_mode.setVisibility(View.GONE);
				layout_music_root.setVisibility(View.GONE);
		    	break;
			default:
				break;
			}
			if(playType == 1){
				tv_music_root.setText("播放路径");
			}else{
				tv_music_root.setText("播放本地音乐");
			}
			// Runs after the switch, so the root button ends visible for every play type; the
			// cases above only settle the other views.
			tv_music_root.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doDealDeviceState(int loadType) {
		// A loadType of 1 is ignored; only other values lead to the evaluation below.
		if(loadType != 1){
			if(!isRequest){
				if(currentLoadType == 1){
					// Status 0 arrived but held no entry for this device, so the device is shown
					// as offline; with no usable reply, state 2 is reported instead.
					if(resultCode == 0){
						requestResultState = false;
						ToastUtils.showMsg(mContext, "设备已离线");
						setView();
					}else{
						backRemoteState(2);
					}
				}else{
					// A command that was not acknowledged returns the view to status queries
					// before state 4 is reported.
					currentLoadType = 1;
					backRemoteState(4);
				}
			}else{//成功
				//直接处理！
				if(currentLoadType == 1){
					backRemoteState(7);
					setView();
				}else if(isRequest){//发送成功、做进一步处理
					// The acknowledged command puts the view back into status mode, so the next
					// reply is parsed as device status.
					currentLoadType = 1;
					backRemoteState(6);
					ToastUtils.showMsg(mContext, "发送成功!");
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
				// Only status 0 counts as a valid reply; any other status shows a weak-network
				// toast and leaves the fields untouched. In command mode (3) the reply only
				// acknowledges the command, and its data is not parsed.
				if(status == 0){
					resultCode = 0;//只有为0的时候才表示查询到了
					if(currentLoadType == 3){
						isRequest = true;
					}else{
						isRequest = false;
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
			if(!object.isNull("BGMS")){
				String bgms = object.getString("BGMS");
				if(!TextUtils.isEmpty(bgms)){
					// The BGMS value is parsed as a JSON array of devices; entries that JsonUtils
					// cannot convert are logged and skipped.
					JSONArray bgmsArray = new JSONArray(bgms);
					if(bgmsArray != null && bgmsArray.length() != 0){
						for(int i = 0;i < bgmsArray.length();i++){
							JSONObject jsonObject = bgmsArray.getJSONObject(i);
							RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
							if(remoteControlBean != null){
								// The first entry whose address equals addrid wins and the loop
								// stops; if none matches, the bean keeps its previous value and
								// isRequest stays as the caller left it.
								if(remoteControlBean.getAddress().equals(addrid)){
									currentRemoteControlBean = remoteControlBean;
									requestResultState = currentRemoteControlBean.isState();
									isRequest = true;
									break;
								}
							}else{
								LogUtils.e("json is error ---> "+jsonObject.toString());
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
		// A Boolean sets the reported state and marks the device as found; null or any other type
		// falls back to a status query through backLoadType(1).
		if(stateObject == null){
			currentLoadType = 1;
			backLoadType(currentLoadType);
		}else if(stateObject instanceof Boolean){
			isRequest = true;
			requestResultState = (boolean)stateObject;
		}else{
			currentLoadType = 1;
			backLoadType(currentLoadType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cover://切换封面与播放详情
		case R.id.layout_play_detail:
			// The cover and the play details share one slot, and tapping either one swaps which of
			// the two is visible.
			if(img_cover.getVisibility() == View.VISIBLE){
				img_cover.setVisibility(View.GONE);
				layout_play_detail.setVisibility(View.VISIBLE);
			}else{
				img_cover.setVisibility(View.VISIBLE);
				layout_play_detail.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_music_next:
			// Each playback command is sent only when a bean exists and reports the device online;
			// otherwise the tap does nothing.
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				doPustControlCommand1("bgms", "next",5);
			}
			break;
		case R.id.layout_music_pause:
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				doPustControlCommand1("bgms", "pause",5);
			}
			break;
		case R.id.layout_music_prev:
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				doPustControlCommand1("bgms", "prev",5);
			}
			break;
		case R.id.layout_music_start_or_pause:
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				doPustControlCommand1("bgms", "start",5);
			}
			break;
		case R.id.layout_music_vol_add://增加音量(最大是15)
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				int playVolume = currentRemoteControlBean.getPlayVolume();
				// Volume is kept between 0 and 15. The command carries only the step direction,
				// not a new level, so the shown volume changes only when a later status updates
				// the bean.
				if(playVolume == 15){
					ToastUtils.showMsg(mContext, "音量已经最大了");
					return;
				}
				playVolume = playVolume + 1;
				doPustControlCommand1("playVolume", "vol_add",5);
			}
			break;
		case R.id.layout_music_vol_reduce://减少音量(最小为0)
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				int playVolume = currentRemoteControlBean.getPlayVolume();
				if(playVolume == 0){
					ToastUtils.showMsg(mContext, "音量已经最小了");
					return;
				}
				playVolume = playVolume - 1;
				doPustControlCommand1("playVolume", "vol_reduce",5);
			}
			break;
		case R.id.tv_music_mode:
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				int playMode = currentRemoteControlBean.getPlayMode();
				// Modes cycle through 0 to 2: mode 0 sends mode_only, 1 sends mode_random, and 2
				// wraps to 0 and sends mode_list.
				playMode = (playMode+1) % 3;
				String value = "mode_list";
				if(playMode == 0){
					value = "mode_list";
				}else if(playMode == 1){
					value = "mode_only";
				}else{
					value = "mode_random";
				}
				doPustControlCommand1("playMode", value,5);
			}
			break;
		case R.id.tv_music_root://播放根目录
			if(currentRemoteControlBean != null && currentRemoteControlBean.isState()){
				String value = "net_to_native";
				int playType = currentRemoteControlBean.getPlayType();
				// Outside play type 1 the button always sends net_to_native; in type 1 it selects
				// the next root instead.
				if(playType != 1){
					value = "net_to_native";
				}else{
					//切换播放根路径
					int playRoot = currentRemoteControlBean.getPlayRoot();
					// (playRoot + 1) % 3 + 1 maps root 1 to 3 (root_u), 2 to 1 (root_native) and 3
					// to 2 (root_sd).
					playRoot = (playRoot + 1) % 3 + 1;
					if(playRoot == 1){
						value = "root_native";
					}else if(playRoot == 2){
						value = "root_sd";
					}else{
						value = "root_u";
					}
				}
				doPustControlCommand1("playRoot", value,5);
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
	private void doPustControlCommand1(String controlState, String controlValue,int type) {
		// Puts the view into command mode (load type 3) and clears the previous result, so that
		// doDealDeviceState judges only the reply to this command.
		currentControlState = controlState;
		currentControlValue = controlValue;
		
		currentLoadType = 3;
		isRequest = false;
		resultCode = -1;
		
		// The type argument is passed through to the JSON builder unchanged; this view always
		// passes 5.
		String jsonString = JsonUtils.toGetRemoteControlCommand(addrid,typeNumber,switchNumber,controlState,controlValue,brandNumber,type);
		LogUtils.e("post data --> "+jsonString);
		// With an empty command the load type goes back to 1, so later replies are parsed as status.
		if(TextUtils.isEmpty(jsonString)){
			currentLoadType = 1;
			ToastUtils.showMsg(mContext, "获取数据错误!");
		}else{
			// If backRemoteValue reports that the send failed, no acknowledgement is expected, so
			// the view returns to status mode.
			if(!backRemoteValue(jsonString)){
				currentLoadType = 1;
			}
		}
	}
	
}
