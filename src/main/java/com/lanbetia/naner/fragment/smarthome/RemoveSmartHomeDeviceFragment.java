/*
 * Room device-removal screen. It is titled with the "roomName" argument and passes the whole
 * bundle to a RemoveSmartHomeDeviceContent child.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.RemoveSmartHomeDeviceContent;

public class RemoveSmartHomeDeviceFragment extends InfoBaseFragment {

    private Bundle bundle;

    @Override
    public void initData() {
        // Arguments must be set before this runs, because the bundle is dereferenced without a
        // null check.
        bundle = getArguments();
        String roomName = bundle.getString("roomName");
        mTvTitle.setText(roomName);
        RemoveSmartHomeDeviceContent removeSmartHomeDeviceContent = new RemoveSmartHomeDeviceContent();
        removeSmartHomeDeviceContent.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content, removeSmartHomeDeviceContent).commit();
    }

}
