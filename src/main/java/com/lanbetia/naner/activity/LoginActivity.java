/*
 * Login screen that takes an account and password, can save them to shared preferences, and then
 * starts Ximalaya SDK authorization. initData initialises CommonRequest, builds the auth info and
 * SSO handler, and calls initView to load the layout and prefill saved values. initEvent wires the
 * password-visibility toggle and the login button, and logs the expiry of any stored token. The
 * SDK delivers its result through onActivityResult to the SSO handler, which calls
 * CustomAuthListener. A valid token is registered with AccessTokenManager and the user moves on to
 * SplashActivity.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanbetia.naner.R;
import com.lanbetia.naner.constant.XimalayaContant;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.handler.XmlySsoHandler;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuth2AccessToken;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;
import com.ximalaya.ting.android.opensdk.auth.utils.AccessTokenKeeper;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends BaseActivity {

  public static final String REDIRECT_URL = "http://www.company.example";
  // 授权信息，用于第三方应用授权使用
  private XmlyAuthInfo mAuthInfo;
  /**
   * Created in initData; it both starts authorization and receives the result in onActivityResult.
   */
  private XmlySsoHandler mSsoHandler;
  /**
   * Holds the token parsed from the most recent completed authorization.
   */
  private XmlyAuth2AccessToken mAccessToken;
  private EditText et_login_name;
  private EditText et_login_pass;
  private ImageView image_change;
  private Button bt_login;
  private String login_name;
  private String login_pass;
  private SharedUtils sp;
  private CheckBox cb_save;
  /**
   * True while the password is shown as plain text; flipped by the eye icon.
   */
  private boolean isShowPass = false;
  private CommonRequest mXimalaya;

  /**
   * initView runs last here, so the layout and saved credentials are loaded after the SDK objects
   * exist.
   */
  @Override public void initData() {
    CommonRequest.getInstanse().init(this, XimalayaContant.mAppSecret);
    String SCOPE = "";
    mAuthInfo = new XmlyAuthInfo(this, XimalayaContant.APP_KEY, REDIRECT_URL, SCOPE);

    mSsoHandler = new XmlySsoHandler(this, mAuthInfo);
    initView();
  }

  @Override public void initEvent() {

    image_change.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Changing the transformation method switches between masked and plain display without
        // changing the typed text. The icon is updated to match the new state.
        if (isShowPass) {
          image_change.setImageResource(R.drawable.design_ic_visibility_off);
          et_login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
          isShowPass = false;
        } else {
          isShowPass = true;
          image_change.setImageResource(R.drawable.design_ic_visibility);
          et_login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
      }
    });

    bt_login.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        login();
      }
    });

    // Reads the token the SDK saved in an earlier session. Only a still-valid token has its expiry
    // logged.
    XmlyAuth2AccessToken accessToken;
    accessToken = AccessTokenKeeper.readAccessToken(LoginActivity.this);
    if (accessToken.isSessionValid()) {
      // getExpiresAt is passed to Date, which takes milliseconds since the epoch.
      DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String date = sdf.format(new Date(accessToken.getExpiresAt()));

      LogUtils.e("toke expiresAt=" + date);
    }
  }

  @Override public void initView() {

    setContentView(R.layout.activity_login);
    setTitle("授权DEMO-生产环境");
    et_login_name = (EditText)findViewById(R.id.et_login_name);

    et_login_pass = (EditText)findViewById(R.id.et_login_pass);
    image_change = (ImageView)findViewById(R.id.image_change);

    cb_save = (CheckBox)findViewById(R.id.cb_save);
    bt_login = (Button)findViewById(R.id.bt_login);
    sp = new SharedUtils(LoginActivity.this);
    login_name = (String)sp.getData("user_name", "");
    login_pass = (String)sp.getData("user_pass", "");
    // The fields are filled only when a non-empty saved value exists.
    if (!TextUtils.isEmpty(login_name)) {
      et_login_name.setText(login_name);
    }

    if (!TextUtils.isEmpty(login_pass)) {
      et_login_pass.setText(login_pass);
    }
  }

  private void login() {

    // Store values at the time of the login attempt.
    login_name = et_login_name.getText().toString();
    login_pass = et_login_pass.getText().toString();

    boolean cancel = false;
    View focusView = null;
    // Check that neither the account nor the password is empty.

    if (TextUtils.isEmpty(login_name)) {
      // Only the first empty field is flagged: an empty account is reported even when the password
      // is also empty.
      et_login_name.setError("账号不能为空！");
      focusView = et_login_name;
      cancel = true;
    } else if (TextUtils.isEmpty(login_pass)) {
      et_login_pass.setError("密码不能为空！");
      focusView = et_login_pass;
      cancel = true;
    }

    if (cancel) {
      // setFocusable only makes the field focusable; it does not move focus to it.
      focusView.setFocusable(true);
    } else {

      // Credentials are saved only when the box is ticked, and before authorization starts, so
      // they are kept even if authorization fails.
      if (cb_save.isChecked()) {
        sp.saveData("user_name", login_name);
        sp.saveData("user_pass", login_pass);
        sp.commitData();
      }
      // Opens the SDK authorization flow; the outcome arrives later through CustomAuthListener.
      mSsoHandler.authorize(new CustomAuthListener());
    }
  }

  /**
   * sdk内部通过onActivityResult获取回调结果。
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mSsoHandler != null) {
      // Every result is forwarded once the handler exists; requestCode is not filtered here.
      mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * Receives the three outcomes of authorize: completion with a bundle, an SDK exception, or
   * cancellation. Each UI effect is posted with runOnUiThread, so it runs on the main thread
   * whatever thread the callback comes on.
   */
  class CustomAuthListener implements IXmlyAuthListener {

    @Override public void onComplete(Bundle bundle) {
      //认证成功
      mAccessToken = XmlyAuth2AccessToken.parseAccessToken(bundle);
      // A bundle can parse to an invalid session. In that case only a short toast appears and the
      // user stays on this screen.
      if (mAccessToken.isSessionValid()) {
        // Registers the token, expiry time and uid with the SDK so its later requests can use
        // them.
        AccessTokenManager.getInstanse()
            .setAccessTokenAndUid(mAccessToken.getToken(), mAccessToken.getExpiresAt(),
                mAccessToken.getUid());
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            new Date(mAccessToken.getExpiresAt()));
        runOnUiThread(new Runnable() {
          @Override public void run() {

            Toast.makeText(LoginActivity.this, "2424", Toast.LENGTH_SHORT).show();
            Intent mainIntent = new Intent(LoginActivity.this, SplashActivity.class);
            startActivity(mainIntent);
            // finish removes the login screen, so Back from SplashActivity does not return here.
            finish();
          }
        });
      } else {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            Toast.makeText(LoginActivity.this, "dadada", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }

    @Override public void onXmlyException(final XmlyException e) {

      runOnUiThread(new Runnable() {
        @Override public void run() {
          // Logs and shows the SDK's message; the user stays on the login screen and can try
          // again.
          LogUtils.e("授权失败=" + e.getMessage());
          Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override public void onCancel() {
      //取消授权
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // Cancellation shows the tip_auth_cancel string and leaves the form as it was.
          Toast.makeText(LoginActivity.this,
              LoginActivity.this.getResources().getString(R.string.tip_auth_cancel),
              Toast.LENGTH_SHORT).show();
        }
      });
    }
  }
}
