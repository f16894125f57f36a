/*
 * Hosts a SmartHomeChildFragment whose screen type comes from the "contentIndex" extra; a missing
 * extra (-1) becomes type 1. The type is handed over through the fragment's static currentType
 * field, set before the transaction commits. The intent extras, when present, become the
 * fragment's arguments. Back presses go to the fragment's onBack.
 */
package com.lanbetia.naner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.smarthomechild.SmartHomeChildFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

/**
 * 智能家居里面的子界面!!
 */
public class SmartHomeChildActivity extends FragmentActivity {
    public SmartHomeChildFragment mSmartHomeChildFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils util = new SystemBarUtils();
        util.checkSDK(SmartHomeChildActivity.this, R.color.translate);
        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        int type = intent.getIntExtra("contentIndex", -1);
        if (type == -1)
            type = 1;
        Bundle bundle = intent.getExtras();

        initFragment(type, bundle);
    }

    /**
     * 智能设备通用显示内容初始化
     * 智能家居里面子界面
     *
     * @param contentIndex
     */
    private void initFragment(int contentIndex, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionShow = fragmentManager.beginTransaction();
        mSmartHomeChildFragment = new SmartHomeChildFragment();

        // Static, so the value is shared by every instance and the latest launch overwrites it.
        SmartHomeChildFragment.currentType = contentIndex;
        // getActionIntent always adds contentIndex, so intents built by it always carry extras.
        if (bundle != null)
            mSmartHomeChildFragment.setArguments(bundle);

        transactionShow.replace(R.id.fl_info_show, mSmartHomeChildFragment, "smarthomechild_fragment");
        transactionShow.commit();
    }

    /**
     * 获得当前类的intent
     *
     * @param mContext
     * @param contentIndex
     * @return
     */
    public static Intent getActionIntent(Context mContext, int contentIndex) {
        Intent intent = new Intent(mContext, SmartHomeChildActivity.class);
        intent.putExtra("contentIndex", contentIndex);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // super is not called; the fragment alone decides whether the screen closes.
        mSmartHomeChildFragment.onBack();
    }
}
