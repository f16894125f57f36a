/*
 * Starts a control fragment chosen by the "smart_home_add_deive_id" extra and passes it a bundle
 * nested under the "bundle" extra, finishing when no fragment was chosen. getActionIntent builds
 * that nested bundle with a serialized HomeDevice and a room name.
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
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class SmartHomeControlActivity extends FragmentActivity {
    // 当前内容Fragment


    private BaseFragment mContentFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils util = new SystemBarUtils();
        util.checkSDK(SmartHomeControlActivity.this, R.color.translate);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();

        // Arguments come from this nested bundle, not from the top-level extras; null if the extra
        // is absent.
        Bundle bundle = getIntent().getBundleExtra("bundle");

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

            default:
                break;
        }
        // Without a fragment the activity finishes instead of staying on an empty container.
        if (mContentFragment == null) {

            finish();
        } else {
            mContentFragment.setArguments(bundle);
            transactionShow.replace(R.id.fl_info_show, mContentFragment);
            transactionShow.commit();
        }
    }

    /**
     * 获得当前intent
     *
     * @param mContext
     */
    public static Intent getActionIntent(Context mContext, HomeDevice homeDevice, String roomId, int id) {
        Intent intent = new Intent(mContext, SmartHomeControlActivity.class);
        // The HomeDevice is stored under "houseDevices" and the roomId under "roomName", while the
        // index stays a top-level extra so onCreate reads it separately.
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseDevices", homeDevice);

        bundle.putString("roomName", roomId);
        intent.putExtra("smart_home_add_deive_id", id);
        intent.putExtra("bundle", bundle);
        return intent;
    }

}
