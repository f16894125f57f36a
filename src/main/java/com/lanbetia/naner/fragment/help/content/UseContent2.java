/*
 * Lists four speaking tips for the device, each with an optional picture, in a ListView without
 * dividers. initData fills the list of Content2 entries and attaches Content2Adapter, which reads
 * that list on every getView call. An image id of 0 means the row hides its picture.
 */
package com.lanbetia.naner.fragment.help.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UseContent2 extends BaseFragment{
    private View mRootView;
    private ListView listView;
    private List<Content2> list;
    @Override
    public View initView() {
        // The ListView is built in code instead of inflated, so it is the fragment's whole view;
        // mRootView is never assigned.
        listView=new ListView(mActivity);
        listView.setDivider(null);
        return  listView;
    }

    @Override
    public void initData() {
        list = new ArrayList<Content2>();
        // The first tip's picture depends on ContantData.isRelease. The second tip always uses
        // pic_help_02, and the last two pass 0 for no image.
        list.add(new Content2().getContent("1、和" +ContantData.sms_company_name+"说话的时候，语速尽量不要太快",ContantData.isRelease?R.drawable.pic_help_02_1:R.drawable.pic_help_02));
        list.add(new Content2().getContent("2、声音大一点，"+ ContantData.sms_company_name +"会听得更清楚", R.drawable.pic_help_02));
        list.add(new Content2().getContent("3、"+ ContantData.sms_company_name +"暂时还没有学会方言呢",0));
        list.add(new Content2().getContent("4、在消息页面，点击“"+ ContantData.sms_company_name +"听错了”为"+ContantData.sms_company_name+"纠错 ，"+ ContantData.sms_company_name +"才能越来越懂你",0));
        Content2Adapter adapter = new Content2Adapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {

    }
    /**
     * Reads rows straight from the outer list, so the list must be filled before the adapter is
     * attached.
     */
    class Content2Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            // Row views are recycled. A new row inflates content_use2 and caches its children in a
            // ViewHolder tag, while a reused row takes back the cached holder, so findViewById
            // runs once per row view.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(mActivity,R.layout.content_use2,null);
                holder.image_user_help=(ImageView)convertView.findViewById(R.id.image_user_help);
                holder.tv_user_help=(TextView)convertView.findViewById(R.id.tv_user_help);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            Content2 item=list.get(position);
            int imgId=item.getImage_id();
            // Visibility is set in both branches because a recycled row may come from an entry
            // with the other image state. For example, tip 1's row reused for tip 3 would
            // otherwise keep showing its picture.
            if(imgId==0){
                holder.image_user_help.setVisibility(View.GONE);
            }else{
                holder.image_user_help.setVisibility(View.VISIBLE);
                holder.image_user_help.setImageResource(imgId);
            }
            holder.tv_user_help.setText(item.getText_tip());
            return convertView;
        }
        class ViewHolder{
            private ImageView image_user_help;
            private TextView tv_user_help;
        }
    }
    class Content2{
        private int image_id;
        private String text_tip;

        public String getText_tip() {
            return text_tip;
        }

        public void setText_tip(String text_tip) {
            this.text_tip = text_tip;
        }

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }
        /**
         * Returns a new instance built from the arguments and leaves the receiver unchanged. A
         * zero id is skipped, which leaves the int default of 0 that getView treats as no image.
         */
        public Content2 getContent(String text_tip,int image_id){
            Content2 content2=new Content2();
            content2.text_tip=text_tip;
            if(image_id!=0){
                content2.image_id=image_id;
            }
            return content2;
        }
    }
}
