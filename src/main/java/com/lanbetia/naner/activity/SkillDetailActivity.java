/*
 * Shows one skill's detail page. initData loads the skill and its commands by the "id" intent
 * extra through SkillInfoDb, then fills the header views, the folding detail text and a list of
 * command strings shown by the inner AlbumAdapter. initView inflates the layout and looks up every
 * view, so it must run before initData touches them. At its end it calls setData, which only
 * measures and logs text widths for tv_detail1. initEvent makes the title bar's back button close
 * the page.
 */
package com.lanbetia.naner.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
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

import com.lanbetia.naner.R;
import com.lanbetia.naner.db.SkillInfoDb;
import com.lanbetia.naner.model.SkillCommand;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.view.AlbumListView;
import com.lanbetia.naner.view.FolderTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class SkillDetailActivity extends BaseActivity {
    private ImageView skillImage;
    private TextView egSkillText;
    private TextView skillName;
    private TextView sortName;
    private FolderTextView fold_text_view;
    private ImageView image_next;
    private View view_buttom;
    private RelativeLayout rela_btn;
    private ImageButton imb_titlebar_leftmenu;
    private TextView tv_titlebar_name;
    private LinearLayout linear_more;
    private TextView tv_detail1;//详情1
    private TextView tv_detail2;
    private TextView tv_more;
    private TextView tv_skill_compare;
    private AlbumListView listView;

    private ScrollView scrollView;

    private Button btn_connect_equip;
    private TextView tv_connect_equip;

    private SkillInfo skillInfo;

    /**
     * Display width in pixels, set by setData and used there as the limit the measured text must
     * not reach.
     */
    private int screenWidth;

    //技能命令文字的list
    private List<String> skillList;
    /**
     * Commands read for the current skill; initData copies their command strings into skillList in
     * the same order.
     */
    private List<SkillCommand> skillCommand;

    @Override
    public void initEvent() {
        imb_titlebar_leftmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes the activity.
                finish();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_detail_skill);
        sortName = (TextView) findViewById(R.id.tv_sortName);
        skillImage = (ImageView) findViewById(R.id.skill_image);
        skillName = (TextView) findViewById(R.id.tv_skill_name);
        egSkillText = (TextView) findViewById(R.id.tv_eg_text_skill);
        view_buttom = findViewById(R.id.view_buttom);
        image_next = (ImageView) findViewById(R.id.image_next);
        rela_btn = (RelativeLayout) findViewById(R.id.rela_btn);

        imb_titlebar_leftmenu = (ImageButton) findViewById(R.id.imb_titlebar_leftmenu);
        imb_titlebar_leftmenu.setImageResource(R.mipmap.ic_back_n);
        // The shared title bar's left button is shown here as a back arrow; initEvent gives it its
        // click handler.
        imb_titlebar_leftmenu.setVisibility(View.VISIBLE);

        tv_titlebar_name = (TextView) findViewById(R.id.tv_titlebar_name);
        tv_titlebar_name.setText("详情");

        linear_more = (LinearLayout) findViewById(R.id.linear_more);
        tv_detail1 = (TextView) findViewById(R.id.tv_detail1);
        tv_detail2 = (TextView) findViewById(R.id.tv_detail2);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_skill_compare = (TextView) findViewById(R.id.tv_skill_compare);
        listView = (AlbumListView) findViewById(R.id.listView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btn_connect_equip = (Button) findViewById(R.id.btn_connect_equip);
        tv_connect_equip = (TextView) findViewById(R.id.tv_connect_equip);
        fold_text_view = (FolderTextView) findViewById(R.id.folder_text_view);

        // Runs only after every view is looked up, because setData reads and rewrites tv_detail1.
        setData();
    }

    @Override
    public void initData() {
        // Falls back to skill id 1 when the launching intent carries no "id" extra.
        int skillId = getIntent().getIntExtra("id", 1);
        SkillInfoDb skillInfoDb = SkillInfoDb.getInstances();
        DbManager dbManager = skillInfoDb.getDbManager();
        skillInfo = skillInfoDb.findById(skillId);
        skillCommand = skillInfo.getSkillCommand(dbManager);

        sortName.setVisibility(View.GONE);

        // Stored image bytes are decoded into a bitmap; a skill without any bytes shows the help
        // icon instead.
        byte[] ima = skillInfo.getSkill_image();
        if (ima != null) {
            //显示照片
            Bitmap bitmap = BitmapFactory.decodeByteArray(ima, 0, ima.length);
            skillImage.setImageBitmap(bitmap);
        } else {
            skillImage.setImageResource(R.mipmap.ic_help);
        }

        skillName.setText(skillInfo.getSkill_name());
        egSkillText.setText(skillInfo.getSkill_demand());

        // Prefixing an empty string makes this the CharSequence overload of setText, whatever type
        // the compare value has.
        tv_skill_compare.setText("" + skillInfo.getSkill_compare());
        // The connect-device hint and button keep the visibility the layout gives them, except for
        // the one skill with this exact name, which shows both.
        if (skillInfo.getSkill_name().equals("美的智能")) {
            tv_connect_equip.setVisibility(View.VISIBLE);
            btn_connect_equip.setVisibility(View.VISIBLE);
        }

        image_next.setVisibility(View.GONE);

        fold_text_view.setText(skillInfo.getSkill_detail());


        // Rebuilt from the commands here, so the adapter, which reads skillList directly, shows
        // one row per command.
        skillList = new ArrayList<>();

        for (SkillCommand skillComm : skillCommand) {
            skillList.add(skillComm.getSkill_command());
        }

        adapter = new AlbumAdapter();

        listView.setAdapter(adapter);

        // The page is put back at its top, and the list is kept from taking focus, which inside a
        // ScrollView can pull the scroll position down to it.
        scrollView.scrollTo(0, 0);

        listView.setFocusable(false);

    }

    /**
     * Measures tv_detail1's text character by character to find where the text plus three dots
     * reaches the screen width. The results are only logged; getCharWidth rewrites the view's
     * text, so the original text is put back afterwards.
     */
    private void setData() {
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LogUtils.e("screenWidth=" + screenWidth);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        LogUtils.e("widthPixels=" + widthPixels);

        int measuredWidth1 = tv_detail1.getMeasuredWidth();
        LogUtils.e("measuredWidth1=" + measuredWidth1);

        // Passes the pixel width through the dp formula; the result is only logged.
        float v = convertDpToPixel(screenWidth);
        LogUtils.e("v=" + v);

        String text = tv_detail1.getText().toString();
        char charTest = '.';
        // Width of one '.' measured alone, used below as the cost of each of the three trailing
        // dots.
        float width = getCharWidth(tv_detail1, charTest);
        LogUtils.e("TextView width " + width);

        int measuredWidth = tv_detail1.getMeasuredWidth();
        LogUtils.e("measuredWidth=" + measuredWidth);

        int sum = 0;
        //逐字累加宽度，找出加上三个点后超出屏幕宽度的位置
        for (int i = 0; i < text.length(); i++) {
            char currentTextChar = text.charAt(i);
            float currentWidth = getCharWidth(tv_detail1, currentTextChar);
            // sum is an int, so the compound assignment drops each character's fractional width.
            sum += currentWidth;
            LogUtils.e("#" + i + ": " + currentTextChar + ", width=" + currentWidth + ", sum=" + sum);
            // Stops at the first character whose width makes text plus three dots reach the screen
            // width: with a 10px dot and a 1080px screen, it stops once sum reaches 1050.
            if (sum + 3 * width >= screenWidth) {
                // The substring ends before index i, so it leaves out the character that crossed
                // the limit.
                String sub = text.substring(0, i);
                LogUtils.e("TextView shows #" + i + " char: " + sub);
                break;
            }
        }
        // Puts the original text back, since every getCharWidth call replaced it with a single
        // character.
        tv_detail1.setText(text);

    }

    /**
     * Scales by densityDpi/160: at 480 dpi, an input of 100 returns 300.
     */
    private float convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Measures a character by making it the view's whole text and measuring with unspecified width
     * and height (spec 0), so the view's text is changed as a side effect.
     */
    public float getCharWidth(TextView textView, char c) {
        textView.setText(String.valueOf(c));
        textView.measure(0, 0);
        return textView.getMeasuredWidth();
    }

    private AlbumAdapter adapter;

    /**
     * Feeds skillList to the command list, one row per string.
     */
    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be asked for its size before
            // initData fills skillList.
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

            // Inflates a new row for every position and ignores convertView, so rows are never
            // reused.
            View view = View.inflate(SkillDetailActivity.this, R.layout.adapter_detail_skill, null);
            TextView tv_tatil = (TextView) view.findViewById(R.id.tv_tatil);
            tv_tatil.setText(skillList.get(position));
            return view;
        }
    }
}
