/*
 * Shows one switch device passed in the fragment arguments. initView builds a title bar with a
 * visible back button and a hidden right image button. initData reads the serialized HomeDevice,
 * shows its type name and alias, and labels the switch action by its current state. initEvent
 * attaches no listeners.
 */
package com.lanbetia.naner.fragment.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.DevicesName;

public class SwitchControlContent extends BaseFragment
{

    private View mRootView;
    private ImageButton mImbBack;
    private TextView mTvTitle;
    private Bundle bundle;
    private HomeDevice currentHomeDevice;
    private TextView switch_device_type;
    private TextView switch_on_or_off;
    private ImageView switch_image;
    private TextView tv_setting;

    @Override
    public View initView()
    {
        mRootView = View.inflate(mActivity, R.layout.content_control_switch, null);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
        tv_setting = (TextView) mRootView.findViewById(R.id.tv_titlebar_rightmenu);
        mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);
        ImageButton mEmail = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_rightmenu);
        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbBack.setVisibility(View.VISIBLE);
        mEmail.setVisibility(View.INVISIBLE);

        switch_device_type = (TextView) mRootView.findViewById(R.id.switch_device_type);
        switch_on_or_off = (TextView) mRootView.findViewById(R.id.switch_on_or_off);
        switch_image = (ImageView) mRootView.findViewById(R.id.switch_image);

        return mRootView;
    }

    @Override
    public void initData()
    {
        // The right title-bar text is set here, before the arguments are checked.
        tv_setting.setText("设置");
        bundle = getArguments();
        // Without arguments the activity is finished and no fields are filled in.
        if (bundle == null)
        {
            mActivity.finish();
        } else
        {
            currentHomeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
            // A bundle without a HomeDevice also finishes the activity but then throws, so
            // initData does not return normally.
            if (currentHomeDevice == null)
            {
                mActivity.finish();
                throw new IllegalStateException("this device is invalite");
            }

            String switchNumber = currentHomeDevice.getSwitchNumber();
            // The type text joins the name DevicesName maps from switchNumber with the alias, on
            // two lines.
            String name = DevicesName.getName(switchNumber);
            String alias = currentHomeDevice.getAlias();
            switch_device_type.setText("开关类型:"+name+"\n别名:"+ alias);

            AttachBean attachBean = currentHomeDevice.getAttachBean();
            if (attachBean != null)
            {
                boolean open = attachBean.isOpen();
                // The label offers the opposite action: an open switch shows 关闭开关, a closed one
                // 打开开关.
                switch_on_or_off.setText(open ? "关闭开关" : "打开开关");
            } else
            {
                // Without attach data the state is unknown, so the label is blank.
                switch_on_or_off.setText("");
            }
        }
    }

    @Override
    public void initEvent()
    {

    }
}
