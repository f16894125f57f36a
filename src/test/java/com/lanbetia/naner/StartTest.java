package com.lanbetia.naner;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import com.lanbetia.naner.activity.MainActivity;

import org.junit.Test;

/** The start path: the launcher, the login screen, and the main shell with its four tabs. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsLoginThenAccountWithSpeakerReachesMainShell() throws Exception {
        account();
        MainActivity main = logIn(PHONE, "abc123");
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_content_bottombar)).getChildCount());
    }
}
