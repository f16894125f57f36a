/*
 * Hosts one of several info screens in fl_info_show, chosen by the integer "id" extra, and hands
 * the Back key to that screen. onCreate sets the system bar colour and the soft input mode,
 * inflates the layout, then initFragment builds the fragment for the id and commits it.
 * onBackPressed relies on mContentFragment having been set by that step.
 */
package com.lanbetia.naner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.AboutFragment;
import com.lanbetia.naner.fragment.info.AlarmClockFragment;
import com.lanbetia.naner.fragment.info.CollectFragment;
import com.lanbetia.naner.fragment.info.FeeabackFragment;
import com.lanbetia.naner.fragment.info.HelpFragment;
import com.lanbetia.naner.fragment.info.SettingFragment;
import com.lanbetia.naner.fragment.info.SkillFragment;
import com.lanbetia.naner.fragment.info.StyleFragment;
import com.lanbetia.naner.fragment.info.UpdateFragment;
import com.lanbetia.naner.utils.SystemBarUtils;

public class InfoActivtiy extends FragmentActivity {

    InfoBaseFragment mContentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SystemBarUtils().checkSDK(this, R.color.translate);
        // Pan mode shifts the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 内容填充
        setContentView(R.layout.activity_info);

        // -1 is the value used when the intent has no "id" extra.
        initFragment(getIntent().getIntExtra("id", -1));

    }

    private void initFragment(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Ids 0 to 6, 8 and 9 each select one InfoBaseFragment subclass; for example, id 4 shows
        // AboutFragment and id 9 shows StyleFragment.
        switch (id) {
            case 0:
                mContentFragment = new SettingFragment();
                break;
            case 1:
                mContentFragment = new HelpFragment();
                break;
            case 2:
                mContentFragment = new FeeabackFragment();
                break;
            case 3:
                mContentFragment = new SkillFragment();
                break;
            case 4:
                mContentFragment = new AboutFragment();
                break;
            case 5:
                mContentFragment = new AlarmClockFragment();
                break;
            case 6:
                mContentFragment = new CollectFragment();
                break;
            case 8:
                mContentFragment = new UpdateFragment();
                break;
            case 9:
                mContentFragment = new StyleFragment();
                break;
        }
        // replace removes any fragment already in the container, so the chosen screen is the only
        // one shown.
        transaction.replace(R.id.fl_info_show, mContentFragment);

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finishing step is skipped and leaving
        // the screen is left to the fragment's onBack.
        mContentFragment.onBack();
    }
}
