/*
 * Builds in code a rounded, translucent dark box that stacks an image above a text line. startLoad
 * fills the image with a repeating twelve-frame animation, and setImageResId stops it and swaps in
 * a fixed image, so callers can turn the spinner into a result icon.
 */
package com.lanbetia.naner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;

/**
 * Loading box for the wait dialog: a turning loading image above a line of text.
 */
public class LoadDataAnimView extends LinearLayout {

    private static final int[] FRAMES = {R.mipmap.loading_01, R.mipmap.loading_02, R.mipmap.loading_03,
            R.mipmap.loading_04, R.mipmap.loading_05, R.mipmap.loading_06, R.mipmap.loading_07,
            R.mipmap.loading_08, R.mipmap.loading_09, R.mipmap.loading_10, R.mipmap.loading_11,
            R.mipmap.loading_12};

    private ImageView image_loadding;
    private TextView tv_load;
    private AnimationDrawable mAnimation;

    public LoadDataAnimView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // All sizes derive from 16 dp: at density 2 the padding is 32 px, the corner radius 16 px,
        // the image 96 px square and the gap above the text 16 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(padding / 2f);
        setBackground(bg);
        image_loadding = new ImageView(context);
        addView(image_loadding, new LayoutParams(padding * 3, padding * 3));
        tv_load = new TextView(context);
        tv_load.setTextColor(Color.WHITE);
        tv_load.setPadding(0, padding / 2, 0, 0);
        tv_load.setText("正在加载...");
        addView(tv_load);
    }

    /** Starts the frame animation of the loading image. */
    public void startLoad() {
        // Every call builds a new drawable that replaces the field, so setImageResId stops the
        // most recent one. Twelve frames at 80 ms each give a 960 ms cycle.
        mAnimation = new AnimationDrawable();
        for (int frame : FRAMES) {
            mAnimation.addFrame(getResources().getDrawable(frame), 80);
        }
        mAnimation.setOneShot(false);
        image_loadding.setImageDrawable(mAnimation);
        mAnimation.start();
    }

    /** Stops the animation and shows the given image (e.g. a result icon) instead. */
    public void setImageResId(int resId) {
        // Null until startLoad has run once.
        if (mAnimation != null) {
            mAnimation.stop();
        }
        image_loadding.setImageResource(resId);
    }

    public void setImage_loadding(int visibility) {
        image_loadding.setVisibility(visibility);
    }

    public void setText(String text) {
        tv_load.setText(text);
    }
}
