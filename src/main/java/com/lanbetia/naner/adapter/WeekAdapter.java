/*
 * Shows seven weekday rows, Sunday first. Each row has a check mark whose visibility follows the
 * Boolean at the same index of a list supplied by the caller.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;

import java.util.List;

public class WeekAdapter extends BaseAdapter {
    private Context context;
    private List<Boolean> list;
    private String[] weeks = new String[]{"每周日", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六"};

    public WeekAdapter(Context context) {
        this.context = context;

    }

    /**
     * Must be set before the list is first drawn, with at least seven entries in the same order as
     * the labels. It does not refresh the list by itself, so later calls need a separate refresh.
     */
    public void setData(List<Boolean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return weeks.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call, so no check-mark visibility carries over from
        // another weekday.
        view = View.inflate(context, R.layout.adapter_dialog_week, null);
        TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
        ImageView image_check = (ImageView) view.findViewById(R.id.image_check);
        tv_week.setText(weeks[i]);
        if (list.get(i)) {
            image_check.setVisibility(View.VISIBLE);
        } else {
            image_check.setVisibility(View.GONE);
        }
        return view;
    }
}
