/*
 * Shows one of three help topics picked by an index, setting the title text and adding the
 * matching content fragment to the base container. The index comes from the arguments bundle
 * written by getInstances. When there are no arguments, the value set by setPosition is used
 * instead. An unknown index shows a toast in place of content.
 */
package com.lanbetia.naner.fragment.help;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.help.content.UseContent;
import com.lanbetia.naner.fragment.help.content.UseContent1;
import com.lanbetia.naner.fragment.help.content.UseContent2;
import com.lanbetia.naner.utils.ToastUtils;

public class HelpUseFragment extends HelpBaseFragment {
    public String[] item_title=new String[]{"设备说明","设备连不上网","设备听不懂我说话"};
    private int position=0;
    private BaseFragment baseFragment;

    /**
     * Stores the index under the "position" key that initData reads back; arguments are kept by
     * Android when the fragment is recreated.
     */
    public static HelpUseFragment getInstances(int position) {
        HelpUseFragment helpUseFragment = new HelpUseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        helpUseFragment.setArguments(bundle);
        return helpUseFragment;
    }

    public void setPosition(int Position) {
        this.position = Position;
    }
    @Override
    public void initEvent(){
        super.initEvent();

    }
    @Override
    public void initData() {
        mImbBack.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        // item_title has three entries, so this bound keeps values such as 3 or -1 from indexing
        // past it.
        if(position>=0&&position<=2){
            mTvTitle.setText(item_title[position]);
        }
        switch (position) {
            case 0:
                baseFragment = new UseContent();
                break;
            case 1:
                baseFragment = new UseContent1();
                break;
            case 2:
                baseFragment = new UseContent2();
                break;
            default:
                // -1 marks an unknown page, so the check below skips the transaction and
                // baseFragment stays unset. For example, position 5 lands here and only the toast
                // appears.
                position=-1;
                break;
        }
        if(position==-1){
            ToastUtils.showMsg(mActivity,"不存在该页面");
        }else{
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_base_content, baseFragment).commit();
        }
    }
}
