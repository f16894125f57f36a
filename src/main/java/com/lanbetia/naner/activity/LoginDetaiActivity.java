/*
 * Hosts a WebView demo page from the app's assets and wires calls both ways between Java and the
 * page's script, plus a couple of startup checks. initView binds the views, shows a decoded icon
 * bitmap, logs its in-memory PNG bytes and reads the "app_key" manifest metadata. initEvent then
 * configures the WebView, so it relies on initView having already bound webView and both buttons.
 * One button runs page functions, the other reloads the page, and the activity itself is exposed
 * to the script as "login" so the page can call startFunction.
 */
package com.lanbetia.naner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class LoginDetaiActivity extends BaseActivity {

	private TextView tv_login_detail;
	private ImageView image_btn;
	private WebView webView;
	private Button btn_webView;
	private Button new_load;
	private EditText et_text;

	@Override
	protected void initData() {

	}

	@Override
	public void initEvent() {
		initWebView();
	}

	/**
	 * JavaScript is enabled before the asset page loads so the page's script runs; without it
	 * neither the javascript: calls below nor the "login" bridge would have any effect.
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		// 是否支持js交互
		settings.setJavaScriptEnabled(true);
		// 设置是否因源码规定打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 加载本地页面
		webView.loadUrl("file:///android_asset/webview.html");
		// 通过js代码给webview.html中的text赋值

		btn_webView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting to the WebView queues both script calls on the UI thread's message
				// queue, behind any pending view work.
				webView.post(new Runnable() {

					@Override
					public void run() {
						// The two javascript: URLs run in this order: first updataHtml with no
						// arguments, then jsCall with a fixed string argument.
						webView.loadUrl("javascript:updataHtml()");
						// 调用js方法,并传递一个数据
						webView.loadUrl("javascript:jsCall('我们是要干什么事的')");
					}
				});
			}
		});
		new_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloading the same asset page discards whatever the earlier script calls changed
				// in it.
				webView.loadUrl("file:///android_asset/webview.html");
			}
		});
		// Registers this activity as the "login" object in page script; only methods marked
		// JavascriptInterface, here startFunction, can be called from the page.
		webView.addJavascriptInterface(this, "login");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_detail_login);
		tv_login_detail = (TextView) this.findViewById(R.id.tv_login_detail);
		image_btn = (ImageView) findViewById(R.id.image_btn);
		webView = (WebView) findViewById(R.id.web_view);
		btn_webView = (Button) findViewById(R.id.btn_webView);
		new_load = (Button) findViewById(R.id.btn_new_load);
		et_text = (EditText) findViewById(R.id.et_text);

		// The decoded bitmap is shown in image_btn and also compressed to lossless PNG in memory
		// so the result can be logged.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_accounts_about);
		image_btn.setImageBitmap(bitmap);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		byte[] bytes = os.toByteArray();
		String s = bytes.toString();
		LogUtils.e("bytes---->" + bytes);
		LogUtils.e("ss---->" + s);

		getAppkey();
	}

	/**
	 * Shows the manifest meta-data value "app_key" in a toast and in the log; a
	 * NameNotFoundException from the package lookup is only printed.
	 */
	public void getAppkey() {
		try {
			ApplicationInfo appInfo = this.getApplication().getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String app_key = appInfo.metaData.getString("app_key");
			ToastUtils.showMsg(this, "app_key=" + app_key);
			LogUtils.e(app_key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from page script through the "login" object; it shows a one-button notice dialog
	 * whose button just dismisses it.
	 */
	@JavascriptInterface
	public void startFunction() {
		// Page script calls this on the WebView's bridge thread; the dialog needs the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginDetaiActivity.this);
				builder.setTitle("提示");
				builder.setMessage("通过js调用了Java中的方法");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	class MyWebView {
		public int count = 100;
	}

}
