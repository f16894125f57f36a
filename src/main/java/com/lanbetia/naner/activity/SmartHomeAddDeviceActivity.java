/*
 * Opens one of four smart-home fragments chosen by the integer extra "smart_home_add_deive_id": 0
 * RoomAddDeviceContent, 1 SwitchSettingContent, 2 DoorMagnetFragment, 3 RemoteControlMainContent.
 * The intent's full extras become that fragment's arguments. getActionIntent builds matching
 * intents. Any other index, including the -1 default, ends the activity at once.
 */
package com.lanbetia.naner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.smarthome.DoorMagnetFragment;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomAddDeviceContent;
import com.lanbetia.naner.fragment.smarthomechild.content.SwitchSettingContent;
import com.lanbetia.naner.fragment.smarthomechild.remote.RemoteControlMainContent;
import com.lanbetia.naner.utils.SystemBarUtils;

public class SmartHomeAddDeviceActivity extends FragmentActivity {

    private BaseFragment mContentFragment = null;// 当前内容Fragment

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils util = new SystemBarUtils();
        util.checkSDK(SmartHomeAddDeviceActivity.this, R.color.translate);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // -1 when the extra is missing, which no case below matches.
        int id = intent.getIntExtra("smart_home_add_deive_id", -1);

        initFragment(id, bundle);
    }

    /**
     * 智能设备通用显示内容初始化
     * 智能家居里面子界面
     *
     * @param contentIndex
     */
    public void initFragment(int contentIndex, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionShow = fragmentManager.beginTransaction();

        switch (contentIndex) {
            case 0:
                mContentFragment = new RoomAddDeviceContent();
                break;
            case 1:
                mContentFragment = new SwitchSettingContent();
                break;
            case 2:
                mContentFragment = new DoorMagnetFragment();
                break;
            case 3:
                mContentFragment = new RemoteControlMainContent();
                break;
            default:
                break;
        }
        // No fragment for the index: the activity closes rather than showing an empty container.
        if (mContentFragment == null) {

            finish();
        } else {
            // The bundle still holds the index itself and any "roomName" that getActionIntent
            // added.
            mContentFragment.setArguments(bundle);
            transactionShow.replace(R.id.fl_info_show, mContentFragment);
            transactionShow.commit();
        }
    }

    /**
     * 获得当前类的intent
     *
     * @param mContext
     */
    public static Intent getActionIntent(Context mContext, Bundle bundle, String roomId, int id) {
        Intent intent = new Intent(mContext, SmartHomeAddDeviceActivity.class);
        // The roomId goes into the caller's own bundle under "roomName", so that bundle is
        // changed; without a bundle the room is not passed at all.
        if (bundle != null) {
            bundle.putString("roomName", roomId);
            intent.putExtras(bundle);
        }

        // Set in every case, so the started activity can always read which fragment to open.
        intent.putExtra("smart_home_add_deive_id", id);
        return intent;
    }


    /**
     * Carries no extras, so the index reads as -1 and the started activity finishes straight away.
     */
    public static Intent getActionIntent(Context mContext) {
        Intent intent = new Intent(mContext, SmartHomeAddDeviceActivity.class);
        return intent;
    }
}
