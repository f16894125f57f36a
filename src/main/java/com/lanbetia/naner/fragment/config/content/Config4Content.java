/*
 * Content screen with four controls wired in initEvent: both help controls open HelpActivity with
 * extra id 1, the exit button closes the host activity, and the retry button asks
 * SmartConfigActivity's config fragment to go back with backFragment(2).
 */
package com.lanbetia.naner.fragment.config.content;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HelpActivity;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.fragment.BaseFragment;

public class Config4Content extends BaseFragment
{
    private View mRootView;
    private TextView tv_help;
    private Button btn_exit_net;
    private Button btn_renet;
    private ImageButton ibtn_help;

    @Override
    public View initView()
    {
        mRootView = View.inflate(mActivity, R.layout.content_config4, null);
        tv_help = (TextView) mRootView.findViewById(R.id.tv_help);
        btn_exit_net= (Button) mRootView.findViewById(R.id.btn_exit_net);
        btn_renet= (Button) mRootView.findViewById(R.id.btn_renet);
        ibtn_help= (ImageButton) mRootView.findViewById(R.id.ibtn_help);
        return mRootView;
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initEvent()
    {
        tv_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text link and ibtn_help build the same intent, so both reach the same help
                // page.
                Intent intent = new Intent(mActivity, HelpActivity.class);
                intent.putExtra("id",1);
                mActivity.startActivity(intent);
            }
        });

        btn_exit_net.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishes the whole host activity, leaving configuration.
                mActivity.finish();
            }
        });
        btn_renet.setOnClickListener(new View.OnClickListener()
        {
            // Relies on mActivity being SmartConfigActivity; going back is delegated to its
            // mConfigFragment with the argument 2.
            @Override
            public void onClick(View v)
            {
                ((SmartConfigActivity) mActivity).mConfigFragment.backFragment(2);
            }
        });
        ibtn_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity, HelpActivity.class);
                intent.putExtra("id",1);
                mActivity.startActivity(intent);
            }
        });
    }
}
