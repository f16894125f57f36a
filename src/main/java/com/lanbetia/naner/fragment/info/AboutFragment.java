/*
 * Sets the page title from a string resource, then adds a new AboutContant child fragment into the
 * shared fl_base_content container.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.AboutContant;

/**
 * Desc：关于
 */
public class AboutFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText(R.string.about_contant_title);
        AboutContant contant = new AboutContant();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,contant).commit();
    }

    @Override
    public void initEvent() {
        // Only defers to the base class, so the base event wiring stays in force.
        super.initEvent();
    }
}
