package com.lanbetia.naner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (README): starts the stand-in servers, runs the app from its launcher and prints
 * each screen it reaches with the texts it shows. On a clean install that is the login screen; then
 * it logs in to an account that the speaker stand-in has bound and shows the main screen.
 */
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        UserLoginActivity login = next(UserLoginActivity.class);
        print(login);

        backend.bindSpeaker(backend.register("13800000000", "abc123"), "home-wifi");
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("abc123");
        System.out.println("-- logging in as 13800000000 / abc123");
        login.findViewById(R.id.bt_login).performClick();
        print(next(MainActivity.class));
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
