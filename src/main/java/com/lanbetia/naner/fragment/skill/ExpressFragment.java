/*
 * Express skill screen: sets the title and puts a new ExpressContant child, which holds the phone
 * and code inputs, into fl_base_content.
 */
package com.lanbetia.naner.fragment.skill;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.skill.contant.ExpressContant;

public class ExpressFragment extends InfoBaseFragment {


    @Override
    public void initData() {
        mTvTitle.setText(R.string.bind_phone);
        // replace swaps out whatever child is already in the container instead of stacking a
        // second one.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_base_content,new ExpressContant()).commit();
    }





}
