/*
 * Inflates a layout that holds a channel list and a no-data text and keeps references to both
 * views. Its data and event hooks do nothing, so the screen shows its layout as inflated.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public class EPGNativeChannelCheck  extends BaseFragment{
    //载入的页面
    private View mRootView;

    private RecyclerView recyclerView;
    private TextView tv_no_data;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_epg_native_channel,null);

        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView)mRootView.findViewById(R.id.tv_no_data);

        return mRootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

}
