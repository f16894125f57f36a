/*
 * Hosts a four-step network setup wizard inside the shared title-bar shell. skipContent swaps one
 * step fragment at a time into the content frame and pushes it onto the child back stack, named by
 * its step number, so the stack depth tells onBack which step is showing. Back on step 1 starts a
 * background POST that lists the account's devices and then posts a message to the handler. The
 * handler either finishes the activity or asks whether to keep configuring. The worker thread
 * writes isHasBindDevice and isDeviceListNull, and the handler and dialog read them afterwards.
 */
package com.lanbetia.naner.fragment.config;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.config.content.Config1Content;
import com.lanbetia.naner.fragment.config.content.Config2Content;
import com.lanbetia.naner.fragment.config.content.Config3Content;
import com.lanbetia.naner.fragment.config.content.Config4Content;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFragment extends ConfigBaseFragment {
	private BaseFragment configContent;
	private SharedUtils sharedUtils;
	private DialogUtils dialogUtils;
	private String uuid; // 获取本地唯一标识
	private boolean isHasBindDevice = false;
	private static final int HAS_BIND_DEVICE = 1;
	private static final int GET_BIND_DEVICE_FAIL = 2;
	private boolean isDeviceListNull = false;

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment. It receives
	 * the worker's result. A successful lookup with a bound device closes the activity, a
	 * successful lookup without one shows showCloseDialog, and a failed lookup closes the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == HAS_BIND_DEVICE) {
				// 有已绑定的
				if (isHasBindDevice) {
					mActivity.finish();
				} else {
					showCloseDialog();
				}

			}
			if (msg.what == GET_BIND_DEVICE_FAIL) {
				mActivity.finish();
			}

		};
	};

	@Override
	public void initData() {

		// This starts at step 1 and pushes it, so the back stack count is 1 while the first screen
		// is showing.
		skipContent(getResources().getString(R.string.config1title), 1);

	}

	@Override
	public void initEvent() {
		// This replaces the base behaviour so that back goes through onBack's per-step logic
		// instead of finishing the activity at once.
		mImbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	/**
	 * 切换到指定类型的配置界面
	 * 
	 * @param title
	 * @param type
	 */
	public void skipContent(String title, int type) {
		mTvTitle.setText(title);
		// The field is reset so that an unknown type leaves it null and no transaction runs,
		// although the title text has already been changed.
		configContent = null;
		switch (type) {
		case 1:
			configContent = new Config1Content();
			mImbBack.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			break;
		case 2:
			configContent = new Config2Content();
			mImbBack.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			break;
		case 3:
			configContent = new Config3Content();
			mImbBack.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			break;
		case 4:
			configContent = new Config4Content();
			mTvTitle.setVisibility(View.VISIBLE);
			mImbBack.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		if (configContent != null) {
			// Each step is pushed under its own type as the name, for example "3" for step 3,
			// which is what backFragment later pops to. commitAllowingStateLoss lets the swap go
			// through even after the activity has saved its state.
			getChildFragmentManager().beginTransaction()
					.addToBackStack(String.valueOf(type))
					/*
					 * replace方法作用是：如果当前的container中已经存在了一个fragment，则会被移除，用现在新的替代,
					 * fragment.add 方法加入fragment可以与其他部件重叠 fragment.replace 则不可以
					 */
					.replace(R.id.fl_base_content, configContent)
					.commitAllowingStateLoss();
		}

	}

	public void backFragment(int type) {
		// The type is also passed as the flags argument. For 2, the inclusive bit (value 1) is
		// clear, so only entries above the one named "2" are popped and step 2 stays visible.
		getChildFragmentManager().popBackStack(String.valueOf(type), type);
	}

	public void onBack() {
		sharedUtils = new SharedUtils(mActivity);
		// uuid is reloaded on every back press because getBindingDevices sends it as accountUuid.
		uuid = (String) sharedUtils.getData("Uuid", "");

		// The stack depth equals the visible step: a depth of 1 means step 1 and 4 means step 4.
		int count = getChildFragmentManager().getBackStackEntryCount();
		LogUtils.e("TianXin", "Positon = " + count);
		// From step 4, back pops both steps 4 and 3 and goes straight to step 2.
		if (count == 4) {
			mTvTitle.setText(getResources().getString(R.string.config2title));
			backFragment(2);
		} else if (count == 3) {
			// Leaving step 3 needs confirmation. Choice 1 marks the step as successful and cancels
			// its timer and task before popping to step 2. Choice 2 only closes the dialog.
			final DialogUtils dialogUtils = new DialogUtils(mActivity);
			dialogUtils.showSmartDialog(
					"",
					"正在努力给" + ContantData.sms_company_name + "配置网络，确认现在退出吗？",
					"退出", "继续等待", 1, 2);
			dialogUtils.setIDialog(new DialogUtils.IDialog() {
				@Override
				public void operation(int operation) {
					if (operation == 1) {
						if (configContent instanceof Config3Content) {
							((Config3Content) configContent).isSuccess = true;
							if (((Config3Content) configContent).timerTask != null) {
								((Config3Content) configContent).timerTask
										.cancel();
							}
							if (((Config3Content) configContent).timer != null) {
								((Config3Content) configContent).timer.cancel();
							}
						}
						mTvTitle.setText(getResources().getString(
								R.string.config2title));
						getChildFragmentManager().popBackStack();
					} else {
						dialogUtils.dismissDialog();
					}
				}
			});

		} else if (count == 2) {
			// From step 2, a plain pop returns to step 1.
			mTvTitle.setText(getResources().getString(R.string.config1title));
			getChildFragmentManager().popBackStack();

		} else if (count == 1) {
			// On step 1 nothing is popped. The server is asked instead whether setup produced a
			// bound device.
			getBindingDevices();
		}
	}

	/**
	 * 获取设备绑定信息，查看配置是否成功
	 */
	private void getBindingDevices() {
		// execute() blocks, so the request runs on its own thread, and the result goes back
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					RequestBody requestBodyPost = new FormBody.Builder()
							.add("accountUuid", uuid).build();
					Request requestPost = new Request.Builder()
							.post(requestBodyPost)
							.url(VoiceApplication.Reuest_ip
									+ "/zhongkong/accountDevice/getDevices")
							.addHeader("Connection", "close").build();
					Response response = client.newCall(requestPost).execute();
					final String responseData = response.body().string();
					// The body string is read before close, because the response cannot be read
					// after it is closed.
					response.close();

					// isDeviceListNull ends up true only when the devices array has at least one
					// entry of any kind. An empty array leaves it false.
					isDeviceListNull = false;
					String deviceList = new JSONObject(responseData)
							.getString("devices");
					JSONArray jsonArray = new JSONArray(deviceList);
					for (int i = 0; i < jsonArray.length(); i++) {
						// isHasBindDevice is only ever set to true and never reset. For
						// [{isBinding:0},{isBinding:1}], both flags become true and the handler
						// finishes the activity.
						if (jsonArray.getJSONObject(i).getInt("isBinding") == 1) {
							isHasBindDevice = true;
						}
						isDeviceListNull = true;
					}
					Message message = new Message();
					message.what = HAS_BIND_DEVICE;
					handler.sendMessage(message);

				} catch (Exception e) {
					// Any exception, such as a network error, a missing "devices" key or malformed
					// JSON, ends in the failure message, which closes the activity.
					Message message = new Message();
					message.what = GET_BIND_DEVICE_FAIL;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * The first option either sends the user back to login when there are no devices, or simply
	 * finishes when devices exist but none is bound. The second option dismisses the dialog and
	 * stays on step 1.
	 */
	private void showCloseDialog() {
		dialogUtils = new DialogUtils(mActivity);
		dialogUtils.showSmartDialog("", "您没有已绑定的设备,是否重新给设备联网", "返回",
				"继续联网", 1, 2);
		dialogUtils.setIDialog(new DialogUtils.IDialog() {
			@Override
			public void operation(int operation) {
				if (operation == 1) {
					// 设备列表为空时取消自动登录并回到登录页
					if (!isDeviceListNull) {
						sharedUtils = new SharedUtils(mActivity);
						// The auto-login flag is cleared and committed before the login screen is
						// opened.
						sharedUtils.saveData(Finals.AutoLogin, false);
						sharedUtils.commitData();
						Intent loginIntent = new Intent(mActivity,
								UserLoginActivity.class);
						mActivity.startActivity(loginIntent);
						mActivity.finish();
					} else {
						mActivity.finish();
					}

				} else {
					dialogUtils.dismissDialog();
				}
			}
		});
	}

}
