/*
 * Shows the feedback page: sets the title, shows the mEmail icon in the title bar, and adds a
 * FeeabackContent child into fl_base_content. Clicking the icon leaves this page and opens
 * OtherActivity.
 */
package com.lanbetia.naner.fragment.info;

import android.content.Intent;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.FeeabackContent;

/**
 * Desc：意见反馈
 */
public class FeeabackFragment extends InfoBaseFragment {

    @Override
    public void initData() {
        mTvTitle.setText(R.string.feeaback_contant_title);
        mEmail.setVisibility(View.VISIBLE);
        mEmail.setImageResource(R.drawable.ic_news_remind_w_n);

        FeeabackContent settingContent = new FeeabackContent();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content,settingContent).commit();
    }

    @Override
    public void initEvent() {
        // The base wiring runs first, and the icon listener is added on top of it.
        super.initEvent();
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OtherActivity through the host activity, passing the extra "id" with the
                // value 0, which that activity reads.
                Intent intent = new Intent(mActivity, OtherActivity.class);
                intent.putExtra("id", 0);
                mActivity.startActivity(intent);
            }
        });

    }
}
