/*
 * Shows one skill, passed as a serialized SkillInfo under "skillInfo", on a scrolling page. The
 * page holds the skill's image, name, example phrase, optional comparison text, a folding
 * description and a list of its command phrases. When the skill has a new_skill label, an extra
 * section with a button appears. Its detail text gets the stored register phone appended when the
 * label contains "手机号". The button opens OtherActivity with an id for two specific skill names.
 * initData must run before the list can show rows, because it builds skillList and sets the
 * adapter.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.model.SkillCommand;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.view.AlbumListView;
import com.lanbetia.naner.view.FolderTextView;

import java.util.ArrayList;
import java.util.List;

public class SkillDetail2Activity extends BaseActivity {

    private ImageButton imb_titlebar_leftmenu;
    private TextView tv_titlebar_name;
    private TextView sortName;
    private ImageView skillImage;
    private TextView skillName;
    private TextView egSkillText;
    private ImageView image_next;
    private RelativeLayout rela_btn;
    private AlbumListView listView;
    private ScrollView scrollView;
    private View view_buttom;
    private int screenWidth;
    private LinearLayout linear_more;
    private TextView tv_detail1;
    private TextView tv_detail2;
    private TextView tv_more;
    private TextView tv_skill_compare;
    private AlbumAdapter adapter;
    /**
     * Raw commands from the SkillInfo. skillList keeps only their command text for the adapter.
     */
    private List<SkillCommand> skillCommand;
    private List<String> skillList;
    private LinearLayout layout_other;
    private Button btn_connect_equip;
    private TextView tv_relation;
    private SkillInfo skillInfo;
    private TextView tv_opera_tip;
    private FolderTextView tv_connect_equip;
    private FolderTextView fold_text_view;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_detail_skill2);


        sortName = (TextView) findViewById(R.id.tv_sortName);
        skillImage = (ImageView) findViewById(R.id.skill_image);
        skillName = (TextView) findViewById(R.id.tv_skill_name);
        egSkillText = (TextView) findViewById(R.id.tv_eg_text_skill);
        view_buttom = findViewById(R.id.view_buttom);
        image_next = (ImageView) findViewById(R.id.image_next);
        rela_btn = (RelativeLayout) findViewById(R.id.rela_btn);

        imb_titlebar_leftmenu = (ImageButton) findViewById(R.id.imb_titlebar_leftmenu);
        imb_titlebar_leftmenu.setImageResource(R.drawable.back_btn_selector);
        imb_titlebar_leftmenu.setVisibility(View.VISIBLE);
        tv_titlebar_name = (TextView) findViewById(R.id.tv_titlebar_name);
        tv_titlebar_name.setText("详情");

        linear_more = (LinearLayout) findViewById(R.id.linear_more);

        tv_detail1 = (TextView) findViewById(R.id.tv_detail1);
        tv_detail2 = (TextView) findViewById(R.id.tv_detail2);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_skill_compare = (TextView) findViewById(R.id.tv_skill_compare);

        listView = (AlbumListView) findViewById(R.id.listView);

        listView.setSelector(R.color.translate);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        layout_other = (LinearLayout) findViewById(R.id.layout_other);
        btn_connect_equip = (Button) findViewById(R.id.btn_connect_equip);
        tv_connect_equip = (FolderTextView) findViewById(R.id.tv_connect_equip);
        fold_text_view = (FolderTextView) findViewById(R.id.folder_text_view);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_opera_tip = (TextView) findViewById(R.id.tv_opera_tip);
    }

    @Override
    protected void initData() {
        getIntent().getIntExtra("id", 1);
        skillInfo = (SkillInfo) getIntent().getSerializableExtra("skillInfo");
        // Without a SkillInfo extra the method stops here. The views keep their layout contents
        // and no adapter is set, so the list shows no rows.
        if (null == skillInfo) {
            return;
        }

        skillCommand = skillInfo.getSkill_command();


        sortName.setVisibility(View.GONE);
        Glide.with(this).load(skillInfo.getResId()).into(skillImage);
        skillName.setText(skillInfo.getSkill_name());
        egSkillText.setText(skillInfo.getSkill_demand());

        // The comparison text is shown only when it is non-empty.
        String skill_compare = skillInfo.getSkill_compare();
        if (TextUtils.isEmpty(skill_compare)) {
            tv_skill_compare.setVisibility(View.GONE);
        } else {
            tv_skill_compare.setVisibility(View.VISIBLE);
            tv_skill_compare.setText(skill_compare + "");
        }


        String new_skill = skillInfo.getNew_skill();
        // The extra section with the button is made visible only when the skill has a non-empty
        // new_skill label; otherwise layout_other keeps its layout visibility.
        if (!TextUtils.isEmpty(new_skill)) {
            layout_other.setVisibility(View.VISIBLE);
            btn_connect_equip.setText(new_skill);

            String new_skill_detail = skillInfo.getNew_skill_detail();

            // Reads the stored "register_phone" value, defaulting to an empty string.
            String phone_number = (String) new SharedUtils(mContext).getData("register_phone","");

            // A label that mentions a phone number gets the number appended. For example, detail
            // "X" and phone "123" give "X:123", and with no stored phone the text ends in a bare
            // colon.
            if (new_skill.contains("手机号")) {
                new_skill_detail = new_skill_detail + ":" + phone_number;
            }

            tv_relation.setText(new_skill_detail + "");

            String skill_operation_detail = skillInfo.getSkill_operation_detail();

            // The operation tip and its folding text appear only when there is operation detail to
            // show.
            if (!TextUtils.isEmpty(skill_operation_detail)) {
                tv_opera_tip.setVisibility(View.VISIBLE);
                tv_connect_equip.setVisibility(View.VISIBLE);
                tv_connect_equip.setText(skill_operation_detail);
            }

        }

        image_next.setVisibility(View.GONE);



        fold_text_view.setText(skillInfo.getSkill_detail());


        skillList = new ArrayList<>();

        // A null command list leaves skillList empty, so the adapter reports zero rows.
        if (skillCommand != null) {
            for (SkillCommand skill : skillCommand) {
                String s = skill.getSkill_command();
                skillList.add(s);
            }
        }

        adapter = new AlbumAdapter();
        listView.setAdapter(adapter);
        // Scrolling back to the top after the list is filled, together with the unfocusable list
        // below, keeps the page from opening scrolled down to the list.
        scrollView.scrollTo(0, 0);
        listView.setFocusable(false);//让listView不获取焦点
    }

    @Override
    protected void initEvent() {

        imb_titlebar_leftmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_connect_equip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A String switch throws NullPointerException on null, so the skill name must be
                // set. Only "找我的手机" (id 2) and "菜鸟快递查询" (id 3) start OtherActivity; the other
                // listed names and any unlisted name do nothing.
                String name = skillInfo.getSkill_name();

                Intent intent = new Intent(mContext, OtherActivity.class);

                switch (name) {
                    case "美的智能":
                        break;
                    case "找我的手机":
                        intent.putExtra("id", 2);
                        startActivity(intent);
                        break;
                    case "菜鸟快递查询":
                        intent.putExtra("id", 3);
                        startActivity(intent);
                        break;
                    case "Yeelight(小米智能灯)":
                        break;
                    case "博联RM(红外万能遥控)":
                        break;
                    case "智米(小米空气净化器)":
                        break;
                }
            }
        });
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero rows if skillList has not been built.
            return skillList == null ? 0 : skillList.size();
        }

        @Override
        public Object getItem(int position) {
            return skillList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing convertView, and the row shows one
            // command phrase in tv_tatil.
            convertView = View.inflate(SkillDetail2Activity.this, R.layout.adapter_detail_skill, null);

            TextView textView = (TextView) convertView.findViewById(R.id.tv_tatil);
            textView.setText(skillList.get(position));

            return convertView;
        }
    }
}
