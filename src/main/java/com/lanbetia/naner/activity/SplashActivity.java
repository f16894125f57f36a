/*
 * Opens UserLoginActivity at once and finishes itself, so pressing back from the login screen does
 * not return here.
 */
package com.lanbetia.naner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 新手引导页: 直接进入登录界面
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserLoginActivity.class));
        finish();
    }
}
