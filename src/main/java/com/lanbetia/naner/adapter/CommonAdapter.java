/*
 * Base RecyclerView adapter that creates every item from one layout id. For each bound position it
 * hands the holder, the list item and the position to a subclass's convert method. Subclasses only
 * implement convert, and the item count follows the list's current size.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private List<T> mDatas;
    private int mLayoutId;
    private Context context;
    private LayoutInflater inflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        inflater.inflate(mLayoutId, null);
        ViewHolder viewHolder = ViewHolder.get(context, parent, mLayoutId);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    /**
     * Called on every bind, including for recycled holders, so implementations must set every view
     * they use.
     */
    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


}
