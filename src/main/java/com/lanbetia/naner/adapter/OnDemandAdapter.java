/*
 * Lists plain title strings in a ListView, one row per entry. Row views are recycled, and each new
 * row gets a holder that caches its title TextView.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetia.naner.R;

import java.util.List;

public class OnDemandAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;

    private List<String> onDemandTitles;

    /**
     * Elements are expected to be Strings, since getView casts each item before showing it.
     */
    public OnDemandAdapter(Context context, List titles) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.onDemandTitles = titles;
    }

    @Override
    public int getCount() {
        return onDemandTitles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_on_demand_show, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The holder is read back from the tag for both fresh and recycled rows, so the title is
        // always rebound to the current position.
        initializeViews((String) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return onDemandTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void initializeViews(String object, ViewHolder holder) {

        holder.titleTv.setText(object);

    }

    protected class ViewHolder {
        private TextView titleTv;

        public ViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.tv_demand_item_title);
        }
    }

}
