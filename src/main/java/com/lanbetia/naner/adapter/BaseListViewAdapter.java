/*
 * Generic ListView adapter. getView inflates a row only when no recycled view is passed in, and
 * builds a BaseViewHolder that stores itself in the row's tag. On reuse it reads that holder back
 * from the tag, then passes the holder, the item and its position to the subclass's convert.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter: every row inflates itemLayoutId and is filled in convert.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;
    private int itemLayoutId;

    public BaseListViewAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Shows the given list (kept by reference).
     */
    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setData is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            holder = new BaseViewHolder(convertView);
        } else {
            // This cast works because the BaseViewHolder constructor put itself in the tag of
            // every row this adapter inflated.
            holder = (BaseViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
