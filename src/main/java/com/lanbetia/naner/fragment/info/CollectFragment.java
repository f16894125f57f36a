/*
 * Sets a fixed title and adds a new CollectContent child fragment into fl_base_content through the
 * child fragment manager.
 */
package com.lanbetia.naner.fragment.info;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.CollectContent;

/**
 * @Desc 收藏
 */
public class CollectFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText("收藏");
        CollectContent collectContent = new CollectContent();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,collectContent).commit();
    }
}
