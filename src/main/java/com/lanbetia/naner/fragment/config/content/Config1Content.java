/*
 * First wizard step: it shows a help link and a connect button. The help text opens a
 * bottom-anchored tip dialog. The connect button checks Wi-Fi through CheckWifiStateUtils, then
 * either tells the hosting activity's config fragment to move to step 2 or shows a toast. The cast
 * to SmartConfigActivity means this fragment only works inside that activity.
 */
package com.lanbetia.naner.fragment.config.content;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class Config1Content extends BaseFragment {
	private TextView mHelpTv;
	private Button mConnectBtn;
	private View mRootView;

	@Override
	public View initView() {
		mRootView = View.inflate(mActivity, R.layout.content_config1, null);
		mHelpTv = (TextView) mRootView.findViewById(R.id.tv_config1_help);
		mConnectBtn = (Button) mRootView.findViewById(R.id.btn_config1_connect);
		return mRootView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		mHelpTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("没看到橙色灯");
				showDialog();
			}
		});
		mConnectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("看到橙色灯，开始联网");
				// The wizard advances only when the Wi-Fi check passes. Otherwise the user stays
				// on step 1 with the config1toast message.
				if (CheckWifiStateUtils.checkWifi(mActivity)) {
					((SmartConfigActivity) mActivity).mConfigFragment
							.skipContent(
									getResources().getString(
											R.string.config2title), 2);
				} else {
					ToastUtils.showMsg(mActivity, getResources().getString(R.string.config1toast));
				}
			}
		});
	}
	
	/**
	 * The dialog cannot be cancelled, so tapping outside or pressing back does not close it. Only
	 * the ig_break image dismisses it.
	 */
	public void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.dialog_tip_config1, null);
		ImageView ig_break = (ImageView) view.findViewById(R.id.ig_break);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		// The window gravity is set before show(), so the tip appears anchored to the bottom of
		// the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		ig_break.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
