/*
 * Device-type selection screen that forwards its arguments unchanged to a DeviceTypeContent child
 * added to fl_base_content.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.DeviceTypeContent;

/**
 * 选择设备类型
 */
public class DeviceTypeFragment extends InfoBaseFragment {

    private Bundle bundle;

    @Override
    public void initData() {
        mTvTitle.setText("选择设备类型");
        bundle = getArguments();
        DeviceTypeContent deviceTypeContent = new DeviceTypeContent();
        deviceTypeContent.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,deviceTypeContent).commit();
    }

}
