/*
 * Feeds a fixed four-row settings list. Each row takes its title from one array, and only the
 * first two rows also take a value from a second array that can be replaced later.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetia.naner.R;

public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    private String[] infoItem;
    private String[] infoContent;

    public SettingAdapter(Context context, String[] str, String[] infoContent) {
        mContext = context;
        infoItem = str;
        this.infoContent = infoContent;

    }

    /**
     * Swaps in the new value array and asks the list to redraw, so the new values appear without
     * recreating the adapter.
     */
    public void setInfoContent(String[] str) {
        infoContent = str;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Fixed row count, so the title array needs at least four entries and the value array at
        // least two.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows 2 and 3 keep the
        // layout's default value text.
        View infoView = View.inflate(mContext, R.layout.item_setting_info, null);
        TextView title = (TextView) infoView.findViewById(R.id.tv_setting_item_title);
        TextView content = (TextView) infoView.findViewById(R.id.tv_setting_item_content);
        View line = infoView.findViewById(R.id.setting_line);
        // Only the last row hides its divider line.
        if (position == 3) {
            line.setVisibility(View.INVISIBLE);
        }
        title.setText(infoItem[position]);
        if (position < 2) {
            content.setText(infoContent[position]);
        }

        return infoView;

    }
}
