/*
 * Sets a fixed title and adds a new SkillContent child fragment into the fl_base_content container
 * of the base page.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.SkillContent;

/**
 * @Desc 交互说明
 */
public class SkillFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText("交互说明");
        SkillContent skillContent = new SkillContent();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,skillContent).commit();
    }
}
