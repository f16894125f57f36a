/*
 * Starts MainService, adds three favourites to the backend for the account, then opens the
 * favourites list and checks that they are grouped with a count and show programme plus artist or
 * type. It then opens one favourite's detail page, plays it on the speaker and checks the control
 * the backend last received. Finally it deletes that favourite and waits for the list to follow.
 * The @After method destroys the service so its polling does not outlive the test.
 */
package com.lanbetia.naner.info;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.CollectActivity;
import com.lanbetia.naner.service.MainService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Favourites (Me → 收藏), which the speaker makes. */
public class FavouriteTest extends MeTabTest {
    private MainService service;

    /** Stops the service's polling (its thread ends at its next poll); the looper's queue is dropped with the test. */
    @After
    public void stopService() {
        if (service != null) service.onDestroy();
    }

    @Test
    public void groupedBySource_playOnSpeaker_deleteFollowsInList() throws Exception {
        loginToMeTab("wifi");
        // the background sync MainActivity started
        service = service(MainService.class);
        backend.addFavourite(uuid, "喜马拉雅", "有声书", "三体", "", "三体广播剧");
        backend.addFavourite(uuid, "酷我音乐", "歌曲", "演员", "薛之谦", "绅士");
        backend.addFavourite(uuid, "东方智通", "歌曲", "晴天", "周杰伦", "叶惠美");

        RecyclerView groups = (RecyclerView) open(R.id.layout_collect_new).findViewById(R.id.recyclerView);
        // Two groups from three favourites, because the two songs share one group.
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        // The audiobook shows its type "有声书" after the programme name, where the songs show their
        // artist.
        assertEquals("[音乐 2: 演员 薛之谦, 晴天 周杰伦, 有声读物 1: 三体 有声书]", shown(groups).toString());

        // open one and play it on the speaker
        bind((RecyclerView) bind(groups, 0).findViewById(R.id.rl_group), 0).findViewById(R.id.rela_btn).performClick();
        CollectActivity detail = next(CollectActivity.class);
        ViewGroup fields = (ViewGroup) detail.findViewById(R.id.layout_collect_detail);
        // Detail fields are read by child index inside the detail layout: index 1 is the programme
        // name and index 5 is its source.
        assertEquals("节目名称 : 演员", text(fields.getChildAt(1)));
        assertEquals("节目来源 : 酷我音乐", text(fields.getChildAt(5)));
        detail.findViewById(R.id.btn_collect_play).performClick();
        waitForToast("点播成功!");
        List<String> sent = backend.controls(uuid);
        // Only the most recent control sent to the backend is checked.
        JSONObject play = new JSONObject(sent.get(sent.size() - 1));
        // Programme and artist are joined with "@@" in the control's stringValue.
        assertEquals("演员@@薛之谦", play.getString("stringValue"));
        assertEquals("酷我音乐", play.getString("brand"));
        assertEquals("onDemand", play.getString("state"));
        assertEquals(7, play.getInt("useType"));

        // delete it: the list follows
        detail.findViewById(R.id.btn_collect_del).performClick();
        waitFor(() -> "删除成功!".equals(toast()) && detail.isFinishing());
        // After the delete the music group drops to one item, while the audiobook group is
        // unchanged.
        waitFor(() -> shown(groups).toString().equals("[音乐 1: 晴天 周杰伦, 有声读物 1: 三体 有声书]"));
        // Two favourites remain on the server out of the three added.
        assertEquals(2, post("user/coller/program/list", "accountUuid", uuid).getJSONArray("data").length());
    }

    /** Each group: its name, count and items (programme, then artist or type). */
    private static List<String> shown(RecyclerView groups) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            View group = bind(groups, i);
            RecyclerView items = (RecyclerView) group.findViewById(R.id.rl_group);
            StringBuilder s = new StringBuilder(text(group.findViewById(R.id.name)) + " " + text(group.findViewById(R.id.count)) + ":");
            for (int j = 0; j < items.getAdapter().getItemCount(); j++) {
                View item = bind(items, j);
                // The first item follows the colon after a space; later ones are separated by
                // commas.
                s.append(j == 0 ? " " : ", ").append(text(item.findViewById(R.id.tv_skill_name))).append(' ').append(text(item.findViewById(R.id.tv_eg_text_skill)));
            }
            l.add(s.toString());
        }
        return l;
    }

}
