/*
 * Hosts a DeviceTypeFragment in the fl_info_show container of the activity_info layout, handing it
 * the Intent's extras as its arguments.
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
import com.lanbetia.naner.fragment.smarthome.DeviceTypeFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class DeviceTypeActivity extends FragmentActivity {

    InfoBaseFragment mContentFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new SystemBarUtils().checkSDK(this, R.color.translate);

        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        initFragment(bundle);
    }

    /**
     * Replaces whatever is in fl_info_show with a new fragment; getExtras returns null when the
     * Intent carries no extras, and the fragment then gets null arguments.
     */
    private void initFragment(Bundle bundle) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mContentFragment = new DeviceTypeFragment();
        mContentFragment.setArguments(bundle);
        transaction.replace(R.id.fl_info_show, mContentFragment);
        transaction.commit();
    }
}
