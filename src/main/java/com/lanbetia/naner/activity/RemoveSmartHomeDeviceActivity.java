/*
 * Hosts one RemoveSmartHomeDeviceFragment in the fl_info_show container of activity_info and
 * passes it the launching Intent's "roomName" string extra as its own "roomName" argument.
 * onCreate tints the system bar and inflates the layout before it calls initFragment, because the
 * container must exist before the transaction targets it.
 */
package com.lanbetia.naner.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.RemoveSmartHomeDeviceFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class RemoveSmartHomeDeviceActivity extends FragmentActivity {
    InfoBaseFragment mContentFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SystemBarUtils().checkSDK(this, R.color.translate);
        setContentView(R.layout.activity_info);
        // A missing extra gives null, and that null is still stored in the argument bundle.
        String roomName = getIntent().getStringExtra("roomName");
        initFragment(roomName);
    }

    private void initFragment(String roomName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mContentFragment = new RemoveSmartHomeDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomName", roomName);
        mContentFragment.setArguments(bundle);
        transaction.replace(R.id.fl_info_show, mContentFragment);
        transaction.commit();
    }
}
