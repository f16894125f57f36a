/*
 * Builds a screen from the demand_base layout with three clickable title-bar areas that all send
 * clicks to this fragment's single onClick. initView looks up the views into public fields, and
 * initEvent registers the listener on them, so initView must run before initEvent or those fields
 * are still null.
 */
package com.lanbetia.naner.fragment.demand;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public class BaseDemand extends BaseFragment implements View.OnClickListener {
    public View mRootView;
    public RelativeLayout back_btn;
    public RelativeLayout search_btn;
    public RelativeLayout check_btn;
    public TextView back_text;
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.demand_base, null);
        back_btn = (RelativeLayout) mRootView.findViewById(R.id.back_btn);
        // The back label is only looked up here; only the three RelativeLayouts get a click
        // listener.
        back_text=(TextView)mRootView.findViewById(R.id.back_text);
        search_btn = (RelativeLayout)mRootView.findViewById(R.id.search_btn);
        check_btn=(RelativeLayout) mRootView.findViewById(R.id.check_btn);
        return mRootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        back_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        check_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
