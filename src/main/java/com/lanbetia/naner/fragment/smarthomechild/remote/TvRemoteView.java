/*
 * Builds a TV remote-control panel whose buttons send control commands and whose replies decide
 * what state the panel reports. Each command goes through doPustControlCommand1, which builds JSON
 * with JsonUtils and hands it to backRemoteValue. Replies come into doDealDeviceResult, which
 * checks the status and passes the data to doDealStatusData to read "topTv" into resultCode.
 * doDealDeviceState then uses currentLoadType (1 load, 2 poll, 3 command just sent), isRequest and
 * resultCode to pick a backRemoteState code or redraw through setView. A numeric keypad popup and
 * a list popup are built on first use and dim the activity while shown.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视机遥控器UI
 * 
 * @ClassName: TvRemoteView
 */
public class TvRemoteView extends RemoteBaseView {

	// 拨号按钮(频道号按钮)
	private ImageView mTvDialBtn;
	/**
	 * Opens the list popup instead of sending a command.
	 */
	private ImageView mTvList;

	// 0-9数字键
	private ImageView mTvBtn0,mTvBtn1,mTvBtn2,mTvBtn3,mTvBtn4,mTvBtn5,mTvBtn6,mTvBtn7,mTvBtn8,mTvBtn9;
	// OK键 BACK退格键
	private ImageView mTvBtnOk, mTvBtnBack;
	// RecyclerView
	private RecyclerView mProgramGuideView;
	// 无数据提示
	private TextView mNoDataTip;

	// 输入的频道号
	private StringBuilder mChannelNumber;

	/**
	 * Keys that each send one fixed "tvControl" value.
	 */
	private ImageView mTvPower, mTvBack, mTvMute, mTvChInc, mTvChDec, mTvVolInc, mTvVolDec;
	/**
	 * Shown only when the device alias contains "机顶盒"; a click calls doSetting.
	 */
	private View tv_add_epg;

	// 弹出数字键盘
	private PopupWindow mNumberPopupWindow;
	/**
	 * Keypad popup content; mNumberView shows the digits typed so far.
	 */
	private View mNumberPopupView;
	private TextView mNumberView;
	// 弹出RecyclerView
	private PopupWindow mListPopupWindow;
	private View mListPopupView;

	/** 默认加载数据类型1,首次加载基本数据 */
	private int currentLoadType = 1;

	/** 请求返回的状态码 */
	private int resultCode = -1;
	/**
	 * Last topTv value the panel was drawn for; polling compares it with resultCode to decide
	 * whether to redraw.
	 */
	private int currentTvCode = -1;

	private boolean currentState = false;

	/**
	 * Becomes true when status data has a "topTv" value, when a reply with status 0 arrives during
	 * load type 3, or when setDeviceState gets a non-null object. Cleared each time a command is
	 * sent.
	 */
	private boolean isRequest = false;
	

	public TvRemoteView(Activity context, HomeDevice device) {
		super(context, device);
	}

	@Override
	public View initRemoteView() {
		// Inflated with no parent, so the caller attaches the returned view.
		View tvLayout = LayoutInflater.from(mContext).inflate(R.layout.about_tv_remote_control_view,null);
		mTvPower = (ImageView) tvLayout.findViewById(R.id.tv_power);
		mTvBack = (ImageView) tvLayout.findViewById(R.id.tv_back);
		mTvList = (ImageView) tvLayout.findViewById(R.id.tv_list);
		mTvMute = (ImageView) tvLayout.findViewById(R.id.tv_mute);
		mTvDialBtn = (ImageView) tvLayout.findViewById(R.id.tv_dial_btn);
		mTvChInc = (ImageView) tvLayout.findViewById(R.id.tv_ch_inc);
		mTvChDec = (ImageView) tvLayout.findViewById(R.id.tv_ch_dec);
		mTvVolInc = (ImageView) tvLayout.findViewById(R.id.tv_vol_inc);
		mTvVolDec = (ImageView) tvLayout.findViewById(R.id.tv_vol_dec);
		tv_add_epg = tvLayout.findViewById(R.id.tv_add_epg);

		mTvPower.setOnClickListener(this);
		mTvBack.setOnClickListener(this);
		mTvList.setOnClickListener(this);
		mTvMute.setOnClickListener(this);
		mTvDialBtn.setOnClickListener(this);
		mTvChInc.setOnClickListener(this);
		mTvChDec.setOnClickListener(this);
		mTvVolInc.setOnClickListener(this);
		mTvVolDec.setOnClickListener(this);
		tv_add_epg.setOnClickListener(this);
		if (homeDevice != null && homeDevice.getAlias().contains("机顶盒")) {
			tv_add_epg.setVisibility(View.VISIBLE);
		}

		return tvLayout;
	}

	@Override
	public void setView() {
		// Records the drawn value first, so the next poll counts as a change only if topTv differs
		// from it.
		currentTvCode = resultCode;
		backRemoteState(6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_power:
			// Every direct key uses useType 1, and only the value string differs between keys.
			doPustControlCommand1("tvControl", "tvSwitch", 1);
			break;
		case R.id.tv_back:
			doPustControlCommand1("tvControl", "tvChBack", 1);
			break;
		case R.id.tv_list:
			showPopupWindow(mTvList);
			// Dims the window after the popup opens; the popup's dismiss listener restores full
			// brightness.
			lightoff();
			break;
		case R.id.tv_mute:
			doPustControlCommand1("tvControl", "tvVolMute", 1);
			break;
		case R.id.tv_dial_btn:
			showPopupWindow(mTvDialBtn);
			lightoff();
			break;

		case R.id.tv_ch_inc:
			doPustControlCommand1("tvControl", "tvChAdd", 1);
			break;
		case R.id.tv_ch_dec:
			doPustControlCommand1("tvControl", "tvChReduce", 1);
			break;
		case R.id.tv_vol_inc:
			doPustControlCommand1("tvControl", "tvVolAdd", 1);
			break;
		case R.id.tv_vol_dec:
			doPustControlCommand1("tvControl", "tvVolReduce", 1);
			break;

		case R.id.tv_add_epg:
			doSetting();
			break;

		default:
			break;
		}

	}

	@Override
	public void doDealDeviceState(int result) {
		// A result of 1 leaves every field unchanged.
		if (result == 1) { // 正常获取
			return;
		}

		// No data has arrived since the last command. On the initial load the code reports state 2
		// if the reply status was 0 and state 1 otherwise. A failed poll is ignored. A failed
		// command resets to load type 1 and reports state 4.
		if (!isRequest) { // 第一次获取数据

			if (currentLoadType == 1) { // 默认加载数据出错

				if (resultCode == 0) {
					backRemoteState(2);
				} else {
					backRemoteState(1);
				}

			} else if (currentLoadType == 2) { // 轮询加载数据出错

				return;

			} else {

				currentLoadType = 1;
				backRemoteState(4);

			}

		} else { // 非第一次获取数据

			// Data has arrived on a plain load: report state 7 and redraw.
			if (currentLoadType == 1) { // 默认加载数据
				backRemoteState(7);
				setView();
				return;
			}

			if (currentLoadType == 2) { // 轮询加载数据

				// Only the three TV keys can trigger a redraw. For example, if currentTvCode is 1
				// and a poll yields 0, currentTvCode becomes 0, type becomes 2 and setView runs.
				int type = 0;
				switch (remoteControlKey) {

				case "tvControl":
				case "tvChNum":
				case "tvChName":
					if (currentTvCode != resultCode) {
						currentTvCode = resultCode;
						type = 2;
					} else {
						type = 1;
					}
					break;

				default:
					break;
				}

				if (type == 2) { // 数据变化,刷新UI
					setView();
				}

			} else {

				// Reached with load type 3 after a reply has been marked. The code switches to
				// polling (type 2) and reports state 3.
				if (isRequest) { // 刚刚发送完请求,发送轮询请求
					currentLoadType = 2;
					backRemoteState(3);
				} else {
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
			// A reply without "status" is ignored entirely.
			if (jsonObject.isNull("status")) {
				return;
			}
			int status = jsonObject.getInt("status");
			if (status == 0) {
				resultCode = 0; // 响应码设置为0

				// For a command reply, status 0 is taken as an acknowledgement and any data is not
				// parsed.
				if (currentLoadType == 3) { // 回复请求成功,则发送查询轮询
					isRequest = true;
				} else {
					// getString throws if "data" is missing, and the catch below absorbs it.
					String dataStatus = jsonObject.getString("data");
					if (!TextUtils.isEmpty(dataStatus)) {
						// Stores the raw status string in the application under
						// "allDeviceStatusString" before parsing it.
						VoiceApplication.voiceApplication.addValue("allDeviceStatusString", dataStatus);
						doDealStatusData(dataStatus);
					}
				}

			} else { // 状态码错误,提示消息
				ToastUtils.showMsg(mContext, "网络信号差，请检查一下");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doDealStatusData(String dataStatus) {
		try {
			JSONObject object = new JSONObject(dataStatus);

			// If "topTv" is absent, resultCode keeps the 0 set by the caller and isRequest is not
			// set.
			if (!object.isNull("topTv")) {
				resultCode = object.getInt("topTv");

				isRequest = true; // 标记成功返回过数据
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDeviceState(Object object) {
		// A null state resets to the initial load type and reports it. A non-null state marks data
		// as received and clears resultCode to -1.
		if (object == null) {
			currentLoadType = 1;
			backLoadType(currentLoadType);
		} else {
			isRequest = true;
			resultCode = -1;
		}
	}

	// 发送遥控命令
	private void doPustControlCommand1(String state, String value, int useType) {

		// These go into shared base fields, and polling later switches on remoteControlKey.
		remoteControlKey = state;
		remoteControlValue = value;

		// Resetting all three before sending means the next reply is judged on its own.
		currentLoadType = 3; // 发表请求
		isRequest = false;
		resultCode = -1;

		String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, typeNumber, switchNumber, state, value, brandNumber, useType);
		LogUtils.e("post data --> " + jsonString);
		// On empty JSON the method returns with currentLoadType still 3.
		if (TextUtils.isEmpty(jsonString)) {
			ToastUtils.showMsg(mContext, "获取数据错误!");
			return;
		}

		// If the send is refused, the panel falls back to load type 1.
		if (!backRemoteValue(jsonString)) {
			currentLoadType = 1; // 发表失败
		}

	}

	// 显示PopupWindow
	private void showPopupWindow(View view) {
		// 初始化PopupWindow
		initPopupWindow(view);

		if (view.getId() == R.id.tv_dial_btn) {
			// 把本次选台的缓存清空
			mChannelNumber = new StringBuilder();
			// Dismissing first means a popup that is already open is shown again rather than
			// stacked.
			if (mNumberPopupWindow.isShowing()) {
				mNumberPopupWindow.dismiss();
			}
			mNumberPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mNumberView.setText(mChannelNumber.toString());
			mNumberView.setHint("频道号(台号)");

		} else if (view.getId() == R.id.tv_list) {

			if (mListPopupWindow.isShowing()) {
				mListPopupWindow.dismiss();
			}

			mListPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}

	}

	// 初始化PopupWindow
	private void initPopupWindow(View view) {

		// Each popup is built once and reused. A background drawable together with focusable and
		// outside-touchable lets a tap outside close it.
		if (view.getId() == R.id.tv_dial_btn && mNumberPopupWindow == null) {
			mNumberPopupView = View.inflate(mContext, R.layout.popup_number_keyboard, null);
			// 创建PopupWindow
			mNumberPopupWindow = new PopupWindow(mNumberPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mNumberPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mNumberPopupWindow.setFocusable(true);
			mNumberPopupWindow.setOutsideTouchable(true);
			// 设置动画
			mNumberPopupWindow.setAnimationStyle(R.style.popupwindow_anim);

			mNumberPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lighton();
                }
            });

		} else if (view.getId() == R.id.tv_list && mListPopupWindow == null) {
			mListPopupView = View.inflate(mContext, R.layout.popup_program_list, null);
			// 创建PopupWindow
			mListPopupWindow = new PopupWindow(mListPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreentUtils(mContext).heightPixels / 3 * 2);
			mListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mListPopupWindow.setFocusable(true);
			mListPopupWindow.setOutsideTouchable(true);
			// 设置动画
			mListPopupWindow.setAnimationStyle(R.style.popupwindow_anim);

			mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                	lighton();
                }
            });
		}
		
		// Runs on every show, so the views are looked up again and new listeners are attached each
		// time.
		loadPopupWindowUI(view);
	}

	// 加载PopupWindow控件
	private void loadPopupWindowUI(View view) {

		if (mNumberPopupView != null && view.getId() == R.id.tv_dial_btn) {
			mNumberView = (TextView) mNumberPopupView.findViewById(R.id.number_show);
			mTvBtn0 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_0);
			// Each digit key carries its digit as a tag, which the keypad listener appends.
			mTvBtn0.setTag(0);
			
			mTvBtn1 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_1);
			mTvBtn1.setTag(1);
			
			mTvBtn2 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_2);
			mTvBtn2.setTag(2);
			
			mTvBtn3 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_3);
			mTvBtn3.setTag(3);
			
			mTvBtn4 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_4);
			mTvBtn4.setTag(4);
			
			mTvBtn5 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_5);
			mTvBtn5.setTag(5);
			
			mTvBtn6 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_6);
			mTvBtn6.setTag(6);
			
			mTvBtn7 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_7);
			mTvBtn7.setTag(7);
			
			mTvBtn8 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_8);
			mTvBtn8.setTag(8);
			
			mTvBtn9 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_9);
			mTvBtn9.setTag(9);
			
			mTvBtnOk = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_ok);
			mTvBtnBack = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_back);
		} else if (mListPopupView != null && view.getId() == R.id.tv_list) {
			mProgramGuideView = (RecyclerView) mListPopupView.findViewById(R.id.recyclerView);
			mNoDataTip = (TextView) mListPopupView.findViewById(R.id.no_data_tip);
		}

		// 设置控件添加监听
		setPopupWindowListener(view);
	}

	// 设置控件添加监听
	private void setPopupWindowListener(View view) {

		if (mNumberPopupView != null && view.getId() == R.id.tv_dial_btn) {
			mTvBtn0.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn1.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn2.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn3.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn4.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn5.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn6.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn7.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn8.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtn9.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtnOk.setOnClickListener(new MyKeyBoardClickListener());
			mTvBtnBack.setOnClickListener(new MyKeyBoardClickListener());
		} else if (mListPopupView != null && view.getId() == R.id.tv_list) {
			// Clicks on the no-data tip go to this panel's onClick.
			mNoDataTip.setOnClickListener(this);
		}
	}

	// 键盘键监听器
	class MyKeyBoardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Guards keypad clicks that arrive before showPopupWindow has created the buffer.
			if (mChannelNumber == null) {
				mChannelNumber = new StringBuilder();
			}

			switch (v.getId()) {
			case R.id.tv_btn_0:
			case R.id.tv_btn_1:
			case R.id.tv_btn_2:
			case R.id.tv_btn_3:
			case R.id.tv_btn_4:
			case R.id.tv_btn_5:
			case R.id.tv_btn_6:
			case R.id.tv_btn_7:
			case R.id.tv_btn_8:
			case R.id.tv_btn_9:
				// Digits build up in order: pressing 1 then 5 shows "15".
				if (v.getTag() instanceof Integer) {
					int tag = (Integer) v.getTag();
					mChannelNumber.append(tag);
					mNumberView.setText(mChannelNumber.toString());
				}
				break;

			case R.id.tv_btn_back:
				// Backspace on an empty entry does nothing.
				if (mChannelNumber.length() != 0) {
					mChannelNumber.deleteCharAt(mChannelNumber.length() - 1);
					mNumberView.setText(mChannelNumber.toString());
				}
				break;

			case R.id.tv_btn_ok:
				// Sends the typed digits as a "tvChNum" command. The buffer is not cleared, so the
				// entry stays visible. An empty entry sends nothing.
				if (mChannelNumber.length() != 0) { // 有输入,且发送控制命令
					doPustControlCommand1("tvChNum", mChannelNumber.toString(), 1);
				}
				break;

			}

		}
	}

	/**
	 * Sets the activity window's alpha to 0.7 while a popup is open; lighton sets it back to 1.
	 */
	private void lightoff() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mContext.getWindow().setAttributes(lp);
	}

	private void lighton() {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 1f;
		mContext.getWindow().setAttributes(lp);
	}

}
