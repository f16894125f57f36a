/*
 * Full-screen host that shows a DoorMagnetFragment inside the shared info layout and hands it
 * whatever extras started the activity. onCreate sets the system bar colour, inflates the layout
 * holding the fl_info_show container, then initFragment creates the fragment, attaches the extras
 * as its arguments and commits a replace transaction into that container.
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
import com.lanbetia.naner.fragment.smarthome.DoorMagnetFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class DoorMagnetActivity extends FragmentActivity {
    InfoBaseFragment mContentFragment = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SystemBarUtils().checkSDK(this, R.color.translate);
        // 内容填充
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        // getExtras returns null when the launching intent carried no extras; that null is passed
        // straight to setArguments.
        Bundle bundle = intent.getExtras();
        initFragment(bundle);
    }

    private void initFragment(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mContentFragment = new DoorMagnetFragment();
        mContentFragment.setArguments(bundle);
        // replace removes any fragment already in the container before adding this one; nothing
        // happens until commit runs.
        transaction.replace(R.id.fl_info_show, mContentFragment);

        transaction.commit();
    }
}
