/*
 * Lists three help topics and opens HelpActivity for the tapped one, passing the row index as the
 * int extra "id". initView inflates the list, and initData sets the titles and attaches
 * HelpAdapter. The adapter reuses row views through a holder stored in each row's tag.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HelpActivity;
import com.lanbetia.naner.fragment.BaseFragment;

public class HelpContent extends BaseFragment {

    private View mRootView;
    private ListView listView;
    /**
     * Titles shown in list order; a title's index is the id extra sent to HelpActivity.
     */
    private String[] item_title;
    private HelpAdapter adapter;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_help,null);
        listView = (ListView)mRootView.findViewById(R.id.listView);
        return mRootView;
    }

    @Override
    public void initData() {
        item_title = new String[]{"设备说明","设备连不上网","设备听不懂我说话"};
        adapter = new HelpAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {

    }

    class HelpAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return item_title.length;
        }

        @Override
        public Object getItem(int position) {
            return item_title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // taken back from the tag set when it was first built.
            ViewHolder holder = null;
            if (convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(mActivity,R.layout.adapter_help_item,null);
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_text);
                holder.ig_next = (ImageView) convertView.findViewById(R.id.ig_next);
                holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            String text = item_title[position];
            holder.tv_item_title.setText(text);

            // The child with id view is hidden on row 2, the last of the three titles. Other rows
            // set it visible again, because a recycled row may have hidden it.
            if (position==2){
                holder.view.setVisibility(View.GONE);
            }else {
                holder.view.setVisibility(View.VISIBLE);
            }

            // The position is stored on the row at every bind, so a recycled row opens the topic
            // it currently shows.
            holder.layout_item.setTag(position);
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof RelativeLayout){
                        if (v.getTag() instanceof Integer){
                            int pos = (int) v.getTag();
                            Intent intent = new Intent(mActivity,HelpActivity.class);
                            // Each case passes the position itself as id; a position outside 0 to
                            // 2 would start HelpActivity without an id extra.
                            switch (pos){
                                case 0:
                                    intent.putExtra("id",0);
                                    break;
                                case 1:
                                    intent.putExtra("id",1);
                                    break;
                                case 2:
                                    intent.putExtra("id",2);
                                    break;
                            }
                            startActivity(intent);
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, stored as that row's tag so findViewById runs once per
         * inflated row.
         */
        class ViewHolder{
            private TextView tv_item_title;
            private ImageView ig_next;
            private RelativeLayout layout_item;
            private View view;
        }
    }
}
