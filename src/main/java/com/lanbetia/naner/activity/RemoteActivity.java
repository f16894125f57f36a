/*
 * Hosts a RemoteFragment that is set up from the launching intent's extras, and hands back presses
 * to that fragment.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.remote.RemoteFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class RemoteActivity extends FragmentActivity {
    public RemoteFragment mRemoteFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏颜色
        SystemBarUtils systemBarUtils=new SystemBarUtils();
        systemBarUtils.checkSDK(this,R.color.translate);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        initFragment(bundle);
    }

    private void initFragment(Bundle bundle) {
        // 上下文界面
        // 1.获取到fragment事务管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 2.开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 3.操作
        mRemoteFragment = new RemoteFragment();

        // The static RemoteFragment.currentType is set before the fragment is attached: 1 when the
        // "DeviceTypeName" extra is missing or empty, 4 otherwise; being static, the value is
        // shared by every RemoteFragment.
        if(TextUtils.isEmpty(bundle.getString("DeviceTypeName"))){
            RemoteFragment.currentType = 1 ;
        }else{
            RemoteFragment.currentType = 4 ;
        }

        // The full extras bundle becomes the fragment's arguments, so the fragment reads the same
        // keys the intent carried.
        mRemoteFragment.setArguments(bundle);
        transaction.replace(R.id.fl_info_show, mRemoteFragment,"remote_fragment").commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen happens only if the fragment's
        // onBack does it.
        mRemoteFragment.onBack();

    }
}
