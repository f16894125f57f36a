package com.lanbetia.naner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.lanbetia.naner.R;

/**
 * Edit box with a drop-down list of suggestions. Tapping the box opens the list; choosing a row
 * puts that row's text into the box.
 */
public class DropEditText extends EditText {

    private ListPopupWindow mPopup;
    private BaseAdapter mAdapter;

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(String.valueOf(mAdapter.getItem(position)));
                setSelection(length());
                mPopup.dismiss();
            }
        });
        setImageDropVisible(VISIBLE);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mPopup.setAdapter(adapter);
    }

    /** Shows or hides the drop arrow at the right end; the list still opens on a tap. */
    public void setImageDropVisible(int visibility) {
        Drawable arrow = null;
        if (visibility == VISIBLE) {
            arrow = getResources().getDrawable(R.mipmap.ic_open_brand);
            int size = (int) getTextSize();
            arrow.setBounds(0, 0, size, size);
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], arrow, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mAdapter != null && !mPopup.isShowing()) {
            mPopup.show();
        }
        return super.onTouchEvent(event);
    }
}
