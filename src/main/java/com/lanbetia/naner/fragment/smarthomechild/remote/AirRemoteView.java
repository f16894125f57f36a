/*
 * Air-conditioner remote panel: it inflates the control layout, turns button taps into key/value
 * commands and reconciles server replies with the shown state. A tap goes through
 * doPustControlCommand1, which stores the key and value, sets currentLoadType to 3 and clears
 * isRequest before handing the JSON to backRemoteValue. doDealDeviceResult and doDealStatusData
 * fill isRequest, resultCode and currentRemoteControlBean from replies. doDealDeviceState then
 * reads those fields and currentLoadType to choose a backRemoteState code. currentLoadType means 1
 * for the initial load, 2 for confirming a sent command against fresh status, and 3 for a command
 * just posted.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirRemoteView extends RemoteBaseView {

	/**
	 * Phase flag (1, 2 or 3) read by doDealDeviceState to decide how a reply is interpreted.
	 */
	private int currentLoadType = 1;

	private RelativeLayout mAcInfoShow;
	private ImageView mAcModeImg;
	private TextView mAcModeTxt;
	private ImageView mAcSpeedImg;
	private TextView mAcSpeedTxt;

	private ImageView mAcSwingFlapImg;
	private TextView mAcSwingFlapTxt;

	private TextView mAcTempShow;

	private View mAcPowerBtn;
	private View mAcModeBtn;
	private View mAcTempSubBtn;
	private View mAcTempAddBtn;
	private View mAcWindSpeedBtn;
	private View mAcSwingFlapBtn;
	private View mAcAboutBtn;
	private View mAcLeftAndRightScanBtn;
	
	/**
	 * Status entry whose address equals switchNumber; it is null until a matching status or bean
	 * arrives.
	 */
	private RemoteControlBean currentRemoteControlBean;
	/**
	 * Power state as displayed; in the confirm phase it is flipped only once the reported state
	 * differs from it.
	 */
	private boolean currentState = false;
	/**
	 * Power state reported by the latest matching status entry.
	 */
	private boolean requestResultState;
	
	/**
	 * True once a reply or matching status has arrived; doPustControlCommand1 clears it so
	 * doDealDeviceState can tell that nothing came back.
	 */
	private boolean isRequest;
	/**
	 * Set to 0 on a status-0 reply and -1 when a command is posted; it selects backRemoteState 1
	 * or 2 when the initial load fails.
	 */
	private int resultCode;

	public AirRemoteView(Activity context, HomeDevice device) {
		super(context, device);
	}

	@Override
	public View initRemoteView() {
		View acLayout = LayoutInflater.from(mContext).inflate(R.layout.about_ac_remote_control_view, null);
		mAcInfoShow = (RelativeLayout) acLayout.findViewById(R.id.ac_info_show);

		mAcTempShow = (TextView) acLayout.findViewById(R.id.ac_temp_show);
		Typeface customFont = Typeface.createFromAsset(mContext.getAssets(), "IntroCondLightFree.otf");
		mAcTempShow.setTypeface(customFont);

		mAcModeImg = (ImageView) acLayout.findViewById(R.id.ac_mode_img);
		mAcModeTxt = (TextView) acLayout.findViewById(R.id.ac_mode_txt);

		mAcSpeedImg = (ImageView) acLayout.findViewById(R.id.ac_speed_img);
		mAcSpeedTxt = (TextView) acLayout.findViewById(R.id.ac_speed_txt);

		mAcSwingFlapImg = (ImageView) acLayout.findViewById(R.id.ac_swing_flap_img);
		mAcSwingFlapTxt = (TextView) acLayout.findViewById(R.id.ac_swing_flap_txt);

		TextView tv_top_and_down = (TextView) acLayout.findViewById(R.id.tv_top_and_down);
		TextView tv_left_and_right = (TextView) acLayout.findViewById(R.id.tv_left_and_right);

		mAcPowerBtn = acLayout.findViewById(R.id.ac_power_btn);
		mAcModeBtn = acLayout.findViewById(R.id.ac_mode_btn);

		mAcTempSubBtn = acLayout.findViewById(R.id.ac_temp_sub_btn);
		mAcTempAddBtn = acLayout.findViewById(R.id.ac_temp_add_btn);

		mAcWindSpeedBtn = acLayout.findViewById(R.id.ac_wind_speed_btn);
		mAcSwingFlapBtn = acLayout.findViewById(R.id.ac_swing_flap_btn);
		mAcAboutBtn = acLayout.findViewById(R.id.ac_upScan_group);
		mAcLeftAndRightScanBtn = acLayout.findViewById(R.id.ac_swing_flap_show_group);

		// mAcAboutBtn and mAcLeftAndRightScanBtn get no listener; they only act as swing
		// indicators toggled in setView.
		mAcPowerBtn.setOnClickListener(this);
		mAcModeBtn.setOnClickListener(this);
		mAcTempSubBtn.setOnClickListener(this);
		mAcTempAddBtn.setOnClickListener(this);
		mAcWindSpeedBtn.setOnClickListener(this);
		mAcSwingFlapBtn.setOnClickListener(this);
		
		tv_top_and_down.setOnClickListener(this);
		tv_left_and_right.setOnClickListener(this);
		
		// With the native brand library, speed and swing controls stay hidden, because setView
		// skips its swing visibility logic in that mode.
		if(ContantData.isNativeBrandLib){
			mAcWindSpeedBtn.setVisibility(View.INVISIBLE);
			tv_top_and_down.setVisibility(View.INVISIBLE);
			tv_left_and_right.setVisibility(View.INVISIBLE);
			mAcLeftAndRightScanBtn.setVisibility(View.INVISIBLE);
			mAcAboutBtn.setVisibility(View.INVISIBLE);
		}
		
		return acLayout;
	}

	@Override
	public void setView() {
		// The info panel is only visible while the unit is on.
		mAcInfoShow.setVisibility(currentState ? View.VISIBLE : View.INVISIBLE);
		if (currentRemoteControlBean != null) {
			mAcTempShow.setText("" + currentRemoteControlBean.getTemp());
			mAcSpeedTxt.setText("风速  " + DevicesName.getAcSpeed(currentRemoteControlBean.getSpeed()));
			mAcSpeedImg.setImageResource(DevicesName.getAcSpeedImageResId(currentRemoteControlBean.getSpeed()));

			mAcModeTxt.setText("" + DevicesName.getAcMode(currentRemoteControlBean.getModel()));
			mAcModeImg.setImageResource(DevicesName.getAcModeImageResId(currentRemoteControlBean.getModel()));
			
			if(!ContantData.isNativeBrandLib){
				// The four branches reduce to two independent checks: mAcAboutBtn is hidden when
				// the value is "l0", and mAcLeftAndRightScanBtn is hidden when the value is "u0";
				// otherwise each is shown.
				if(currentRemoteControlBean.getAboutScaveng().equals("l0")){
					mAcAboutBtn.setVisibility(View.GONE);
					if(currentRemoteControlBean.getUpScaveng().equals("u0")){
						mAcLeftAndRightScanBtn.setVisibility(View.GONE);
					}else{
						mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
					}
				}else{
					if(currentRemoteControlBean.getUpScaveng().equals("u0")){
						mAcAboutBtn.setVisibility(View.VISIBLE);
						mAcLeftAndRightScanBtn.setVisibility(View.GONE);
					}else{
						mAcAboutBtn.setVisibility(View.VISIBLE);
						mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ac_mode_btn:
			if (currentRemoteControlBean != null) {
				// Mode advances by taking the current mode's index plus one and mapping it back to
				// a mode string through DevicesName.
				String acModeToInt = DevicesName.getAcModeToInt(DevicesName.getAcModeInt(currentRemoteControlBean.getModel()) + 1);
				doPustControlCommand1("model", acModeToInt);
			}
			break;
		case R.id.ac_power_btn:
			// Power sends the opposite of the displayed state, so a stale currentState sends the
			// wrong command.
			if (currentState) {
				doPustControlCommand1("state", "close");
			} else {
				doPustControlCommand1("state", "open");
			}
			break;
		case R.id.ac_temp_add_btn:
			if (currentRemoteControlBean != null) {
				if(currentRemoteControlBean.getModel().equals("auto")){
					ToastUtils.showMsg(mContext, "自动模式不能设置温度");
				}else{
					// The temperature must be non-empty, not the literal "null" and numeric before
					// parsing; only results up to 30 are sent, e.g. 30 gives 31 and nothing is
					// sent, silently.
					String temp2 = currentRemoteControlBean.getTemp();
					if (!TextUtils.isEmpty(temp2) && !"null".equals(temp2) && DevicesName.isNumeric(temp2)) {
						int temp3 = Integer.parseInt(temp2);
						temp3 = temp3 + 1;
						if (temp3 <= 30) {
							doPustControlCommand1("temp", temp3 + "");
						}
					}
				}
			}
			break;
		case R.id.ac_temp_sub_btn:
			if (currentRemoteControlBean != null) {
				if(currentRemoteControlBean.getModel().equals("auto")){
					ToastUtils.showMsg(mContext, "自动模式不能设置温度");
				}else{
					String temp = currentRemoteControlBean.getTemp();
					if (!TextUtils.isEmpty(temp) && !"null".equals(temp) && DevicesName.isNumeric(temp)) {
						int temp1 = Integer.parseInt(temp);
						temp1 = temp1 - 1;
						// Lower bound is 16, e.g. 16 gives 15 and no command.
						if (temp1 >= 16) {
							doPustControlCommand1("temp", temp1 + "");
						}
					}
				}
			}
			break;
		case R.id.ac_wind_speed_btn:
			if (currentRemoteControlBean != null) {
				if(currentRemoteControlBean.getModel().equals("auto")){
					ToastUtils.showMsg(mContext, "自动模式不能设置风速");
				}else{
					// Speed cycles like mode: index plus one, converted back to a speed string.
					String acModeToInt = DevicesName.getAcSpeedToInt(DevicesName.getAcSpeedInt(currentRemoteControlBean.getSpeed()) + 1);
					doPustControlCommand1("speed", acModeToInt);
				}
			}
			break;
		case R.id.tv_top_and_down:
			if (currentRemoteControlBean != null) {
				if(currentRemoteControlBean.getModel().equals("auto")){
					ToastUtils.showMsg(mContext, "自动模式不能设置扫风");
				}else{
					// Up/down swing toggles: "u0" turns it on, anything else sends upDownClose,
					// which doDealDeviceState confirms only when both values read "u0" and "l0".
					if(currentRemoteControlBean.getUpScaveng().equals("u0")){
						doPustControlCommand1("upScaveng", "");
					}else{
						doPustControlCommand1("upDownClose", "");
					}
				}
			}
			break;
		case R.id.tv_left_and_right:
			if (currentRemoteControlBean != null) {
				if(currentRemoteControlBean.getModel().equals("auto")){
					ToastUtils.showMsg(mContext, "自动模式不能设置扫风");
				}else{
					// Left/right swing mirrors the up/down case using the "l0" value.
					if(currentRemoteControlBean.getAboutScaveng().equals("l0")){
						doPustControlCommand1("aboutScaveng", "");
					}else{
						doPustControlCommand1("upDownClose", "");
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void doDealDeviceState(int result) {
		int loadState = 0;
		// A result of 1 is ignored entirely.
		if (result != 1) {
			// No reply arrived; the failure is reported according to the phase.
			if (!isRequest) {// 加载网络数据失败
				if (currentLoadType == 1) {// 首次加载数据
					if(resultCode == 0){
						backRemoteState(1);
					}else{
						backRemoteState(2);
					}
				} else if (currentLoadType == 2) {//重试加载网络数据
					
				} else {
					// A posted command with no reply resets to the initial phase and reports 4.
					currentLoadType = 1;
					backRemoteState(4);
				}
				return;
			}

			if (currentLoadType == 1) {
				// Initial load succeeded: adopt the reported power state, redraw and report 6.
				currentState = requestResultState;
				setView();
				backRemoteState(6);
			} else if (currentLoadType == 2) {
				switch (remoteControlKey) {
				case "switch"://电源控制
				case "state":
					// Equal states mean the device has not changed yet; e.g. shown on, close sent,
					// status reports off, so currentState flips to off and loadState becomes 2.
					if(currentState == requestResultState){
						loadState = 1;
					}else{
						loadState = 2;
						currentState = currentState ? false : true;
					}
					break;
				case "model":
					if (currentRemoteControlBean != null) {
						if (remoteControlValue.equals(currentRemoteControlBean.getModel())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				case "speed":
					if (currentRemoteControlBean != null) {
						if (remoteControlValue.equals(currentRemoteControlBean.getSpeed())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				case "temp":
					if (currentRemoteControlBean != null) {
						// E.g. temp sent as "25" and status returns "25", so it is confirmed; "24"
						// leaves loadState 1.
						if (remoteControlValue.equals(currentRemoteControlBean.getTemp())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				case "upDownClose":
					if (currentRemoteControlBean != null) {
						if ("u0".equals(currentRemoteControlBean.getUpScaveng()) && "l0".equals(currentRemoteControlBean.getAboutScaveng())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				case "upScaveng":
					if (currentRemoteControlBean != null) {
						if ("u1".equals(currentRemoteControlBean.getUpScaveng())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				case "aboutScaveng":
					if (currentRemoteControlBean != null) {
						if ("l1".equals(currentRemoteControlBean.getAboutScaveng())) {
							loadState = 2;
						} else {
							loadState = 1;
						}
					}
					break;
				default:
					break;
				}
				if (loadState == 2) {
					if (currentRemoteControlBean != null) {
						setView();
					}
					// Visibility is reapplied here because setView is skipped when no bean is
					// held.
					mAcInfoShow.setVisibility(currentState ? View.VISIBLE : View.INVISIBLE);
					backRemoteState(6);
				}
			} else {
				// A command was acknowledged: switch to the confirm phase and report 3 so that
				// fresh status is loaded.
				if(isRequest){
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
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Replies without a status field are ignored, leaving isRequest unchanged.
			if (!jsonObject.isNull("status")) {
				int status = jsonObject.getInt("status");
				if (status == 0) {
					resultCode = 0;
					// In phase 3 a status-0 reply only acknowledges the command; its data is not
					// parsed.
					if(currentLoadType == 3){
						isRequest = true;
					}else{
						String dataStatus = jsonObject.getString("data");
						if (!TextUtils.isEmpty(dataStatus)) {
							// The raw status string is cached in the application before being
							// parsed.
							VoiceApplication.voiceApplication.addValue("allDeviceStatusString", dataStatus);
							doDealStatusData(dataStatus);
						}
					}
				} else {
					// A nonzero status only shows a toast; resultCode keeps its previous value.
					ToastUtils.showMsg(mContext, "网络信号差，请检查一下");
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is printed and otherwise ignored, so the phase flags stay as they
			// were.
			e.printStackTrace();
		}
	}

	@Override
	public void doDealStatusData(String dataStatus) {
		JSONObject object;
		try {
			object = new JSONObject(dataStatus);
			if (!object.isNull("air")) {
				String air = object.getString("air");
				if (!TextUtils.isEmpty(air)) {
					JSONArray airArray = new JSONArray(air);
					// Every entry is cached by its address, but only the one matching switchNumber
					// becomes current; entries that fail to convert are logged and skipped.
					if (airArray != null && airArray.length() != 0) {
						for (int i = 0; i < airArray.length(); i++) {
							JSONObject jsonObject = airArray.getJSONObject(i);
							RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
							if (remoteControlBean == null) {
								LogUtils.e("json is error ---> " + jsonObject.toString());

							} else {
								VoiceApplication.voiceApplication.addValue(remoteControlBean.getAddress(), remoteControlBean);
								if (remoteControlBean.getAddress().equals(switchNumber)) {
									currentRemoteControlBean = remoteControlBean;
									requestResultState = currentRemoteControlBean.isState();
									// When no entry matches, isRequest keeps its previous value.
									isRequest = true;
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
	public void setDeviceState(Object object) {
		// Null input resets to the initial phase and reports it through backLoadType.
		if (object == null) {
			currentLoadType = 1;
			backLoadType(currentLoadType);
			return;
		}
		if (object instanceof RemoteControlBean) {
			// A ready bean is used like a parsed status entry, without any callback.
			isRequest = true;
			currentRemoteControlBean = (RemoteControlBean) object;
			requestResultState = currentRemoteControlBean.isState();
			return;
		}
		// Any other object type is treated like null.
		currentLoadType = 1;
		backLoadType(currentLoadType);
	}

	private void doPustControlCommand1(String key, String value) {
		// Key and value are kept so doDealDeviceState can compare them with the next status.
		remoteControlKey = key;
		remoteControlValue = value;
		
		// These resets must happen before sending, so that a reply arriving afterwards can set
		// isRequest again.
		currentLoadType = 3;
		isRequest = false;
		resultCode  = -1;

		String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, typeNumber, switchNumber, key, value, brandNumber, 3);
		LogUtils.e("post data --> " + jsonString);
		if (TextUtils.isEmpty(jsonString)) {
			// On an empty command the toast shows but currentLoadType stays 3 and isRequest stays
			// false.
			ToastUtils.showMsg(mContext, "获取数据错误!");
		} else {
			// If backRemoteValue returns false, the view returns to the initial phase with
			// isRequest true, so a later state callback redraws from the held status instead of
			// reporting a failure.
			if(!backRemoteValue(jsonString)){
				currentLoadType = 1;
				isRequest = true;
			}
		}
	}
}
