/*
 * Remote-control selection screen. Its title joins the brand and device-type names from its
 * arguments, and it passes the same bundle to a ChooseRemoteControlContent child.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.ChooseRemoteControlContent;

public class ChooseRemoteControlFragment extends InfoBaseFragment {

    private Bundle bundle;

    @Override
    public void initData() {
        bundle = getArguments();
        // getArguments must be non-null here. A missing key returns null, which string
        // concatenation prints as "null". For example, "A" + "TV" gives the title "ATV".
        String brandName = bundle.getString("BrandName");
        String deviceTypeName = bundle.getString("DeviceTypeName");
        mTvTitle.setText(brandName + deviceTypeName);
        ChooseRemoteControlContent chooseRemoteControlContent = new ChooseRemoteControlContent();
        chooseRemoteControlContent.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content, chooseRemoteControlContent).commit();
    }
}
