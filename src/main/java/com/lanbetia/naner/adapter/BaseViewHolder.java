package com.lanbetia.naner.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView row that caches its child views by id; kept in the row's tag.
 */
public class BaseViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View convertView;

    BaseViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
