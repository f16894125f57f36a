package com.lanbetia.naner;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start path: the launcher, the login screen, and the main shell with its four tabs. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsLoginThenAccountWithSpeakerReachesMainShell() throws Exception {
        String uuid = backend.register("13800000001", "abc123");
        backend.bindSpeaker(uuid, "home-wifi");

        Robolectric.buildActivity(HomeActivity.class).setup();
        UserLoginActivity login = next(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();

        MainActivity main = next(MainActivity.class);
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_content_bottombar)).getChildCount());
    }
}
