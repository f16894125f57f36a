/*
 * Shows the details of one album passed in through the intent, with a header and two tabbed pages:
 * a program list and a detail page. initView reads the intent extras and finds the views. initData
 * fills the header and builds the pager, which needs the album from initView. initEvent wires the
 * clicks, page changes and scroll callbacks. The scroll callbacks ask the program fragment created
 * in initData to load more. They also move the tab bar between two containers so that it sticks at
 * the top once the header has scrolled past.
 */
package com.lanbetia.naner.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.album.AlbumDetailFragment;
import com.lanbetia.naner.fragment.album.AlbumProgramFragment;
import com.lanbetia.naner.view.AlbumViewPager;
import com.lanbetia.naner.view.ScrollBottomView;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Index of the selected pager page. It starts at 0, the program page, and is updated in
     * onPageSelected.
     */
    private int mPosition;

    private TextView tv_btn_program;
    private RelativeLayout rl_btn_program;
    private View view_btn_program;

    private TextView tv_btn_detail;
    private RelativeLayout rl_btn_detail;
    private View view_btn_detail;

    private MyFragmentAdapter adapter;
    private ImageView ig_background;
    /**
     * 专辑标题
     */
    private TextView tv_text_title;
    /**
     * 演播人
     */
    private TextView tv_editor;
    /**
     * 播放次数
     */
    private TextView tv_play_count;
    /**
     * 订阅次数
     */
    private TextView tv_subscribe_count;
    private ScrollBottomView scrollView;
    private LinearLayout linear_title_bar;
    private LinearLayout relate;
    public TextView back_text;
    public TextView tv_title;
    private ImageView back_image;

    public RelativeLayout search_btn;
    public RelativeLayout check_btn;
    public AlbumViewPager viewPager;
    private List<Fragment> fragments;

    public Album album;
    private AlbumProgramFragment albumProgramFragment;

    private LinearLayout title_layout1;
    private LinearLayout title_layout2;
    private LinearLayout title_bar1;
    /**
     * Scroll offset in pixels at which the tab bar moves into the pinned container. It is computed
     * in onWindowFocusChanged.
     */
    private int searchLayoutTop;

/**
 * Filled from the "SubscribeCount" intent extra in initView and shown by initData.
 */
private long subscribeCount=0;//订阅数量
    @Override
    public void initEvent() {
        back_text.setOnClickListener(this);
        back_image.setOnClickListener(this);
        rl_btn_detail.setOnClickListener(this);
        rl_btn_program.setOnClickListener(this);


        // Stops the pager's child views from taking focus.
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // resetHeight is given the new page index before mPosition is updated.
                viewPager.resetHeight(position);
                mPosition = position;
                // Page 0 is the program tab and page 1 the detail tab, matching the order in which
                // initData adds the fragments.
                if (position == 0) {
                    setItemColor(true);

                } else {
                    setItemColor(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollView.setOnScrollViewToBottomLiatener(new ScrollBottomView.OnScrollViewToBottomLiatener() {

            @Override
            public void onScrollViewToBottomListener(int msg) {
                // Loading more only applies to the program list, so reaching the bottom on the
                // detail page does nothing.
                if (mPosition == 0) {
                    albumProgramFragment.LoadMore();
                }
            }
        });

        scrollView.setScrollViewListener(new ScrollBottomView.ScrollViewToBottomListener() {

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // With searchLayoutTop at 520 and the scroll at y = 530, title_bar1 moves to
                // title_layout2. Scrolling back to y = 500 returns it to title_layout1.
                if (y >= searchLayoutTop) {
                    // The parent check skips work on every scroll event once the bar is already in
                    // place. It also avoids calling addView on a view that still has a parent. The
                    // bar is always removed before it is added elsewhere, because a view can have
                    // only one parent.
                    if (title_bar1.getParent() != title_layout2) {
                        title_layout1.removeView(title_bar1);
                        title_layout2.setVisibility(View.VISIBLE);
                        title_layout2.addView(title_bar1);
                    }
                } else {
                    if (title_bar1.getParent() != title_layout1) {
                        title_layout2.removeView(title_bar1);
                        title_layout1.addView(title_bar1);
                        // title_layout2 is hidden only after the bar has left it, so the pinned
                        // container shows nothing while empty.
                        title_layout2.setVisibility(View.GONE);

                    }
                }
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View bottoms are only known after layout, so the threshold is recomputed each time the
        // window regains focus. For example, a title bar bottom of 120 plus a relate bottom of 400
        // gives 520.
        if (hasFocus) {
            searchLayoutTop = linear_title_bar.getBottom();
            searchLayoutTop += relate.getBottom();
        }
    }




    @Override
    public void initData() {
        tv_title.setText("专辑详情");
        // Loads the large cover image into the background view through xUtils.
        x.image().bind(ig_background, album.getCoverUrlLarge());
        tv_text_title.setText(album.getAlbumTitle() + "");


        // This assumes the album carries an announcer.
        String nickname = album.getAnnouncer().getNickname();
        tv_editor.setText("演　　播：" + nickname);

        String subCount=String.valueOf(subscribeCount);
        if (TextUtils.isEmpty(subCount)) {
            tv_subscribe_count.setText("订阅次数：0");
        } else {
            tv_subscribe_count.setText("订阅次数：" + subCount);
        }

        String playCount = String.valueOf(album.getPlayCount());
        if (!TextUtils.isEmpty(playCount)) {
            tv_play_count.setText("播放次数：" + playCount);
        } else {
            tv_play_count.setText("播放次数：0");
        }

        // The program tab label includes the track count, for example "节目(25)".
        tv_btn_program.setText("节目(" + album.getIncludeTrackCount() + ")");

        // The list order sets the page indices used by setProgram, setDetail and onPageSelected.
        fragments = new ArrayList<Fragment>();
        albumProgramFragment = new AlbumProgramFragment();
        fragments.add(albumProgramFragment);

        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        fragments.add(albumDetailFragment);
        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit of 2 keeps both pages alive when the user switches between them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_album);
        // The intent must carry a Parcelable Album under "album". initData and getAlbum depend on
        // it.
        album = getIntent().getParcelableExtra("album");//专辑
        // The extra is cast and unboxed into a long, so the intent must carry a Long under
        // "SubscribeCount".
        subscribeCount=(Long)getIntent().getSerializableExtra("SubscribeCount");//订阅数量
        back_text = (TextView) findViewById(R.id.back_text);
        // The text back button is hidden, leaving back_image as the visible way back, although
        // both are still wired to finish in onClick.
        back_text.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        back_image = (ImageView) findViewById(R.id.back_image);

        search_btn = (RelativeLayout) findViewById(R.id.search_btn);
        check_btn = (RelativeLayout) findViewById(R.id.check_btn);
        viewPager = (AlbumViewPager) findViewById(R.id.viewPager);

        rl_btn_detail = (RelativeLayout) findViewById(R.id.rl_btn_detail);
        rl_btn_program = (RelativeLayout) findViewById(R.id.rl_btn_program);

        tv_btn_detail = (TextView) findViewById(R.id.tv_btn_detail);
        view_btn_detail = (View) findViewById(R.id.view_btn_detail);
        tv_btn_program = (TextView) findViewById(R.id.tv_btn_program);
        view_btn_program = (View) findViewById(R.id.view_btn_program);
        ig_background = (ImageView) findViewById(R.id.ig_background);
        tv_text_title = (TextView) findViewById(R.id.tv_text_title);
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        tv_play_count = (TextView) findViewById(R.id.tv_play_count);
        tv_subscribe_count = (TextView) findViewById(R.id.tv_subscribe_count);
        scrollView = (ScrollBottomView) findViewById(R.id.scrollView);
        title_layout1 = (LinearLayout) findViewById(R.id.title_layout1);
        title_layout2 = (LinearLayout) findViewById(R.id.title_layout2);
        title_bar1 = (LinearLayout) findViewById(R.id.title_bar1);
        linear_title_bar = (LinearLayout) findViewById(R.id.linear_title_bar);
        relate = (LinearLayout) findViewById(R.id.relate);

        tv_title.setVisibility(View.VISIBLE);

        // The search and check buttons from the shared title bar are hidden on this screen.
        search_btn.setVisibility(View.GONE);
        check_btn.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
            case R.id.back_image:
                finish();
                break;
            case R.id.rl_btn_detail:
                setDetail();
                break;
            case R.id.rl_btn_program:
                setProgram();
                break;
        }
    }


    /**
     * The tab is highlighted before the switch. A page change also triggers onPageSelected, which
     * applies the same colors.
     */
    private void setProgram() {
        setItemColor(true);
        viewPager.setCurrentItem(0);
    }

    private void setDetail() {
        setItemColor(false);
        viewPager.setCurrentItem(1);
    }

    /**
     * true 高亮节目标签，false 高亮详情标签
     */
    public void setItemColor(boolean b) {
        if (b) {
            tv_btn_program.setTextColor(getResources().getColor(R.color.title_txt_color));
            view_btn_program.setVisibility(View.VISIBLE);

            tv_btn_detail.setTextColor(getResources().getColor(R.color.gray));
            view_btn_detail.setVisibility(View.GONE);
        } else {
            tv_btn_detail.setTextColor(getResources().getColor(R.color.title_txt_color));
            view_btn_detail.setVisibility(View.VISIBLE);

            tv_btn_program.setTextColor(getResources().getColor(R.color.gray));
            view_btn_program.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the album read from the intent in initView, or null if initView has not run.
     */
    public Album getAlbum() {
        return album;
    }

    /**
     * Serves the pages straight from the fragments list built in initData. The titles are just
     * "标题" plus the index, for example "标题1".
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "标题" + position;
        }

    }


}
