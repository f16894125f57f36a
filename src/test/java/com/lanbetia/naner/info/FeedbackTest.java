/*
 * Ticks feedback types, types a description and a contact, submits, and checks what the backend
 * received for the account. It then opens the replies list from the Me tab's message icon and
 * checks that the same feedback appears there, this time split over lines.
 */
package com.lanbetia.naner.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.constant.ContantData;

import org.json.JSONObject;
import org.junit.Test;

/** Send feedback (Me → 吐槽), then find it in the replies list. */
public class FeedbackTest extends MeTabTest {

    @Test
    public void tickTypeDescribeAndSubmit() throws Exception {
        loginToMeTab("wifi");
        final InfoActivtiy page = open(R.id.layout_vomit_trough);
        final RecyclerView types = (RecyclerView) page.findViewById(R.id.listView);
        // Waits for at least four type rows, since rows 0 to 3 are tapped next.
        waitFor(() -> types.getChildCount() > 3);
        types.getChildAt(0).performClick();
        types.getChildAt(2).performClick();
        // Tapping row 2 a second time unticks it, leaving rows 0 and 3 ticked.
        types.getChildAt(2).performClick();
        types.getChildAt(3).performClick();
        assertTrue(((CheckBox) types.getChildAt(3).findViewById(R.id.cb_check)).isChecked());

        Button submit = (Button) page.findViewById(R.id.bt_submit);
        // Submit stays disabled until the question field has text.
        assertFalse(submit.isEnabled());
        ((EditText) page.findViewById(R.id.et_question)).setText("叫了三次才醒");
        assertTrue(submit.isEnabled());
        // After six characters are typed the counter reads 294.
        assertEquals("294", text(page.findViewById(R.id.tv_mount)));
        ((EditText) page.findViewById(R.id.et_contact)).setText("13900001234");
        submit.performClick();
        // The confirmation dialog with its ensure button shows that the submit has completed.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.btn_feeaback_ensure) != null);

        JSONObject sent = post("feedback/getAnswer", "accountUuid", uuid).getJSONArray("feedbas").getJSONObject(0);
        // The two ticked type labels are sent joined by "&".
        assertEquals("唤不醒(呼叫" + ContantData.sms_company_name + ",无反应)&总报网络不好", sent.getString("requestion"));
        assertEquals("叫了三次才醒", sent.getString("content"));
        assertEquals("13900001234", sent.getString("contact"));
        dialog().findViewById(R.id.btn_feeaback_ensure).performClick();
        // Confirming the dialog closes the feedback page.
        assertTrue(page.isFinishing());

        // the replies list (Me → message icon) shows it
        main.findViewById(R.id.image_message).performClick();
        final ListView replies = (ListView) next(OtherActivity.class).findViewById(R.id.listView);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        View row = replies.getAdapter().getView(0, null, replies);
        // In the replies row the ticked types and the description are each on their own line, with
        // "\n" in place of "&".
        assertEquals("唤不醒(呼叫" + ContantData.sms_company_name + ",无反应)\n总报网络不好\n叫了三次才醒",
                text(row.findViewById(R.id.tv_question)));
    }
}
