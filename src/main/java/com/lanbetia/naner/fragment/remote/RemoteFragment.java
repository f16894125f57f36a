/*
 * Runs a multi-step remote-control setup flow inside one container by swapping in one child
 * content fragment for each numbered state. initData picks the entry state from the static
 * currentType and the native-library flag. Each skipContent call builds the next content, hands it
 * the previous content's arguments Bundle (this fragment's own on a first step), records the title
 * and pushes a back-stack entry named after the state number. backFragment and onBack pop that
 * stack and trim titleList to match, and onBack finishes the hosting activity when only one entry
 * is left.
 */
package com.lanbetia.naner.fragment.remote;

import android.os.Bundle;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.config.ConfigBaseFragment;
import com.lanbetia.naner.fragment.remote.content.EPGChannelContent;
import com.lanbetia.naner.fragment.remote.content.EPGNativeChannelAdd;
import com.lanbetia.naner.fragment.remote.content.EPGNativeChannelContent;
import com.lanbetia.naner.fragment.remote.content.EPGOperatorContent;
import com.lanbetia.naner.fragment.remote.content.EPGRegionCityContent;
import com.lanbetia.naner.fragment.remote.content.EPGRegionProvinceContent;
import com.lanbetia.naner.fragment.smarthome.contant.BrandContent;
import com.lanbetia.naner.fragment.smarthome.contant.ChooseNativeRemoteControlContent;
import com.lanbetia.naner.fragment.smarthome.contant.ChooseRemoteControlContent;
import com.lanbetia.naner.fragment.smarthome.contant.DeviceTypeContent;

import java.util.ArrayList;
import java.util.List;

public class RemoteFragment extends ConfigBaseFragment {

    /**
     * Static, so every instance shares it and it has to be set before initData runs. The value 1
     * starts the device-type path, and any other value starts the EPG path.
     */
    public static int currentType = 1;

    /**
     * State numbers select the content in skipContent. Turned into strings, they also name the
     * back-stack entries that backFragment and popBackStack look up.
     */
    public static final int STATE_FRAGMENT_1 = 1;
    public static final int STATE_FRAGMENT_2 = 2;
    public static final int STATE_FRAGMENT_3 = 3;
    public static final int STATE_FRAGMENT_4 = 4;
    public static final int STATE_FRAGMENT_5 = 5;
    public static final int STATE_FRAGMENT_6 = 6;
    public static final int STATE_FRAGMENT_7 = 7;
    public static final int STATE_FRAGMENT_8 = 8;
    public static final int STATE_FRAGMENT_9 = 9;
    /**
     * Current content. Its arguments Bundle carries the selections from one step to the next.
     * States 3, 5, 6, 7 and 9 read it without a null check, so an earlier step must already have
     * set it.
     */
    private BaseFragment mRemoteFragment;
    /**
     * Holds one title per pushed back-stack entry, in push order, so the header can be restored
     * when stepping back.
     */
    private List<String> titleList = new ArrayList<>();

    @Override
    public void initData() {
        // Titles start over so that the first pushed entry lines up with index 0.
        titleList.clear();
        if (currentType == 1) {
            skipContent(RemoteFragment.STATE_FRAGMENT_1, getString(R.string.string_check_device_type));
        } else {
            // Both branches use the same title. The native library goes straight to the native
            // channel list (state 8) and skips province selection (state 4).
            if (ContantData.isNativeBrandLib) {
                skipContent(RemoteFragment.STATE_FRAGMENT_8, getString(R.string.string_check_epg_region));
            } else {
                skipContent(RemoteFragment.STATE_FRAGMENT_4, getString(R.string.string_check_epg_region));
            }
        }
    }

    @Override
    public void initEvent() {
        // The header back button goes through onBack, so its title bookkeeping and finish check
        // apply here too.
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * The title is set before the switch runs. A type with no matching case creates no new
     * content.
     */
    public void skipContent(int type, String title) {
        mTvTitle.setText(title);
        switch (type) {
            case STATE_FRAGMENT_1: {
                // The device-type step is the start of a chain, so it is seeded with this
                // fragment's own arguments.
                Bundle arguments = getArguments();
                mRemoteFragment = new DeviceTypeContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_2: {
                Bundle arguments;
                // State 2 can also be the first step. In that case there is no previous content to
                // take arguments from, so it falls back to this fragment's own.
                if (mRemoteFragment == null) {
                    arguments = getArguments();
                } else {
                    arguments = mRemoteFragment.getArguments();
                }
                mRemoteFragment = new BrandContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_3: {
                Bundle arguments = mRemoteFragment.getArguments();
                // The same native-library flag that chose the entry state picks which
                // remote-control chooser is shown here.
                if (ContantData.isNativeBrandLib) {
                    mRemoteFragment = new ChooseNativeRemoteControlContent();
                } else {
                    mRemoteFragment = new ChooseRemoteControlContent();
                }
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_4: {
                Bundle arguments;
                // Works like state 2: it reuses the arguments when it follows earlier content, and
                // it is also the EPG entry point when no content exists yet.
                if (mRemoteFragment != null) {
                    arguments = mRemoteFragment.getArguments();
                } else {
                    arguments = getArguments();
                }
                mRemoteFragment = new EPGRegionProvinceContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_5: {
                Bundle arguments = mRemoteFragment.getArguments();
                mRemoteFragment = new EPGRegionCityContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_6: {
                Bundle arguments = mRemoteFragment.getArguments();
                mRemoteFragment = new EPGOperatorContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_7: {
                Bundle arguments = mRemoteFragment.getArguments();
                mRemoteFragment = new EPGChannelContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
            }
            break;
            case STATE_FRAGMENT_8: {
                Bundle arguments;
                // When state 8 is the native entry point, mRemoteFragment is still null, so this
                // fragment's own arguments are used.
                if (mRemoteFragment != null) {
                    arguments = mRemoteFragment.getArguments();
                } else {
                    arguments = getArguments();
                }
                mRemoteFragment = new EPGNativeChannelContent();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                // The right-hand action opens state 9 with an empty form (a tapped row's channel
                // is taken out of the shared arguments). State 9 hides it, and onBack shows it
                // again.
                mTvRight.setText("添加");
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRemoteFragment.getArguments().remove("currentChannelName");
                        mRemoteFragment.getArguments().remove("currentChannelNumber");
                        skipContent(STATE_FRAGMENT_9, "添加频道");
                    }
                });
            }
            break;
            case STATE_FRAGMENT_9: {
                Bundle arguments = mRemoteFragment.getArguments();
                mRemoteFragment = new EPGNativeChannelAdd();
                mRemoteFragment.setArguments(arguments);
                mImbBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.GONE);
            }
            break;
        }
        // The push happens only when content exists. Naming the entry after the state lets
        // backFragment pop back to it later. commitAllowingStateLoss commits even after the state
        // has been saved, but such a change can be lost if the state is restored.
        if (mRemoteFragment != null) {
            titleList.add(title);
            getChildFragmentManager().beginTransaction().addToBackStack(String.valueOf(type))
                    .replace(R.id.fl_base_content, mRemoteFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Searches from the top for the newest entry named after the type. If it is found at index i,
     * titles are trimmed to i + 1. For example, with stack names 1, 2, 3 and type 2, i is 1, so
     * the titles keep two entries. Popping with flags 0 then removes only the entries above it and
     * keeps the named one.
     */
    public void backFragment(int type) {
        for (int i = getChildFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            if (String.valueOf(type).equals(getChildFragmentManager().getBackStackEntryAt(i).getName())) {
                while (titleList.size() > i + 1) {
                    titleList.remove(titleList.size() - 1);
                }
                break;
            }
        }
        getChildFragmentManager().popBackStack(String.valueOf(type), 0);
    }

    /**
     * Flags are clamped to 0 or 1. For example, 5 and -2 both become 0. A value of 1 matches
     * FragmentManager.POP_BACK_STACK_INCLUSIVE, which also pops the named entry itself.
     */
    public void popBackStack(int id, int flags) {
        if (flags > 1) {
            flags = 0;
        } else if (flags < 0) {
            flags = 0;
        }
        getChildFragmentManager().popBackStack(String.valueOf(id), flags);
    }


    /**
     * Titles are dropped only while their count equals the back-stack count. For example, with
     * count 3 and three titles, the title at index 2 is removed and the title at index 1 is shown.
     * With a count of 1, the activity finishes instead of emptying the container.
     */
    public void onBack() {
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        if (titleList.size() == backStackEntryCount && backStackEntryCount > 1) {
            titleList.remove(backStackEntryCount - 1);
            mTvTitle.setText(titleList.get(titleList.size() - 1));
        }
        if (backStackEntryCount == 1) {
            mActivity.finish();
        } else {
            if (mRemoteFragment != null && mRemoteFragment instanceof EPGNativeChannelAdd) {
                mTvRight.setVisibility(View.VISIBLE);
            }
            getChildFragmentManager().popBackStack();
        }
    }


}
