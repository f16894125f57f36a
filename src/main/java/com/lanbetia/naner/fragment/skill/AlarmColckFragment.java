/*
 * Alarm-clock skill screen. initData sets the shared title and swaps the base fragment's content
 * container for a layout built by getView. getView is overridden here, so each call inflates a
 * fresh layout and rebinds every widget field to it instead of returning the fragment's existing
 * root view.
 */
package com.lanbetia.naner.fragment.skill;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.model.SkillInfo;

/**
 * 闹钟
 */
public class AlarmColckFragment extends InfoBaseFragment {

    private TextView sortName;
    private ImageView skillImage;
    private TextView skillName;
    private TextView tv_skill_compare;
    private TextView egSkillText;
    private RelativeLayout rela_btn;
    private View view_buttom;
    private ImageView image_next;
    private FrameLayout fragment_child;
    private SkillInfo info;

    @Override
    public void initData() {
        mTvTitle.setText(R.string.quip_setting_contant_title);
        // Clearing mFlContent first means a repeated initData call still leaves only one inflated
        // layout in the container.
        mFlContent.removeAllViews();
        mFlContent.addView(getView());
    }

    @Override
    public View getView() {
        // The layout is inflated with a null parent, so it gets its layout params only once it is
        // added to mFlContent.
        View view = View.inflate(mActivity,R.layout.fragment_clock_alarm, null);
        sortName = (TextView) view.findViewById(R.id.tv_sortName);
        skillImage = (ImageView) view.findViewById(R.id.skill_image);
        skillName = (TextView) view.findViewById(R.id.tv_skill_name);
        tv_skill_compare = (TextView) view.findViewById(R.id.tv_skill_compare);
        egSkillText = (TextView) view.findViewById(R.id.tv_eg_text_skill);
        view_buttom = view.findViewById(R.id.view_buttom);
        image_next = (ImageView) view.findViewById(R.id.image_next);
        rela_btn = (RelativeLayout) view.findViewById(R.id.rela_btn);
        fragment_child = (FrameLayout) view.findViewById(R.id.fragment_child);
        return view;
    }
}
