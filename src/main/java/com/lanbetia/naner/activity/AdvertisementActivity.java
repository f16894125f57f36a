/*
 * Shows an advertisement screen by loading activity_info and placing an AdvertisementFragment in
 * its fl_info_show container. The extras from the launching intent become the fragment's
 * arguments.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.other.AdvertisementFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

/**
 * 广告界面
 */

public class AdvertisementActivity extends FragmentActivity {
    InfoBaseFragment mContentFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the status bar color before the layout is inflated.
        new SystemBarUtils().checkSDK(this, R.color.translate);
        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, so the fragment may get null
        // arguments.
        Bundle bundle = intent.getExtras();
        initFragment(bundle);
    }

    private void initFragment(Bundle bundle) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        mContentFragment = new AdvertisementFragment();
        // Arguments must be set before the transaction is committed.
        mContentFragment.setArguments(bundle);
        transaction.replace(R.id.fl_info_show, mContentFragment);
        transaction.commit();
    }
}
