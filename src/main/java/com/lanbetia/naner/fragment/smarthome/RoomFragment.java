/*
 * Room selection screen that forwards its arguments unchanged to a RoomContent child added to
 * fl_base_content.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.RoomContent;

public class RoomFragment extends InfoBaseFragment {

    private Bundle bundle;

    @Override
    public void initData() {
        mTvTitle.setText("选择房间");
        bundle = getArguments();
        RoomContent roomContent = new RoomContent();
        roomContent.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,roomContent).commit();
    }

}
