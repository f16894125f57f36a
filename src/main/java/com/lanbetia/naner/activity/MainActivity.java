/*
 * Main screen that hosts the content fragment, starts the background service and drives the app
 * upgrade check. On creation it tints the status bar, installs ContentFragment, starts
 * MainService, announces by broadcast that the app needs to run, registers a receiver for download
 * and upgrade-result broadcasts and asks for storage permission. checkUpgrade posts the current
 * version name to the server on a worker thread, and the reply reaches the UI thread through the
 * handler, which splits the release notes on "&" into up to four lines and shows the upgrade
 * dialog. The static update_state shared by these paths blocks overlapping checks and goes back to
 * -1 when a check fails, is cancelled or a download completes.
 */
package com.lanbetia.naner.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.fragment.ContentFragment;
import com.lanbetia.naner.fragment.IMusic;
import com.lanbetia.naner.fragment.LeftMenuFragment;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.SystemBarUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	private ContentFragment mContentFragment;
	private LeftMenuFragment mLeftMenuFragment;
	/**
	 * Read from the "isLogin" extra in initData; it decides whether a "no update" result is
	 * reported to the user with a toast.
	 */
	private boolean isUserLogin; // 用户是否已经登录.

	public final String CONTENT_TAG = "content_tag";
	public final String LEFT_TAG = "left_tag";

	private Messenger mServiceMessenger, mActivityMessenger;

	/**
	 * Set through setiMusic and stopped by musicStop; while it is null, musicStop does nothing.
	 */
	private IMusic iMusic;

	private SharedUtils sharedUtils;

	/**
	 * Back never closes the screen directly; the user first has to confirm in a dialog.
	 */
	@Override
	public void onBackPressed() {
		// 提示用户是否要退出程序
		showExitDialog();
	}

	/**
	 * The layout must be set before initFragment, because the fragment goes into fl_main_content,
	 * which exists only after setContentView; initData registers the receiver that onDestroy later
	 * unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 修改状态栏颜色 */
		SystemBarUtils systemBarUtils = new SystemBarUtils();
		systemBarUtils.checkSDK(this, R.color.translate);
		setContentView(R.layout.activity_main);

		LogUtils.e("调用了 onCreate");

		// 1.初始化界面
		initView();
		// 2.初始化Fragment
		initFragment();
		// 3.初始化事件
		initEvent();
		// 4.初始化数据
		initData();
	}

	private void initView() {
	}

	private void initFragment() {
		// 上下文界面
		// 1.获取到fragment事务管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 2.开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 3.操作
		mContentFragment = new ContentFragment();
		// The tag lets the content fragment be found again later through CONTENT_TAG.
		transaction.replace(R.id.fl_main_content, mContentFragment, CONTENT_TAG);
		// 4.提交
		transaction.commit();
	}

	private void initEvent() {
	}

	/** 
	 * 关闭音乐
	 */
	public void musicStop() {
		if(iMusic != null){
			iMusic.stop();
		}
	}
	
	public void setiMusic(IMusic iMusic) {
		this.iMusic = iMusic;
	}

	private void initData() {
		
		// 启动服务
		Intent service = new Intent(this,MainService.class);
		startService(service);
		
		// Tells any receiver of this custom action that the app needs to run, with the "isNeedRun"
		// extra set to true.
		Intent intent = new Intent("action_app_is_need_run");
		intent.putExtra("isNeedRun", true);
		sendBroadcast(intent);
		
		// 注册广播用于处理 下载版本
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//能够接收下载完成的广播
		// This custom action brings the upgrade result in as APP_UPGRADE_NOTIFY; download
		// completion instead resets update_state.
		filter.addAction("action_update_version_result");
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, filter);

		// If the extra is missing, the user counts as not logged in, so a "no update" result shows
		// no toast.
		isUserLogin = getIntent().getBooleanExtra("isLogin", false);

		sharedUtils = new SharedUtils(this);
		
		getReadAndWritePermissions();
	}

	private DownloadManager manager;
	private DownloadManager.Request request;
	/**
	 * Handler message codes: 1 carries an available update in its bundle, 2 means none is
	 * available and 3 means re-read the saved upgrade details; the handler also logs code 18.
	 */
	private static final int APP_UPGRADE = 1;
	private static final int APP_UPGRADE_NO = 2;
	private static final int APP_UPGRADE_NOTIFY = 3;

	private int REQUEST_EXTERNAL_STRONGE = 1;
	private int REQUEST_MESSAGE_EXTERNAL_STRONGE = 2;
	private int REQUEST_LOADDATAIMPL_EXTERNAL_STRONGE = 3;
	/**
	 * Static, so it is shared by every instance of this activity; -1 is idle, 1 a check in flight
	 * and 2 an update offered, and checkUpgrade also returns silently on 3.
	 */
	private static int update_state = -1;//1:请求检测更新中；2:弹框
	private String url, md5, download_app_url;
	/**
	 * Set in onDestroy so that a handler message arriving late does not try to show a dialog on a
	 * finished activity.
	 */
	private boolean mDestroyed;

	/**
	 * Fills the upgrade layout with the version and up to four note lines, where an empty string
	 * leaves its row blank; if the activity is already destroyed, it only returns update_state to
	 * idle.
	 */
	private void showUpgradeDialog(final String version, String upgrade1, String upgrade2, String upgrade3,
			String upgrade4) {
		if (mDestroyed) {
			update_state = -1;
			return;
		}

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this,R.style.style_dialog);

		View dialogView = View.inflate(this, R.layout.dialog_check_upgrade, null);

		TextView tv_version = (TextView) dialogView.findViewById(R.id.tv_upgrade_version);
		TextView tv_upgrade1 = (TextView) dialogView.findViewById(R.id.tv_upgrade_1);
		TextView tv_upgrade2 = (TextView) dialogView.findViewById(R.id.tv_upgrade_2);
		TextView tv_upgrade3 = (TextView) dialogView.findViewById(R.id.tv_upgrade_3);
		TextView tv_upgrade4 = (TextView) dialogView.findViewById(R.id.tv_upgrade_4);
		Button cancelButton = (Button) dialogView.findViewById(R.id.btn_upgrade_cancel);
		Button ensureButton = (Button) dialogView.findViewById(R.id.btn_upgrade_ensure);

		tv_version.setText(version);
		tv_upgrade1.setText(upgrade1);
		tv_upgrade2.setText(upgrade2);
		tv_upgrade3.setText(upgrade3);
		tv_upgrade4.setText(upgrade4);
		builder.setView(dialogView);

        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        // Touching outside the dialog cannot close it, so the user must choose one of the two
        // buttons, and each button settles update_state differently.
        alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				// Cancelling returns update_state to idle, so the next checkUpgrade call can query
				// the server again.
				update_state = -1;
			}
		});

		ensureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//通知后台开始下载
				Intent intent = new Intent("action_update_version_request_notify");
				// Confirming broadcasts the download request with update=1 but leaves update_state
				// at 2, so further checks stay blocked until a download-complete broadcast resets
				// it.
				intent.putExtra("update",1);
				sendBroadcast(intent);

				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

	}


	/**
	 * Only the first entry in grantResults is checked; an empty result array, which a request can
	 * return when it is interrupted, counts as a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		if (requestCode == REQUEST_EXTERNAL_STRONGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 可以做你要的操作
				manager.enqueue(request);
			} else {
				ToastUtils.showMsg(MainActivity.this, "主人麻烦您开启定位授权，不然小的也没有办法");
			}

		} else if (requestCode == REQUEST_MESSAGE_EXTERNAL_STRONGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtils.e("TianXin", "播放声音");
			} else {
				LogUtils.e("TianXin", "主人麻烦您开启授权，不然小的也没有办法");
			}
		}  else if (requestCode == REQUEST_LOADDATAIMPL_EXTERNAL_STRONGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				ToastUtils.showMsgLong(MainActivity.this, "主人请您开启授权,不然消息将无法展示");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * A check already in flight (1) or an update already offered (2) gets a "please wait" toast
	 * and no new request, and state 3 returns with no message.
	 */
	public void checkUpgrade() {

		if(update_state == 1){
			ToastUtils.showMsg(this,"正在更新，请耐心等待!");
			return;
		}else if(update_state == 2){
			ToastUtils.showMsg(this,"正在更新，请耐心等待!");
			return;
		}else if(update_state == 3){
			return;
		}

		// Set before the thread starts, so a second call made while the request is still running
		// hits the guard above.
		update_state = 1;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					// The server receives the current version name as the form field "version";
					// the call blocks, which is why it runs off the UI thread.
					RequestBody requestBodyPost = new FormBody.Builder().add("version", getVersionName()).build();
					Request requestPost = new Request.Builder().post(requestBodyPost)
							.url(VoiceApplication.Reuest_ip + "/zhongkong/app/upgrade").addHeader("Connection", "close")
							.build();
					Response response = client.newCall(requestPost).execute();
					String responseData = response.body().string();
					response.close();
					LogUtils.e("TianXin", responseData);
					// The reply must contain all five keys; a missing key throws JSONException,
					// which the catch below turns back into the idle state.
					JSONObject jsonObject = new JSONObject(responseData);
					String remark = jsonObject.getString("remark");
					int state = jsonObject.getInt("state");
					String version = jsonObject.getString("version");
					String url = jsonObject.getString("url");
					String md5 = jsonObject.getString("md5");

					// State 1 means an update exists; the details are handed over in a Bundle to
					// the handler, which runs them on the thread that created it, the main thread,
					// where the dialog can be shown.
					if (state == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("remark", remark);
						bundle.putString("version", version);
						bundle.putString("url", url);
						bundle.putString("md5", md5);
						Message message = new Message();
						message.setData(bundle);
						message.what = APP_UPGRADE;
						handler.sendMessage(message);
						update_state = 2;
					} else {
						handler.sendEmptyMessage(APP_UPGRADE_NO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					update_state = -1;
				}
			}
		}).start();
	}

	/**
	 * Returns the installed versionName, or "" if the lookup inside the try fails; the declared
	 * exception can only come from the logging call before the try.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		String version = "";
		LogUtils.e("TianXin", "APP Version = " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Deletes localAddr/fileName only when both the directory and the file exist; if either is
	 * missing, the method does nothing.
	 */
	private void deleteFile(String localAddr, String fileName) {
		File destDir = new File(localAddr);
		File file = new File(localAddr + "/" + fileName);
		if (!destDir.exists()) {
		} else {
			if (!file.exists()) {
			} else {
				file.delete();
			}
		}
	}

	private MyReceiver myReceiver;

	/**
	 * A completed download makes a new check possible again, and the upgrade-result broadcast
	 * makes the handler re-read the saved upgrade details.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action){
				case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
					update_state = -1;
					break;
				case "action_update_version_result":
					handler.sendEmptyMessage(APP_UPGRADE_NOTIFY);
					break;
			}
		}

	}

	/**
	 * 获取相关写入权限
	 */
	private void getReadAndWritePermissions() {
		// Runtime permission requests exist only from API 23 (M); on older releases the storage
		// permissions are granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(MainActivity.this,
					"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainActivity.this,
						new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE" },
						REQUEST_LOADDATAIMPL_EXTERNAL_STRONGE);
			} else if (ContextCompat.checkSelfPermission(MainActivity.this,
					"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainActivity.this,
						new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE" },
						REQUEST_LOADDATAIMPL_EXTERNAL_STRONGE);
			}
		}
	}

	/**
	 * 显示退出的提示对话框. 点击确定就直接退出应用,点击取消就取消这次操作.
	 */
	private void showExitDialog() {
		DialogUtils dialogUtils = new DialogUtils(this);
		// The two button labels are passed together with the codes 1 and 2; the callback below
		// ends the whole process for any code other than 1.
		dialogUtils.showSmartDialog("", "请确认是否退出程序", "取消", "确认", 1, 2);
		dialogUtils.setIDialog(new DialogUtils.IDialog() {

			@Override
			public void operation(int operation) {
				if (operation != 1) {
					System.exit(0);
				}
			}
		});
	}

	/**
	 * 处理版本检测结果及服务发送过来的信息
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread; the four remark strings start out empty so that any line the
		// notes don't fill is shown blank.
		public void handleMessage(android.os.Message msg) {
			String remark1="";
			String remark2="";
			String remark3="";
			String remark4="";

			switch (msg.what) {
			case 18:
				LogUtils.e("测试service发送信息");
				break;
			case APP_UPGRADE:
				Bundle bundle = (Bundle) msg.getData();
				String remark = bundle.getString("remark");
				String version = bundle.getString("version");
				url = bundle.getString("url");
				md5 = bundle.getString("md5");
				if(remark.contains("&")){
					String[] tempStr = remark.split("&");
					int index = tempStr.length - 1;
					if(index >= 3){
						remark1 = tempStr[0];
						remark2 = tempStr[1];
						remark3 = tempStr[2];
						remark4 = tempStr[3];
					}else if(index == 2){
						remark1 = tempStr[0];
						remark2 = tempStr[1];
						remark3 = tempStr[2];
					}else if(index == 1){
						remark1 = tempStr[0];
						remark2 = tempStr[1];
					}else{
						remark1 = tempStr[0];
					}
				}else{
					remark1 = remark;
				}
				showUpgradeDialog(version, remark1, remark2, remark3, remark4);
				break;
			case APP_UPGRADE_NO:
				// The "already latest" toast is shown only for a logged-in user, but the state
				// always returns to idle.
				if (isUserLogin) {
					ToastUtils.showMsg(MainActivity.this, "当前已是最新版本!");
				}
				update_state = -1;
				break;
			case APP_UPGRADE_NOTIFY:
				String version_name = (String) sharedUtils.getData("update_version_name", "");
				String version_upgrade =  (String) sharedUtils.getData("update_version_info", "");
				String version_url =  (String) sharedUtils.getData("update_version_url", "");
				String currentVersionName = ScreenUtil.getVersionName(MainActivity.this);
				// Details saved by another component are offered only when a saved version name
				// exists and differs from the installed one; otherwise nothing is shown.
				if(!TextUtils.isEmpty(version_name) && !version_name.equals(currentVersionName)){
					if(version_upgrade.contains("&")){
						String[] tempStr = version_upgrade.split("&");
						int index = tempStr.length - 1;
						if(index >= 3){
							remark1 = tempStr[0];
							remark2 = tempStr[1];
							remark3 = tempStr[2];
							remark4 = tempStr[3];
						}else if(index == 2){
							remark1 = tempStr[0];
							remark2 = tempStr[1];
							remark3 = tempStr[2];
						}else if(index == 1){
							remark1 = tempStr[0];
							remark2 = tempStr[1];
						}else{
							remark1 = tempStr[0];
						}
					}else{
						remark1 = version_upgrade;
					}
					showUpgradeDialog(version_name, remark1, remark2, remark3, remark4);
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marking the activity destroyed before unregistering stops any handler message already
		// queued from opening the upgrade dialog.
		mDestroyed = true;

		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			// Clearing the field keeps a second onDestroy from unregistering the receiver twice,
			// which would throw.
			myReceiver = null;
		}
	}

}
