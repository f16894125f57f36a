/*
 * Smart-home host screen that keeps a back stack of child pages in fl_base_content. skipContent
 * pushes a page and records its title in titleList. onBack pops a page and restores the previous
 * title, or finishes the activity on the last page. A SmartHomeContent child reports back through
 * SmartHomeContentInter: visibility toggles the right menu and setText sets its label and isSave.
 * A right-menu click passes isSave back to the child's tv_click.
 */
package com.lanbetia.naner.fragment.smarthome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.smarthome.contant.SmartHomeContent;
import com.lanbetia.naner.fragment.smarthome.contant.SmartHomeContentInter;
import com.lanbetia.naner.fragment.smarthome.contant.SupportDeviceContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居
 */
public class SmartHomeFragment extends InfoBaseFragment implements SmartHomeContentInter {

    /**
     * The child most recently pushed. Type 2 reads its arguments, so a type-1 push must come
     * first.
     */
    private BaseFragment mSmartFragment;
    /**
     * Starts true and is updated only by setText when the child reports a label.
     */
    private boolean isSave = true;
    /**
     * Holds one title per back-stack entry, in push order. onBack depends on its length matching
     * the back-stack count.
     */
    private List<String> titleList = new ArrayList<>();

    @Override
    public void initData() {
        String title = "";
        // brandNumber must be present. "0001" selects the item1 title and any other value selects
        // item2.
        String brandNumber = getArguments().getString("brandNumber");
        if (brandNumber.equals("0001")) {
            title = getString(R.string.string_scan_support_item1);
        } else {
            title = getString(R.string.string_scan_support_item2);
        }
        skipContent(title, 1);
    }

    @Override
    public void initEvent() {

        // 返回
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // 编辑或者保存
        tv_titlebar_rightmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a SmartHomeContent page handles the click. On the SupportDeviceContent page
                // it does nothing.
                if (mSmartFragment instanceof SmartHomeContent) {
                    // 点击事件
                    ((SmartHomeContent) mSmartFragment).tv_click(isSave);
                }
            }
        });
    }

    /**
     * 外部跳转
     *
     * @param title
     * @param type
     */
    public void skipContent(String title, int type) {
        mTvTitle.setText(title);
        switch (type) {
            case 1:
                // Clearing restarts the title history. onBack restores titles only while the list
                // length equals the back-stack count.
                titleList.clear();
                Bundle arguments = getArguments();
                mSmartFragment = new SupportDeviceContent();
                mSmartFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                tv_titlebar_rightmenu.setVisibility(View.GONE);
                break;
            case 2:
                // Carries the type-1 page's arguments, including brandNumber, over to the new
                // page.
                Bundle arguments1 = mSmartFragment.getArguments();
                mSmartFragment = new SmartHomeContent();
                mSmartFragment.setArguments(arguments1);
                ((SmartHomeContent) mSmartFragment).setSmartHomeContentInter(this);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                break;
        }

        if (mSmartFragment != null) {
            titleList.add(title);
            // The back-stack entry is named after the type. commitAllowingStateLoss lets the push
            // go through even after state is saved.
            getChildFragmentManager().beginTransaction().addToBackStack(String.valueOf(type)).replace(R.id.fl_base_content, mSmartFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBack() {

        // The count is read before any pop. For titles [A, B] and count 2, B is removed, A is
        // shown, the menu is hidden and one page is popped. A count of 1 finishes the activity.
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        if (titleList.size() == backStackEntryCount && backStackEntryCount > 1) {
            titleList.remove((backStackEntryCount - 1));
            mTvTitle.setText(titleList.get(titleList.size() - 1));
        }
        if (backStackEntryCount == 1) {
            mActivity.finish();
        } else if (backStackEntryCount == 2) {
            tv_titlebar_rightmenu.setVisibility(View.GONE);
            getChildFragmentManager().popBackStack();
        } else {
            getChildFragmentManager().popBackStack();
        }

    }

    /**
     * 是否显示编辑
     *
     * @param visibility
     */
    @Override
    public void visibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, hides the menu with GONE.
        if (visibility == View.VISIBLE) {
            tv_titlebar_rightmenu.setVisibility(View.VISIBLE);
        } else {
            tv_titlebar_rightmenu.setVisibility(View.GONE);
        }
    }

    /**
     * 设置编辑或保存
     *
     * @param text
     */
    @Override
    public void setText(String text) {
        // Empty text is ignored. "保存" puts the menu in save mode; any other label is edit mode.
        if (!TextUtils.isEmpty(text)) {
            isSave = text.equals("保存");
            tv_titlebar_rightmenu.setText(text);
        }
    }
}
