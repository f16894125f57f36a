/*
 * Shows one of four screens, chosen by the "id" intent extra, inside the fl_info_show container of
 * activity_info. The extra maps 0 to message notifications, 1 to alarm clock, 2 to find-my-phone
 * and 3 to express, and the chosen fragment replaces the container's contents in a single
 * committed transaction.
 */
package com.lanbetia.naner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.other.MessageNotificationFragment;
import com.lanbetia.naner.fragment.skill.AlarmColckFragment;
import com.lanbetia.naner.fragment.skill.ExpressFragment;
import com.lanbetia.naner.fragment.skill.FindMyPhoneFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class OtherActivity extends FragmentActivity {
    InfoBaseFragment mContentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏颜色
        SystemBarUtils systemBarUtils=new SystemBarUtils();
        systemBarUtils.checkSDK(this,R.color.translate);
        setContentView(R.layout.activity_info);
        // If the launching intent has no "id" extra, -1 is passed to initFragment.
        initFragment(getIntent().getIntExtra("id", -1));
    }

    /**
     * The switch must assign mContentFragment before the replace call, because the transaction
     * puts exactly that instance into the container.
     */
    private void initFragment(int position) {
        // 上下文界面
        // 1.获取到fragment事务管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 2.开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 3.操作
        switch (position) {
            case 0:
                mContentFragment = new MessageNotificationFragment();
                break;
            case 1:
                mContentFragment = new AlarmColckFragment();
                break;
            case 2:
                mContentFragment = new FindMyPhoneFragment();
                break;
            case 3:
                mContentFragment = new ExpressFragment();
                break;
        }

        transaction.replace(R.id.fl_info_show,
                mContentFragment);

        // 4.提交
        transaction.commit();
    }

}
