/*
 * Main screen content: a ViewPager over four BasePager pages that the user reaches by swiping or
 * through the bottom RadioGroup. A radio check moves the pager without animation; onPageSelected
 * then records mPosition, loads that page's data, checks the matching radio button, sets title-bar
 * and message-loading state and stops music through the host MainActivity. The inner adapter shows
 * each pager's prebuilt root view, and setContentFilter dims the screen with an overlay whose
 * opacity follows a scroll offset.
 */
package com.lanbetia.naner.fragment;

import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.AvatarPager;
import com.lanbetia.naner.base.impl.MessagePager;
import com.lanbetia.naner.base.impl.MySmartHomePager;
import com.lanbetia.naner.base.impl.OnDemandPager;
import com.lanbetia.naner.base.impl.content.MessageContent1;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;

public class ContentFragment extends BaseFragment {

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private View mContentView;
    private View mHoloLightView;
    /**
     * Index of the selected page, 0 to 3; it must match the order of mPager and of the
     * RadioGroup's children.
     */
    private int mPosition = 0;
    private ImageButton mImbMenu, mImbMenuRight;
    private TextView mTvTitle;
    private ArrayList<BasePager> mPager;
    private RelativeLayout rl_titlebar_bg;
    /**
     * Static, so it outlives this instance; set true on page 0 and false on any other page.
     */
    public static boolean isPosition0 = true;
    private RadioButton rb_content_message, rb_content_demand, rb_content_skill, rb_content_avater;

    @Override
    public View initView() {
        mContentView = View.inflate(mActivity, R.layout.fragment_content, null);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_content_show);
        mRadioGroup = (RadioGroup) mContentView.findViewById(R.id.rg_content_bottombar);
        mHoloLightView = mContentView.findViewById(R.id.view_content_light);
        rl_titlebar_bg = (RelativeLayout) mContentView.findViewById(R.id.rl_titlebar_bg);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_titlebar_name);
        mImbMenu = (ImageButton) mContentView.findViewById(R.id.imb_titlebar_leftmenu);
        mImbMenuRight = (ImageButton) mContentView.findViewById(R.id.imb_titlebar_rightmenu);
        // The left menu button is hidden on this screen; only the right button is used, and it is
        // shown just on page 0.
        mImbMenu.setVisibility(View.GONE);
        rb_content_message = (RadioButton) mContentView.findViewById(R.id.rb_content_message);
        rb_content_demand = (RadioButton) mContentView.findViewById(R.id.rb_content_demand);
        rb_content_skill = (RadioButton) mContentView.findViewById(R.id.rb_content_skill);
        rb_content_avater = (RadioButton) mContentView.findViewById(R.id.rb_content_avater);
        return mContentView;
    }

    @Override
    public void initData() {

        // Order here fixes the page index: MessagePager is 0, OnDemandPager 1, MySmartHomePager 2
        // and AvatarPager 3, matching the radio ids handled in initEvent.
        mPager = new ArrayList<>();
        mPager.add(new MessagePager(mActivity));
        mPager.add(new OnDemandPager(mActivity));
        mPager.add(new MySmartHomePager(mActivity));
        mPager.add(new AvatarPager(mActivity));

        mViewPager.setAdapter(new ContentAdapter());

        // The first page shown gets no onPageSelected call, so its data is loaded here directly.
        mPager.get(mPosition).initData();

    }

    @Override
    public void initEvent() {

        //设置右上角菜单点击事件
        mImbMenuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showMsg(mActivity, "消息");
            }
        });

        // 设置RadioGroup的选择事件
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An unknown id leaves mPosition unchanged, so the pager stays where it was.
                switch (checkedId) {
                    case R.id.rb_content_message:
                        mPosition = 0;
                        break;
                    case R.id.rb_content_demand:
                        mPosition = 1;
                        break;
                    case R.id.rb_content_skill:
                        mPosition = 2;
                        break;
                    case R.id.rb_content_avater:
                        mPosition = 3;
                        break;
                }
                mViewPager.setCurrentItem(mPosition, false);// 切换页面,再setOnPageChange中进行页面数据设置
            }

        });

        // 监听每个页面的切换
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;// 记录当前被选中的页面
                // Data is reloaded on every selection, not only the first.
                mPager.get(position).initData();
                ((RadioButton) mRadioGroup.getChildAt(mPosition)).setChecked(true);// 切换子页面
                if (position == 3) {
                    rl_titlebar_bg.setVisibility(View.GONE);
                }


                // Page 0 calls MessageContent1.stopRef, sets its pager to 1 and enables message
                // data loading; every other page turns that loading off and hides the right menu
                // button.
                if (position == 0) {
                    mImbMenuRight.setVisibility(View.VISIBLE);
                    MessageContent1.stopRef();
                    MessageContent1.pager = 1;
                    LoadDataImpl.isUpdateMessageData = true;
                    isPosition0 = true;
                    LogUtils.e("TianXin", "启动加载数据");
                } else {
                    LoadDataImpl.isUpdateMessageData = false;
                    isPosition0 = false;
                    LogUtils.e("TianXin", "关闭加载数据");
                    mImbMenuRight.setVisibility(View.GONE);
                }

                // Every page change stops music; this cast throws ClassCastException if the
                // fragment is hosted by another activity.
                MainActivity act = (MainActivity) mActivity;
                act.musicStop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        LogUtils.e("展示 onResume");
        // Only page 2 reloads on resume; the others keep their data until reselected.
        if (mViewPager.getCurrentItem() == 2) {
            mPager.get(2).initData();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("onPause");
    }

    /**
     * 通知当前页面启动
     */
    @Override
    public void onStart() {
        super.onStart();
        // The bound check keeps onStart from indexing past the list; mPager is built in initData,
        // which runs before onStart.
        if (mPosition < mPager.size()) {
            mPager.get(mPosition).onStart();
        }
    }


    //根据偏移量调整HoloLight视图的透明度作为遮罩
    public void setContentFilter(float positionOffset) {
        // Alpha is 70% of the offset: offset 0.5 gives 0.35 and shows the overlay, offset 0 gives
        // 0 and hides it; visibility is only changed when it differs from the current state.
        float alpha = 0.7f * positionOffset;
        if (mHoloLightView != null) {
            mHoloLightView.setAlpha(alpha);
            if (alpha <= 0) {
                if (mHoloLightView.isShown()) {
                    mHoloLightView.setVisibility(View.GONE);
                }
            } else {
                if (!mHoloLightView.isShown()) {
                    mHoloLightView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPager.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view as returned from instantiateItem, so an
            // identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager basePager = mPager.get(position);
            // The pager's root view is reused rather than inflated here, so each BasePager must
            // have built mRootView beforehand.
            View rootView = basePager.mRootView;
            container.addView(rootView);// 添加初始化的pager的rootView
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Tearing down a page calls the pager's onDestory before its view is detached; the
            // same BasePager object stays in mPager and is re-added later.
            mPager.get(position).onDestory();
            container.removeView((View) object);
        }

    }

}
