/*
 * Sets the title from a string resource and adds an UpdateContant child fragment into
 * fl_base_content. Event handling stays as the base class defines it.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.UpdateContant;

/**
 * Desc：检查更新
 */
public class UpdateFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText(R.string.check_version_update);

        UpdateContant updateContant = new UpdateContant();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,updateContant).commit();
    }

    @Override
    public void initEvent() {
        // Only calls the base implementation, so back and title bar events behave as in the base
        // page.
        super.initEvent();
    }
}
