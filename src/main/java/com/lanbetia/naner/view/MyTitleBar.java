package com.lanbetia.naner.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanbetia.naner.utils.SharedUtils;

/**
 * Title bar whose background takes the colour chosen on the title-colour page.
 */
public class MyTitleBar extends RelativeLayout {

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the colour StyleContant saved under "title_color" ("#RRGGBB" or "#AARRGGBB");
     * without one the layout's own background stays.
     */
    public void init() {
        String color = (String) new SharedUtils(getContext()).getData("title_color", "");
        if (!TextUtils.isEmpty(color)) {
            setBackgroundColor(Color.parseColor(color));
        }
    }
}
