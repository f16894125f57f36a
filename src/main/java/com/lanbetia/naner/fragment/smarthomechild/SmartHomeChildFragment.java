/*
 * Hosts the smart-home screens (rooms, devices, scene modes) in one content area and keeps the
 * header title, back button and right-hand text in step with a child back stack. initData picks
 * the first screen from the static currentType, skipContent pushes later screens by position, and
 * onBack pops them. The lists fragments and titleList mirror the back stack entry for entry, and
 * onBack only trims them when their size equals the stack depth. A back-stack listener calls
 * onResume on the screen that becomes visible, found by its position tag.
 */
package com.lanbetia.naner.fragment.smarthomechild;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.config.ConfigBaseFragment;
import com.lanbetia.naner.fragment.smarthomechild.content.DeviceListContent;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomAddDeviceContent;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomListContent;
import com.lanbetia.naner.fragment.smarthomechild.content.RoomListDetailContent;
import com.lanbetia.naner.fragment.smarthomechild.content.SceneModeContent;
import com.lanbetia.naner.fragment.smarthomechild.content.SceneModeDetailContent;
import com.lanbetia.naner.fragment.smarthomechild.content.SceneModeRemoteControlContent;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居
 * <p/>
 */
public class SmartHomeChildFragment extends ConfigBaseFragment {

    public static final int TYPE_ROOM = 1;
    public static final int TYPE_DEVICE = 2;
    public static final int TYPE_ROOM_DEVICE = 3;
    public static final int TYPE_SCENE_MODE = 4;
    public static final int TYPE_SCENE_MODE_DETAIL = 5;
    /**
     * Static, so one value is shared by every instance; it has to be set before initData runs,
     * since initData, skipContent and onBack all branch on it.
     */
    public static int currentType = TYPE_ROOM;

    public BaseFragment smartHomeChildContent;
    /**
     * Index i in each list corresponds to back-stack entry i, and the last element is what onBack
     * restores after a pop.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public List<String> titleList = new ArrayList<>();
    private SharedUtils sharedUtils;
    private String uuid;

    @Override
    public void initData() {
        fragments.clear();

        // Each start screen becomes the first back-stack entry; for scene-mode detail the empty
        // title is replaced inside skipContent by the scene's pattern name.
        if (currentType == TYPE_ROOM) {
            // 房间列表
            skipContent(getResources().getString(R.string.string_room_list), 1);
        } else if (currentType == TYPE_DEVICE) {
            // 设备列表
            skipContent(getResources().getString(R.string.string_device_list), 1);
        } else if (currentType == TYPE_ROOM_DEVICE) {
            // Room-device mode starts at position 2 with the room name saved under
            // "currentSettingRoom" (empty if none), so its first entry is tagged "2"; getListener
            // adds one to the stack count to match.
            String deviceName = (String) new SharedUtils(mActivity).getData("currentSettingRoom", "");
            skipContent(deviceName, 2);
        } else if (currentType == TYPE_SCENE_MODE) {
            skipContent(getResources().getString(R.string.string_scene_mode), 1);
        } else if (currentType == TYPE_SCENE_MODE_DETAIL) {
            // 遥控器类型
            skipContent("", 1);
        }
    }

    @Override
    public void initEvent() {
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mImbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand "设置" text only acts while the remote-control screen is current,
                // and then calls returnToSetting on it.
                if (smartHomeChildContent instanceof SceneModeRemoteControlContent) {
                    ((SceneModeRemoteControlContent) smartHomeChildContent).returnToSetting();
                }
            }
        });
    }

    /**
     * Alternative routing that switches on currentType first and position second. It commits
     * without a tag and doesn't register getListener, so screens pushed here aren't found by
     * getListener's tag lookup.
     */
    public void skipContent1(String title, int position) {
        mTvTitle.setText(title);
        smartHomeChildContent = null;
        if (currentType == TYPE_ROOM) {
            switch (position) {
                case 1:
                    fragments.clear();
                    titleList.clear();
                    titleList.add(title);
                    smartHomeChildContent = new RoomListContent();

                    fragments.add(smartHomeChildContent);

                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 查看房间
                    smartHomeChildContent = new RoomListDetailContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 添加设备
                    smartHomeChildContent = new RoomAddDeviceContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;

            }
        } else if (currentType == TYPE_DEVICE) {
            switch (position) {
                case 1:
                    // 设备列表
                    smartHomeChildContent = new DeviceListContent();

                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (currentType == TYPE_ROOM_DEVICE) {
            switch (position) {
                case 1:
                    fragments.clear();
                    titleList.clear();

                    smartHomeChildContent = new RoomListDetailContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 添加设备
                    smartHomeChildContent = new RoomAddDeviceContent();

                    fragments.add(smartHomeChildContent);

                    titleList.add(title);
                    mImbBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    break;
            }
        }

        if (smartHomeChildContent != null) {
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction()
                    .addToBackStack(String.valueOf(position))
                    .replace(R.id.fl_base_content, smartHomeChildContent)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * Builds the screen for a position, records it and its title, and pushes it. In the scene
     * modes, positions 2 and 3 hand the current screen's arguments to the new one, so a prior
     * screen must already be in smartHomeChildContent. Position 1 in room-device mode returns
     * without pushing anything.
     */
    public void skipContent(String title, int position) {

        mTvTitle.setText(title);
        switch (position) {
            case 1:
                // Position 1 is a fresh start: both mirror lists are emptied and the right-hand
                // text hidden before the first screen is added.
                fragments.clear();
                titleList.clear();
                mTvRight.setVisibility(View.GONE);

                if (currentType == TYPE_ROOM) {
                    smartHomeChildContent = new RoomListContent();
                } else if (currentType == TYPE_DEVICE) {
                    // 设备列表
                    smartHomeChildContent = new DeviceListContent();
                } else if (currentType == TYPE_SCENE_MODE) {
                    // 情景模式
                    smartHomeChildContent = new SceneModeContent();
                } else if (currentType == TYPE_SCENE_MODE_DETAIL) {
                    // 情景详情
                    Bundle arguments = getArguments();
                    // Needs this fragment's arguments to be set. The bean's pattern name becomes
                    // the stored title, so coming back here through onBack shows that name, while
                    // the header shows "远程控制" for now.
                    SceneModeBean modeBean = arguments.getParcelable("scene_mode_bean");
                    if (modeBean != null) {
                        title = modeBean.getPatternName();
                    }
                    mTvTitle.setText("远程控制");
                    smartHomeChildContent = new SceneModeRemoteControlContent();
                    smartHomeChildContent.setArguments(arguments);
                    mTvRight.setText("设置");
                    mTvRight.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

                titleList.add(title);

                fragments.add(smartHomeChildContent);

                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvRight.setVisibility(View.GONE);
                if (currentType == TYPE_SCENE_MODE) { // 远程控制情景模式
                    // 查看模式
                    mTvRight.setText("设置");
                    mTvRight.setVisibility(View.VISIBLE);
                    // Passes the scene-list screen's arguments on to the remote-control screen;
                    // the "设置" text shown here is what mTvRight's click handler acts on.
                    Bundle arguments = smartHomeChildContent.getArguments();
                    smartHomeChildContent = new SceneModeRemoteControlContent();
                    smartHomeChildContent.setArguments(arguments);
                } else if (currentType == TYPE_SCENE_MODE_DETAIL) {

                } else {
                    smartHomeChildContent = new RoomListDetailContent();
                }
                fragments.add(smartHomeChildContent);

                titleList.add(title);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Both scene modes open SceneModeDetailContent with the current screen's arguments
                // and hide the right-hand text; other modes open RoomAddDeviceContent without
                // arguments.
                if (currentType == TYPE_SCENE_MODE) { // 设置情景模式
                    // 查看模式
                    Bundle arguments = smartHomeChildContent.getArguments();
                    smartHomeChildContent = new SceneModeDetailContent();
                    smartHomeChildContent.setArguments(arguments);
                } else if (currentType == TYPE_SCENE_MODE_DETAIL) {
                    Bundle arguments = smartHomeChildContent.getArguments();
                    smartHomeChildContent = new SceneModeDetailContent();
                    smartHomeChildContent.setArguments(arguments);
                } else {
                    // 添加设备
                    smartHomeChildContent = new RoomAddDeviceContent();
                }

                fragments.add(smartHomeChildContent);

                titleList.add(title);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.GONE);
                break;
            default:
                smartHomeChildContent = null;
                break;
        }
        // Removing before adding keeps getListener registered once, however many pushes happen.
        // Position 3, for example, gives entry name and tag "3", which getListener and
        // popBackStack rely on.
        if (smartHomeChildContent != null) {
            FragmentManager fm = getChildFragmentManager();
            fm.removeOnBackStackChangedListener(getListener);
            fm.addOnBackStackChangedListener(getListener);
            fm.beginTransaction()
                    .addToBackStack(String.valueOf(position))
                    .replace(R.id.fl_base_content, smartHomeChildContent, "" + position)
                    .commitAllowingStateLoss();

        }
    }

    public void backFragment(int stackId) {
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack(String.valueOf(stackId), stackId);
    }

    /**
     * Pops back to the entry named with stackId. flag is forced to 0 or 1, and 1 is
     * FragmentManager.POP_BACK_STACK_INCLUSIVE. With entries "1","2","3", popBackStack(2, 0)
     * leaves "1","2" and popBackStack(2, 1) leaves "1". The mirror lists are not trimmed here.
     */
    public void popBackStack(int stackId, int flag) {
        if (flag > 1 || flag < 0) {
            flag = 0;
        }
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack(String.valueOf(stackId), flag);
    }

    /**
     * Trims each list only when its size matches the stack depth, then makes the previous title
     * and screen current. At depth 1 it finishes the whole activity instead of emptying the stack.
     */
    public void onBack() {
        int count = getChildFragmentManager().getBackStackEntryCount();
        LogUtils.e("TianXin", "Positon = " + count);

        if (titleList.size() == count && count > 1) {
            titleList.remove(count - 1);
            mTvTitle.setText(titleList.get(titleList.size() - 1));
        }

        if (fragments.size() == count && count > 1) {
            fragments.remove(count - 1);
            smartHomeChildContent = fragments.get(fragments.size() - 1);
        }
        if (count == 1) {
            mActivity.finish();
        } else {
            // Sets the right-hand text for the screen left after this pop. In scene mode, depth 3
            // returns to the remote-control screen pushed at position 2; in scene-mode detail,
            // depth 2 returns to the position-1 remote control. Both of those screens show "设置".
            if (currentType == TYPE_SCENE_MODE) {
                if (count == 3) {
                    mTvRight.setVisibility(View.VISIBLE);
                } else {
                    mTvRight.setVisibility(View.GONE);
                }
            } else if (currentType == TYPE_SCENE_MODE_DETAIL) {
                if (count == 2) {
                    mTvRight.setVisibility(View.VISIBLE);
                } else {
                    mTvRight.setVisibility(View.GONE);
                }
            } else {
                mTvRight.setVisibility(View.GONE);
            }
            // popBackStack is asynchronous, so getListener runs once the pop has been applied.
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * After any back-stack change, finds the screen tagged with the new entry count and calls
     * onResume on it directly so it refreshes. Tags equal positions, so depth 2 finds tag "2"; in
     * room-device mode the first screen was pushed at position 2, so depth 1 is shifted to tag
     * "2".
     */
    private FragmentManager.OnBackStackChangedListener getListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
                if (currentType == TYPE_ROOM_DEVICE) {
                    backStackEntryCount = backStackEntryCount + 1;
                }
                Fragment fragment = fragmentManager.findFragmentByTag("" + backStackEntryCount);
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }
    };
}
