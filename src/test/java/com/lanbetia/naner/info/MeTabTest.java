package com.lanbetia.naner.info;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me-tab jobs: the app run from its launcher, logged in, on the Me tab, and the screen a row opens. */
public abstract class MeTabTest extends AppTest {
    protected MainActivity main;
    /** The screen the last Me-tab row opened. */
    protected ActivityController<InfoActivtiy> page;

    /** Registers the account with one speaker per ssid (the last one current), logs in and opens the Me tab. */
    protected MainActivity loginToMeTab(String... ssids) throws Exception {
        uuid = backend.register(PHONE, "abc123");
        for (String ssid : ssids) backend.bindSpeaker(uuid, ssid);
        main = logIn(PHONE, "abc123");
        main.findViewById(R.id.rb_content_avater).performClick();
        return main;
    }

    /** Taps a Me-tab row and returns the InfoActivtiy it opens. */
    protected InfoActivtiy open(int rowId) throws Exception {
        main.findViewById(rowId).performClick();
        page = next(null, InfoActivtiy.class);
        return page.get();
    }

    /** Binds one row of a RecyclerView through its adapter, as scrolling to it would. */
    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
