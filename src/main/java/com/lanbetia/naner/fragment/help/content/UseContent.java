/*
 * Shows a swipeable gallery of four device pictures with a caption that follows the selected page.
 * initData builds one ImageView per drawable and an adapter that hands out those same views.
 * initEvent updates the caption from the parallel item_text array whenever a page is selected.
 * initView must run first, because both methods use the pager and the caption view it looks up.
 */
package com.lanbetia.naner.fragment.help.content;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public class UseContent extends BaseFragment {
    private View mRootView;
    private ViewPager viewPager;
    private TextView tv_ig_text;
    private String[] item_text;
    private int[] item_image;
    private ImageView[] imageViews;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_use_help, null);
        tv_ig_text = (TextView) mRootView.findViewById(R.id.tv_ig_text);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        return mRootView;
    }

    @Override
    public void initData() {
        item_text = new String[]{"暂停/开始", "指示灯", "音量按键", "禁麦键"};
        item_image = new int[]{R.drawable.pic_box_explain_01, R.drawable.pic_box_explain_02, R.drawable.pic_box_explain_03, R.drawable.pic_box_explain_04};
        // The array is sized from item_image, and item_text has the same length of four, so page i
        // always has both a picture and a caption.
        imageViews = new ImageView[item_image.length];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(item_image[i]);
            imageViews[i] = imageView;
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the number of prebuilt views, so pages map one to one onto
                // imageViews.
                return imageViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, so identity comparison is enough to
                // pair them.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView instance comes back for a position each time. destroyItem
                // removes it before it can be added again.
                container.addView(imageViews[position]);
                return imageViews[position];
            }
        });
    }

    @Override
    public void initEvent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside the four captions. With four pages, positions
                // 0 to 3 map to themselves, e.g. page 2 shows item_text[2].
                int i = position % 4;
                tv_ig_text.setText(item_text[i]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
