/*
 * Sets the title from a string resource and adds a new HelpContent child fragment into the
 * fl_base_content container.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.HelpContent;

/**
 * Desc：帮助
 */
public class HelpFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText(R.string.help_contant_title);

        HelpContent helpContent = new HelpContent();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,helpContent).commit();
    }
}
