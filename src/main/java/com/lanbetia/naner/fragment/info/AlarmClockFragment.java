/*
 * Shows the reminder page: sets a fixed title, shows an "add" item in the title bar, and places an
 * AlarmClockContant child in fl_base_content. The title bar "add" item and the back button both
 * pass their work to that child, so the child's state drives both actions.
 */
package com.lanbetia.naner.fragment.info;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.AlarmClockContant;

/**
 * @Desc 提醒
 */
public class AlarmClockFragment extends InfoBaseFragment{

    private AlarmClockContant alarmClockContan;

    @Override
    public void initData() {
        mTvTitle.setText("提醒");
        tv_titlebar_rightmenu.setVisibility(View.VISIBLE);
        tv_titlebar_rightmenu.setText("添加");
        tv_titlebar_rightmenu.setOnClickListener(new View.OnClickListener() {
            // The field is read when the click happens rather than when the listener is built, so
            // it sees the child assigned a few lines below.
            @Override
            public void onClick(View v) {
                alarmClockContan.doAddAlarmClock();
            }
        });
        alarmClockContan = new AlarmClockContant();
        FragmentTransaction trsaction = getChildFragmentManager().beginTransaction();
        trsaction.add(R.id.fl_base_content,alarmClockContan).commit();
    }

    @Override
    public void initEvent() {
        // Replaces the base wiring without calling super, so the back button runs this class's
        // onBack.
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Back handling depends on initData having already created the child, since it calls straight
     * into it.
     */
    @Override
    public void onBack() {
        alarmClockContan.doBack();
    }
}
