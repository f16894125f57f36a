/*
 * Hosts a RoomFragment in the fl_info_show container of activity_info and gives it the launching
 * Intent's whole extras Bundle as its arguments. Every key the caller put on the Intent therefore
 * reaches the fragment unchanged, and no key is read or checked here.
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
import com.lanbetia.naner.fragment.smarthome.RoomFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

//房间详情界面
public class RoomActivity extends FragmentActivity {
    InfoBaseFragment mContentFragment = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SystemBarUtils().checkSDK(this, R.color.translate);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        // getExtras() returns null when the Intent carries no extras, and the fragment then
        // receives null arguments.
        Bundle bundle = intent.getExtras();
        initFragment(bundle);
    }

    private void initFragment(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mContentFragment = new RoomFragment();
        mContentFragment.setArguments(bundle);
        // replace removes any fragment already in the container, so only this RoomFragment is left
        // showing there.
        transaction.replace(R.id.fl_info_show, mContentFragment);
        transaction.commit();
    }
}
