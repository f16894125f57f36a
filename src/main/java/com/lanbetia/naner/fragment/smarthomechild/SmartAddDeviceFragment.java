/*
 * Shows the add-device flow in the base content area. skipContent picks a child screen by
 * position, sets the header title and back button, and records the screen and its title in two
 * parallel lists. It then swaps the screen into fl_base_content as a back-stack entry whose name
 * and tag are the position.
 */
package com.lanbetia.naner.fragment.smarthomechild;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.config.ConfigBaseFragment;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomAddDeviceContent;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomListDetailContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居
 * <p/>
 */
public class SmartAddDeviceFragment extends ConfigBaseFragment {
    public static final int STATE_TYPE_1 = 1;
    public static final int STATE_TYPE_2 = 2;
    private int currentType = STATE_TYPE_1;

    /**
     * Screen chosen by the latest skipContent call; it stays null after a position other than 1 to
     * 3.
     */
    public BaseFragment smartHomeChildContent;
    /**
     * Kept index-aligned with titleList: position 1 clears both lists and starts over, while
     * positions 2 and 3 append one entry to each.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
    /**
     * Position 1 hands this fragment's own arguments to RoomAddDeviceContent, and position 3
     * builds the same screen without arguments. Any other position still sets the title but
     * commits nothing.
     */
    public void skipContent(String title, int position) {
        mTvTitle.setText(title);
        smartHomeChildContent = null;
        switch (position) {
                case 1:
                    fragments.clear();
                    titleList.clear();
                    titleList.add(title);
                    Bundle arguments = getArguments();
                    smartHomeChildContent = new RoomAddDeviceContent();
                    smartHomeChildContent.setArguments(arguments);

                    fragments.add(smartHomeChildContent);

                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 房间列表细节
                    smartHomeChildContent = new RoomListDetailContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    smartHomeChildContent = new RoomAddDeviceContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;

            }
        // Position 2, for example, yields entry name and tag "2", so the screen can later be found
        // by tag or popped by name.
        if (smartHomeChildContent != null) {
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction()
                    .addToBackStack(String.valueOf(position))
                    .replace(R.id.fl_base_content, smartHomeChildContent,""+position)
                    .commitAllowingStateLoss();
        }
    }
}
