package com.lanbetia.naner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list kept by reference: subclasses create rows in getHolder and fill
 * them in convert. By default there is one row per item and one view type.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private List<T> list;
    private int layoutResId;
    private Context context;

    public ItemAdapter(List<T> list) {
        this.list = list;
    }

    public ItemAdapter(List<T> list, int layoutResId, Context context) {
        this.list = list;
        this.layoutResId = layoutResId;
        this.context = context;
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Inflates the layout given to the constructor.
     */
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return ViewHolder.get(context, parent, layoutResId);
    }

    public int getType(int position) {
        return 0;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }
}
