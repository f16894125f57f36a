/*
 * Hosts a SmartHomeFragment. onCreate colors the system bar and sets the shared info layout. It
 * then forwards the "brandNumber" intent extra to the fragment as an argument under the same key
 * before replacing the container's content with it.
 */
package com.lanbetia.naner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.smarthome.SmartHomeFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class SmartHomeActivity extends FragmentActivity {

    public SmartHomeFragment mContentFragment = null;// 当前内容Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SystemBarUtils util = new SystemBarUtils();
        util.checkSDK(SmartHomeActivity.this, R.color.translate);
        setContentView(R.layout.activity_info);
        // Null when the intent lacks the extra; it is passed on unchanged.
        String brandNumber = this.getIntent().getStringExtra("brandNumber");
        initFragment(brandNumber);
    }

    private void initFragment(String brandNumber) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionShow = fragmentManager.beginTransaction();
        mContentFragment = new SmartHomeFragment();
        Bundle b = new Bundle();
        b.putString("brandNumber", brandNumber);
        mContentFragment.setArguments(b);
        transactionShow.replace(R.id.fl_info_show, mContentFragment);
        transactionShow.commit();
    }
}
