/*
 * Sets the title from a string resource and adds a SettingContent child fragment into
 * fl_base_content. Event wiring is left to the base class.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.SettingContent;

/**
 * Desc：设置
 */
public class SettingFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText(R.string.quip_setting_contant_title);

        SettingContent settingContent = new SettingContent();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,settingContent).commit();
    }

    @Override
    public void initEvent() {
        // Nothing is added, so the base event wiring is used as is.
        super.initEvent();
    }
}
