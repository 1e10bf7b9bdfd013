package com.brinenix.hwzs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.activity.LauncherActivity;
import com.brinenix.hwzs.activity.PrivacyActivity;
import com.brinenix.hwzs.view.home.HomeTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StubServer;

/**
 * The start command (see README): the host's part of a first start. The stub backend runs on
 * 127.0.0.1, then the app runs as Android would, from HwzsApp and LauncherActivity to the home
 * screen, printing each screen's texts and writing its picture under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = AppRun.server();
        System.out.println("backend " + server.baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            show(screen);
            screen = AppRun.next();
            if (screen instanceof PrivacyActivity) {
                show(screen);
                screen.findViewById(R.id.agree).performClick();
                screen = AppRun.next();
            }
            Activity home = screen;
            AppRun.waitFor("the news", () -> rows(home.getWindow().getDecorView()) > 0);
            show(home);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppRun.texts(screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        System.out.println("   picture: " + AppRun.png(screen, screen.getClass().getSimpleName()));
    }

    /** The rows shown by the lists of the screen. */
    static int rows(View view) {
        int rows = 0;
        if (view instanceof HomeTabView) {
            return 0;
        }
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            rows += ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += rows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }
}
