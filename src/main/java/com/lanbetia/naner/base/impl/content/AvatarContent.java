/*
 * Profile section that inflates content_avatar, shows the saved user name and, while
 * ContantData.isNeedUpdate is set, an update row, and routes taps on its rows through one click
 * handler. Most rows open InfoActivtiy with an integer "id" extra, the message icon opens
 * OtherActivity, and the logout button asks for confirmation before clearing auto-login and
 * returning to UserLoginActivity. initView runs inside the base constructor, so the views already
 * exist when the constructor calls initEvent; initData is called separately by the owning page.
 */
package com.lanbetia.naner.base.impl.content;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.base.BaseContent;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.MyTitleBar;

public class AvatarContent extends BaseContent implements View.OnClickListener {
    /**
     * Same object as mRootView, since initView returns it.
     */
    private View mLeftView;
    private Button exit_login_btn;
    private MyTitleBar id_stickynavlayout_topview;
    private RelativeLayout layout_setting;
    private RelativeLayout layout_myequip;
    private RelativeLayout layout_help;
    private RelativeLayout layout_vomit_trough;
    private RelativeLayout layout_help_phone;
    private RelativeLayout layout_help_update;
    private View view_update;
    private ImageView image_message;
    private RecyclerView recyclerView;
    /**
     * Assigned in initView, which runs inside the base constructor; giving this field an
     * initializer would reset it after that call.
     */
    private SharedUtils sharedUtils;
    private View layout_alarm_clock;
    private View layout_collect_new;
    private TextView tv_user_name;
    private View layout_time_task;
    private View layout_color_setting;

    public AvatarContent(Activity activity) {
        // super builds every view through initView, so the listeners below are attached to views
        // that already exist.
        super(activity);
        initEvent();
    }

    /**
     * Registers this object as the click listener for each tappable row; a row missing from this
     * list never reaches onClick.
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
        layout_alarm_clock.setOnClickListener(this);
        layout_collect_new.setOnClickListener(this);
        layout_time_task.setOnClickListener(this);
        layout_color_setting.setOnClickListener(this);
    }

    @Override
    public View initView() {
        sharedUtils = new SharedUtils(mActivity);

        mLeftView = View.inflate(mActivity, R.layout.content_avatar, null);
        id_stickynavlayout_topview = (MyTitleBar)mLeftView.findViewById(R.id.id_stickynavlayout_topview);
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
        layout_alarm_clock = mLeftView.findViewById(R.id.layout_alarm_clock_new);
        layout_collect_new = mLeftView.findViewById(R.id.layout_collect_new);
        layout_time_task = mLeftView.findViewById(R.id.layout_time_task);
        layout_color_setting = mLeftView.findViewById(R.id.layout_color_setting);
        return mLeftView;
    }

    @Override
    public void initData() {
        // Falls back to the default label when no UserName has been saved.
        String login_name = (String) sharedUtils.getData("UserName", "用户");
        tv_user_name.setText(login_name);
        // The title bar's init runs on every initData call, not only once at creation.
        id_stickynavlayout_topview.init();
        // The update row and its view_update companion are shown or hidden together, so the row
        // only appears while an update is flagged.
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
        // Built once before the switch and reused by every case that opens InfoActivtiy; the cases
        // differ only in the id extra, e.g. tapping layout_collect_new sends id 6 and
        // layout_color_setting sends id 9.
        Intent intent = new Intent(mActivity,InfoActivtiy.class);
        // Ids not listed below fall through without any action.
        switch (v.getId()){
            case R.id.exit_login_btn:
                DialogUtils dialogUtils = new DialogUtils(mActivity);
                dialogUtils.showSmartDialog(
                        "",
                        "请确认是否退出程序",
                        "取消",
                        "确认",
                        1,
                        2);
                dialogUtils.setIDialog(new DialogUtils.IDialog() {
                    @Override
                    public void operation(int operation) {
                        // Any choice other than the cancel button logs out
                        if (operation != 1){
                            // Broadcasts isNeedRun=false on action_app_is_need_run for any
                            // registered receiver before leaving this screen.
                            Intent intent1 = new Intent("action_app_is_need_run");
                            intent1.putExtra("isNeedRun",false);
                            mActivity.sendBroadcast(intent1);
                            // Clears AutoLogin and commits it before UserLoginActivity is started.
                            sharedUtils.saveData(Finals.AutoLogin, false);
                            sharedUtils.commitData();
                            Intent loginIntent = new Intent(mActivity, UserLoginActivity.class);
                            mActivity.startActivity(loginIntent);
                            // Finishing this activity after starting the login screen removes it
                            // from the back stack.
                            mActivity.finish();
                        }
                    }
                });

                break;
            case R.id.layout_alarm_clock_new:
                intent.putExtra("id",5);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_collect_new:
                intent.putExtra("id",6);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_color_setting:
                intent.putExtra("id",9);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_help:
                intent.putExtra("id",1);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_help_phone:
                intent.putExtra("id",4);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_help_update:
                intent.putExtra("id",8);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_myequip:
                intent.putExtra("id",3);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_setting:
                // The settings screen opens only when a network is available; otherwise a long
                // toast tells the user there is no network and nothing starts.
                if (CheckWifiStateUtils.isNetAvailable(mActivity)){
                    intent.putExtra("id",0);
                    mActivity.startActivity(intent);
                }else {
                    ToastUtils.showMsgLong(mActivity,"主人,您的爱机好像还没有网络哦");
                }
                break;
            case R.id.layout_time_task:
                intent.putExtra("id",7);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_vomit_trough:
                intent.putExtra("id",2);
                mActivity.startActivity(intent);
                break;
            case R.id.image_message:
                // The message icon uses its own intent to OtherActivity; the shared InfoActivtiy
                // intent goes unused in this case.
                Intent itent= new Intent(mActivity,OtherActivity.class);
                itent.putExtra("id",0);
                mActivity.startActivity(itent);
                break;
        }
    }
}
