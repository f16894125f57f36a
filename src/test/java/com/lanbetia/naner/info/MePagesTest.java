/*
 * Exercises the Me tab pages that need nothing from the backend beyond a login: the help topics,
 * the skill guide with its find-my-phone and express forms, the about page, and the title colour
 * setting. Each test logs in, opens a page with open() and follows its taps through next() into
 * the activities they start. The colour test also returns to the main activity and checks that
 * another tab's title bar uses the saved colour.
 */
package com.lanbetia.naner.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HelpActivity;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.activity.SkillDetail2Activity;
import com.lanbetia.naner.constant.ContantData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Help, skills, about and title colour: the Me tab's pages that need no backend. */
public class MePagesTest extends MeTabTest {

    @Test
    public void helpTopicsOpenTheirPages() throws Exception {
        loginToMeTab("wifi");
        ListView topics = (ListView) open(R.id.layout_help).findViewById(R.id.listView);
        String[] titles = {"设备说明", "设备连不上网", "设备听不懂我说话"};
        // Exactly three topics, in the order of titles.
        assertEquals(3, topics.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            topics.getAdapter().getView(i, null, topics).findViewById(R.id.layout_item).performClick();
            HelpActivity page = next(HelpActivity.class);
            assertEquals(titles[i], text(page.findViewById(R.id.tv_titlebar_name)));
            if (i == 0) {
                ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(2);
                // The first topic's pager is moved to its third page, which shows this label.
                assertEquals("音量按键", text(page.findViewById(R.id.tv_ig_text)));
            } else if (i == 1) {
                assertTrue(text(page.findViewById(R.id.tv_tip2)).startsWith(ContantData.sms_company_name + "有提示"));
            } else {
                // The third topic's tip list is the first child of the page's content frame.
                ListView tips = (ListView) ((ViewGroup) page.findViewById(R.id.fl_base_content)).getChildAt(0);
                assertEquals(4, tips.getAdapter().getCount());
            }
        }
    }

    @Test
    public void skillGuideGroupsByKind_detailLeadsToFindMyPhoneAndExpress() throws Exception {
        loginToMeTab("wifi");
        final RecyclerView skills = (RecyclerView) open(R.id.layout_myequip).findViewById(R.id.recyclerView);
        // Waits until the skill adapter has rows before walking them.
        waitFor(() -> skills.getAdapter() != null && skills.getAdapter().getItemCount() > 0);
        List<String> kinds = new ArrayList<>();
        // Both stay -1 unless a row with that skill name is found.
        int findMyPhone = -1, express = -1;
        for (int i = 0; i < skills.getAdapter().getItemCount(); i++) {
            View row = bind(skills, i);
            // Only the first row of each kind shows its sort name, so collecting the visible ones
            // lists each kind once, in order.
            if (row.findViewById(R.id.tv_sortName).getVisibility() == View.VISIBLE) kinds.add(text(row.findViewById(R.id.tv_sortName)));
            if (text(row.findViewById(R.id.tv_skill_name)).equals("找我的手机")) findMyPhone = i;
            if (text(row.findViewById(R.id.tv_skill_name)).equals("菜鸟快递查询")) express = i;
        }
        assertEquals(Arrays.asList("基本控制", "有声内容", "音乐", "儿童", "娱乐", "生活服务", "智能家居"), kinds);

        // find my phone: a number under 11 digits is refused, 11 digits are kept and the tips show
        bind(skills, findMyPhone).findViewById(R.id.rela_btn).performClick();
        SkillDetail2Activity detail = next(SkillDetail2Activity.class);
        assertEquals(ContantData.sms_company_name + ",找我的手机", ((ListView) detail.findViewById(R.id.listView)).getAdapter().getItem(0));
        detail.findViewById(R.id.btn_connect_equip).performClick();
        OtherActivity phone = next(OtherActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("1390000123");
        // Saving a 10-digit number is refused with a format toast.
        phone.findViewById(R.id.tv_titlebar_rightmenu).performClick();
        assertEquals("该手机号格式不正确", toast());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900001234");
        phone.findViewById(R.id.tv_titlebar_rightmenu).performClick();
        // With 11 digits the number is accepted and the tips view appears.
        waitFor(() -> phone.findViewById(R.id.tv_tip) != null);
        // Reopening the skill shows the saved number on its detail page.
        bind(skills, findMyPhone).findViewById(R.id.rela_btn).performClick();
        assertEquals("当前手机号:13900001234", text(next(SkillDetail2Activity.class).findViewById(R.id.tv_relation)));

        // express: both fields are required
        bind(skills, express).findViewById(R.id.rela_btn).performClick();
        next(SkillDetail2Activity.class).findViewById(R.id.btn_connect_equip).performClick();
        OtherActivity form = next(OtherActivity.class);
        // Submitting the empty form reports the phone number first.
        form.findViewById(R.id.btn_sumbit).performClick();
        assertEquals("手机号不能为空", toast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001234");
        form.findViewById(R.id.btn_sumbit).performClick();
        // With a phone number filled in, the verification code is reported next.
        assertEquals("验证码不能为空", toast());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        loginToMeTab("wifi");
        InfoActivtiy about = open(R.id.layout_help_phone);
        assertEquals("关于", text(about.findViewById(R.id.tv_titlebar_name)));
        TextView body = (TextView) ((ViewGroup) about.findViewById(R.id.fl_base_content)).getChildAt(0);
        // The body is the app name, a newline and the version line.
        assertEquals(about.getString(R.string.app_name) + "\n版本 2.0.30", body.getText().toString());
    }

    @Test
    public void typedColourPreviewsAndRecoloursTitleBars() throws Exception {
        loginToMeTab("wifi");
        InfoActivtiy style = open(R.id.layout_color_setting);
        EditText colour = (EditText) style.findViewById(R.id.et_color);
        colour.setText("FF00");
        // Four hex digits are not taken as a colour, so the preview stays transparent.
        assertEquals(Color.TRANSPARENT, colour(style.findViewById(R.id.view_bg)));
        colour.setText("80FF0000");
        // Eight digits are read as ARGB, so the alpha 0x80 is kept.
        assertEquals(0x80FF0000, colour(style.findViewById(R.id.view_bg)));
        colour.setText("FF00zz");
        // Input with non-hex characters clears the field.
        assertEquals("", colour.getText().toString());
        // Six digits are read as RGB and get full alpha, giving 0xFF3366CC after saving.
        colour.setText("3366CC");
        style.findViewById(R.id.post_style).performClick();
        assertEquals(0xFF3366CC, colour(style.findViewById(R.id.rl_titlebar_bg)));

        style.findViewById(R.id.imb_titlebar_leftmenu).performClick();
        main.findViewById(R.id.rb_content_message).performClick();
        // The message tab's title bar is reached through the parent of its tv_onLine view.
        View messageBar = ((View) main.findViewById(R.id.tv_onLine).getParent()).findViewById(R.id.rl_titlebar_bg);
        // The saved colour also reaches the message tab's title bar.
        assertEquals(0xFF3366CC, colour(messageBar));
    }

    private static int colour(View v) {
        // Assumes a plain colour background; any other drawable throws ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

}
