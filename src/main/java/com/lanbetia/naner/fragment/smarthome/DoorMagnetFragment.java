/*
 * Door-sensor settings screen that forwards its arguments unchanged to a DoorMagnetContent child
 * added to fl_base_content.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.DoorMagnetContent;

public class DoorMagnetFragment extends InfoBaseFragment {

    private Bundle bundle;

    @Override
    public void initData() {
        mTvTitle.setText("门磁设置");
        bundle = getArguments();
        DoorMagnetContent doorMagnetContent = new DoorMagnetContent();
        doorMagnetContent.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,doorMagnetContent).commit();
    }

}
