package com.lanbetia.naner;

import android.app.Activity;

import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;

import org.junit.Test;

/**
 * The start example (README): starts the stand-in servers, runs the app from its launcher and prints
 * each screen it reaches with the texts it shows. On a clean install that is the login screen; then
 * it logs in to an account that the speaker stand-in has bound and shows the main screen.
 */
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        UserLoginActivity login = launch();
        print(login);

        backend.bindSpeaker(backend.register("13800000000", "abc123"), "home-wifi");
        System.out.println("-- logging in as 13800000000 / abc123");
        logIn(login, "13800000000", "abc123");
        print(next(MainActivity.class));
    }

    private static void print(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (String text : texts(activity.getWindow().getDecorView())) {
            if (!text.isEmpty()) {
                shown.append(" [").append(text).append(']');
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + shown);
    }
}
