/*
 * Smart-home screen holding a single SmartHomeContent1 child. The child gets the "DeviceName"
 * argument and calls back through SmartHomeContentInter to show the right menu and set its label.
 * A click on that menu passes isSave back to the child's tv_click.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.SmartHomeContent1;
import com.lanbetia.naner.fragment.smarthome.contant.SmartHomeContentInter;

/**
 * 智能家居
 */
public class SmartHomeFragment1 extends InfoBaseFragment implements SmartHomeContentInter {

    private SmartHomeContent1 smartHomeContent;
    private String deviceName;
    /**
     * Starts false, unlike SmartHomeFragment, so the first click is treated as edit mode until
     * setText says otherwise.
     */
    private boolean isSave = false;

    @Override
    public void initData() {
        mTvTitle.setText("支持设备和扫描设备");

        Bundle bundle = getArguments();
        if (bundle != null){
            // With no arguments, deviceName stays null, and that null is what the child receives.
            deviceName = bundle.getString("DeviceName");
        }
        smartHomeContent = new SmartHomeContent1();
        Bundle b = new Bundle();
        b.putString("DeviceName",deviceName);
        smartHomeContent.setArguments(b);
        // The callback is set before commit, so it is in place by the time the child starts.
        smartHomeContent.setSmartHomeContentInter(this);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.add(R.id.fl_base_content,smartHomeContent).commit();

    }

    @Override
    public void initEvent() {
        // Keeps the listeners the base class installs before overriding the right-menu click.
        super.initEvent();

        // 编辑或者保存
        tv_titlebar_rightmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                smartHomeContent.tv_click(isSave);
            }
        });
    }

    /**
     * 是否显示编辑
     * @param visibility
     */
    @Override
    public void visibility(int visibility) {
        if (visibility == View.VISIBLE){
            tv_titlebar_rightmenu.setVisibility(View.VISIBLE);
        }else {
            tv_titlebar_rightmenu.setVisibility(View.GONE);
        }
    }
    /**
     * 设置编辑或保存
     * @param text
     */
    @Override
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Only the exact labels "编辑" and "保存" change isSave. Any other non-empty label is
            // still shown but keeps the previous mode.
            if (text.equals("编辑")){
                isSave = false;
            }else if (text.equals("保存")){
                isSave = true;
            }
            tv_titlebar_rightmenu.setText(text);
        }
    }
}
