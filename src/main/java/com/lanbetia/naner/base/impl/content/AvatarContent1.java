/*
 * Profile section built from content_avatar1: it shows the saved user name, shows or hides the
 * update row from ContantData.isNeedUpdate, and routes taps through one click handler. Logout
 * happens at once, with no confirmation dialog or broadcast, and the update row asks the hosting
 * MainActivity to check for an upgrade instead of opening a screen. Views are found in initView
 * during the base constructor, and the constructor then attaches the listeners.
 */
package com.lanbetia.naner.base.impl.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.base.BaseContent;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class AvatarContent1 extends BaseContent implements View.OnClickListener {
    private View mLeftView;
    private Button exit_login_btn;
    private RelativeLayout layout_setting;
    private RelativeLayout layout_myequip;
    private RelativeLayout layout_help;
    private RelativeLayout layout_vomit_trough;
    private RelativeLayout layout_help_phone;
    private RelativeLayout layout_help_update;
    private View view_update;
    private ImageView image_message;
    /**
     * Set in initView, which the base constructor calls; an initializer on this field would reset
     * it after that call.
     */
    private SharedUtils sharedUtils;
    private TextView tv_user_name;

    public AvatarContent1(Activity activity) {
        super(activity);
        initEvent();
    }

    /**
     * Needs the views from initView, so it must run after super; only the eight views listed here
     * reach onClick.
     */
    private void initEvent() {
        exit_login_btn.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        layout_myequip.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        layout_vomit_trough.setOnClickListener(this);
        layout_help_phone.setOnClickListener(this);
        layout_help_update.setOnClickListener(this);
        image_message.setOnClickListener(this);
    }

    @Override
    public View initView() {
        sharedUtils = new SharedUtils(mActivity);

        mLeftView = View.inflate(mActivity, R.layout.content_avatar1, null);
        exit_login_btn = (Button) mLeftView.findViewById(R.id.exit_login_btn);
        layout_setting = (RelativeLayout) mLeftView.findViewById(R.id.layout_setting);
        layout_myequip = (RelativeLayout) mLeftView.findViewById(R.id.layout_myequip);
        layout_help = (RelativeLayout) mLeftView.findViewById(R.id.layout_help);
        layout_vomit_trough = (RelativeLayout) mLeftView.findViewById(R.id.layout_vomit_trough);
        layout_help_phone = (RelativeLayout) mLeftView.findViewById(R.id.layout_help_phone);
        layout_help_update = (RelativeLayout) mLeftView.findViewById(R.id.layout_help_update);
        view_update = mLeftView.findViewById(R.id.view_update);
        image_message = (ImageView) mLeftView.findViewById(R.id.image_message);
        tv_user_name = (TextView) mLeftView.findViewById(R.id.tv_user_name);
        return mLeftView;
    }

    @Override
    public void initData() {
        // Shows the default label if no UserName has been saved.
        String login_name = (String) sharedUtils.getData("UserName", "用户");
        tv_user_name.setText(login_name);
        // The row and its view_update companion toggle together.
        if (ContantData.isNeedUpdate) {
            layout_help_update.setVisibility(View.VISIBLE);
            view_update.setVisibility(View.VISIBLE);
        } else {
            layout_help_update.setVisibility(View.GONE);
            view_update.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the InfoActivtiy cases, which differ only in the id extra, e.g. layout_myequip
        // sends id 3.
        Intent intent = new Intent(mActivity,InfoActivtiy.class);
        switch (v.getId()){
            case R.id.exit_login_btn:
                // Clears and commits AutoLogin, starts the login screen, then finishes this
                // activity so it leaves the back stack.
                sharedUtils.saveData(Finals.AutoLogin, false);
                sharedUtils.commitData();
                Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                mActivity.startActivity(loginIntent);
                mActivity.finish();
                break;
            case R.id.layout_help:
                intent.putExtra("id",1);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_help_phone:
                intent.putExtra("id",4);
                mActivity.startActivity(intent);
                break;
            // The update row casts mActivity to MainActivity, so this section only works when
            // hosted there; any other activity throws ClassCastException.
            case R.id.layout_help_update:
                ((MainActivity)mActivity).checkUpgrade();
                break;
            case R.id.layout_myequip:
                intent.putExtra("id",3);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_setting:
                // Settings require an available network; otherwise only a long toast is shown.
                if (CheckWifiStateUtils.isNetAvailable(mActivity)){
                    intent.putExtra("id",0);
                    mActivity.startActivity(intent);
                }else {
                    ToastUtils.showMsgLong(mActivity,"主人,您的爱机好像还没有网络哦");
                }
                break;
            case R.id.layout_vomit_trough:
                intent.putExtra("id",2);
                mActivity.startActivity(intent);
                break;
            case R.id.image_message:
                // Uses a separate intent to OtherActivity with id 0.
                Intent itent= new Intent(mActivity,OtherActivity.class);
                itent.putExtra("id",0);
                mActivity.startActivity(itent);
                break;
        }
    }
}
