/*
 * Shows the skill list grouped by each entry's skill_demand value, in a fragment that asks the
 * presenter for the "skill" data set and takes the result in LoadData. initView inflates the
 * layout and must run before initData. initData puts one adapter on the ListView and, on the
 * RecyclerView, either an adapter over data this instance already holds or a load request. Both
 * adapters read the shared skillInfos field, so replacing it in LoadData changes what each counts
 * and shows. Each row shows a header where its category first appears and a divider when the next
 * row shares it, and a tap opens SkillDetail2Activity.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SkillDetail2Activity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.bean.SkillBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.model.SkillCommand;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.mvp.presenter.presenterImpl;
import com.lanbetia.naner.mvp.view.LoadDataView;
import com.lanbetia.naner.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SkillContent extends BaseFragment implements LoadDataView {
    private SkillAdapter adapter;
    private View mSkillView;
    private ListView listView;
    private List<SkillBean> skillList;
    private presenterImpl presenter;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so both adapters count 0 until LoadData replaces it; if it already holds items
     * when initData runs, they are shown directly and no load is requested.
     */
    private List<SkillInfo> skillInfos=new ArrayList<SkillInfo>();
    private MySkillAdapter skillAdapter;
    @Override
    public View initView() {
        mSkillView = View.inflate(mActivity, R.layout.content_skill, null);
        listView = (ListView) mSkillView.findViewById(R.id.listView);
        recyclerView = (RecyclerView) mSkillView.findViewById(R.id.recyclerView);
        return mSkillView;
    }

    @Override
    public void initData() {
        skillList = new ArrayList<SkillBean>();
        adapter=new SkillAdapter();
        // Set before any data arrives; getCount reads skillInfos each time, so a later
        // notifyDataSetChanged picks up the replaced list.
        listView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        presenter = new presenterImpl(this, mActivity);
        // Non-empty data means an earlier load already filled this field on this instance, so it
        // is reused instead of calling loadData again.
        if (skillInfos.size()!=0){
            skillAdapter = new MySkillAdapter(skillInfos);
            recyclerView.setAdapter(skillAdapter);
        }else {
            // LoadData is the method of this view that accepts the resulting list.
            presenter.loadData("skill");
        }
    }

    @Override
    public void initEvent() {

    }



    @Override
    public void loadSuccess(int pageCount) {
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void LoadData(List<?> list) {
        // Only the first element's type is checked, so the list must be non-empty; a list whose
        // first item is not a SkillInfo is only logged and changes nothing.
        if (list.get(0) instanceof SkillInfo){
            LogUtils.e("LoadData");
            // Unchecked cast; the received list object itself becomes the field both adapters
            // read.
            skillInfos = (List<SkillInfo>) list;
            // Reached on the first load when initData found no data and so created no RecyclerView
            // adapter.
            if (skillAdapter==null){
                skillAdapter = new MySkillAdapter(skillInfos);
                recyclerView.setAdapter(skillAdapter);
            }
            skillAdapter.notifyDataSetChanged();
            // The ListView adapter is notified too because it reads the same field.
            adapter.notifyDataSetChanged();
        }else {
            LogUtils.e("SkillContent LoadData类型转换异常");
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    class SkillAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return skillInfos!=null?skillInfos.size():0;
        }

        @Override
        public Object getItem(int position) {
            return skillInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(mActivity, R.layout.adapter_skill,null);
                holder.sortName= (TextView) convertView.findViewById(R.id.tv_sortName);
                holder.skillImage= (ImageView) convertView.findViewById(R.id.skill_image);
                holder.skillName= (TextView) convertView.findViewById(R.id.tv_skill_name);
                holder.egSkillText= (TextView) convertView.findViewById(R.id.tv_eg_text_skill);
                holder.tv_skill_compare= (TextView) convertView.findViewById(R.id.tv_skill_compare);
                holder.view_buttom= convertView.findViewById(R.id.view_buttom);
                holder.image_next= (ImageView) convertView.findViewById(R.id.image_next);
                holder.rela_btn= (RelativeLayout) convertView.findViewById(R.id.rela_btn);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // Header rule, worked through categories [A, A, B, A]: position 0 shows A, 1 hides it
            // (A at 0), 2 shows B, and 3 hides it because A appeared at 0, even though not
            // adjacent.
            SkillInfo skillInfo = skillInfos.get(position);
            String sortName = skillInfo.getSkill_demand();
            if (position == 0||!getSortName(sortName,position)){
                holder.sortName.setVisibility(View.VISIBLE);
                holder.sortName.setText(sortName);
            }else {
                holder.sortName.setVisibility(View.GONE);
            }
            // The bounds check runs first so the last row never reads past the end; with [A, A, B]
            // only row 0 shows the divider.
            if ((position+1)<getCount()&&sortName.equals(skillInfos.get(position+1).getSkill_demand())){
                holder.view_buttom.setVisibility(View.VISIBLE);
            }else {
                holder.view_buttom.setVisibility(View.GONE);
            }
            holder.skillName.setText(skillInfo.getSkill_name());
            List<SkillCommand> skillCommand = skillInfo.getSkill_command();
            // Only the first command is shown as the example text, so every skill needs at least
            // one command.
            holder.egSkillText.setText(skillCommand.get(0).getSkill_command());
            holder.tv_skill_compare.setVisibility(View.GONE);
            Glide.with(mActivity).load(skillInfo.getResId()).into(holder.skillImage);
            // The listener is rebuilt on every bind, and the row index travels in the tag so a
            // click reads the row this view was last bound to.
            holder.rela_btn.setTag(position);
            holder.rela_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionId = (int) v.getTag();
                    // Read from skillInfos at click time; the intent carries both the id and the
                    // whole SkillInfo.
                    SkillInfo skillInfo = skillInfos.get(positionId);
                    Intent intent=new Intent(mActivity, SkillDetail2Activity.class);
                    intent.putExtra("id",skillInfo.getId());
                    intent.putExtra("skillInfo",skillInfo);
                    mActivity.startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the lookups so a recycled convertView skips findViewById.
         */
        class ViewHolder{
            private TextView sortName;
            private View view_buttom;
            private TextView skillName;
            private TextView egSkillText;
            private TextView tv_skill_compare;
            private ImageView skillImage;
            private ImageView image_next;
            private RelativeLayout rela_btn;
        }
    }
    /**
     * RecyclerView counterpart of SkillAdapter with the same header, divider and click rules,
     * reaching its views through the shared ViewHolder.
     */
    class MySkillAdapter extends ItemAdapter<SkillInfo>{

        public MySkillAdapter(List<SkillInfo> l) {
            super(l);
        }


        @Override
        public void convert(com.lanbetia.naner.adapter.ViewHolder holder, SkillInfo skillInfo, int position) {

            String sortName = skillInfo.getSkill_demand();
            TextView tv_sortName= (TextView) holder.getView(R.id.tv_sortName);
            if (position == 0||!getSortName(sortName,position)){
                tv_sortName.setVisibility(View.VISIBLE);
                tv_sortName.setText(sortName);
            }else {
                tv_sortName.setVisibility(View.GONE);
            }
            View view_buttom = holder.getView(R.id.view_buttom);
            if ((position+1)<getCount()&&sortName.equals(skillInfos.get(position+1).getSkill_demand())){
                view_buttom.setVisibility(View.VISIBLE);
            }else {
                view_buttom.setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_skill_name,skillInfo.getSkill_name(),position);
            List<SkillCommand> skillCommand = skillInfo.getSkill_command();
            holder.setText(R.id.tv_eg_text_skill,skillCommand.get(0).getSkill_command(),position);
            TextView tv_skill_compare = (TextView) holder.getView(R.id.tv_skill_compare);
            tv_skill_compare.setVisibility(View.GONE);
            ImageView skillImage = (ImageView) holder.getView(R.id.skill_image);
            Glide.with(mActivity).load(skillInfo.getResId()).into(skillImage);
            RelativeLayout relativeLayout= (RelativeLayout) holder.getView(R.id.rela_btn);
            relativeLayout.setTag(position);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionId = (int) v.getTag();
                    SkillInfo skillInfo = skillInfos.get(positionId);
                    Intent intent=new Intent(mActivity, SkillDetail2Activity.class);
                    intent.putExtra("id",skillInfo.getId());
                    intent.putExtra("skillInfo",skillInfo);
                    mActivity.startActivity(intent);
                }
            });
        }

        @Override
        public com.lanbetia.naner.adapter.ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(mActivity).inflate(R.layout.adapter_skill,null);
            return new com.lanbetia.naner.adapter.ViewHolder(mActivity,view,parent);
        }

        /**
         * A single row layout, so every position has type 0.
         */
        @Override
        public int getType(int i) {
            return 0;
        }

        /**
         * Counts the fragment's current skillInfos, the same source the header and divider checks
         * index into.
         */
        @Override
        public int getCount() {
            return skillInfos==null?0:skillInfos.size();
        }
    }
    // Whether an item before the given position already has this category
    private boolean getSortName(String sortName,int position){
        // Linear scan over the rows before position, stopping at the first match; it returns true
        // on a match despite the variable's name, so for [A, B, A] at position 2 it is true and
        // the header is hidden.
        boolean isDistinctive=false;
        for (int i=0;i<position;i++){
            if (skillInfos.get(i).getSkill_demand().equals(sortName)){
                isDistinctive=true;
                break;
            }
        }
        return isDistinctive;
    }
    /**
     * Orders entries by skill_demand with String.compareTo, that is by UTF-16 code unit values, so
     * sorting with it brings entries of the same category together.
     */
    public class  PinyinComparator implements Comparator<SkillInfo> {
        @Override
        public int compare(SkillInfo o1, SkillInfo o2) {
            return o1.getSkill_demand().compareTo(o2.getSkill_demand());
        }
    }
}
