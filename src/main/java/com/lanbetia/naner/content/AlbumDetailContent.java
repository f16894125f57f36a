/*
 * Builds a plain detail page: initView creates a vertical LinearLayout that fills its parent and
 * holds one padded TextView, kept in detail_text so the owner can set the text later; initData
 * loads nothing.
 */
package com.lanbetia.naner.content;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 只是用来展示专辑详情
 */
public class AlbumDetailContent extends BaseContent {

    public Activity mActivitiy;
    /**
     * Null until initView runs, and empty until the owner sets text on it.
     */
    public TextView detail_text;

    public AlbumDetailContent(Activity activitiy){
        mActivitiy = activitiy;
    }

    @Override
    public View initView() {

        LinearLayout layout = new LinearLayout(mActivitiy);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detail_text = new TextView(mActivitiy);
        detail_text.setPadding(5,5,5,5);
        layout.addView(detail_text);
        return layout;
    }

    @Override
    public void initData() {

    }
}
