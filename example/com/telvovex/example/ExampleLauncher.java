/*
 * Drives the example game under Robolectric. It starts a StandInServer, exposes its URL as the
 * nox.server system property, builds GameActivity and clicks Login. If that click started an
 * activity, it builds NoxActivity from the same intent and prints the visible text of its views
 * and of any showing dialog. Each runLooper pause lets posted main-thread work finish before the
 * next step looks at the result.
 */
package com.telvovex.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sdkvendor.server.StandInServer;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the example game under Robolectric against the stand-in server, presses its
 * Login button once, and prints what the SDK then shows. Run with
 * mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0).start();
        // Set before GameActivity is built, since its onCreate already calls sdk.init.
        System.setProperty("nox.server", server.getUrl());
        System.out.println("[start] stand-in server at " + server.getUrl());

        // setup() runs create, start and resume, so the SDK init and the lifecycle forwarding
        // happen here.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        runLooper(1500);
        press(game, "Login");
        runLooper(500);

        // Takes the next intent the game started; null means the click opened no screen.
        Intent next = Shadows.shadowOf(game).getNextStartedActivity();
        if (next == null) {
            System.out.println("[start] no SDK screen opened");
        } else {
            Activity screen = Robolectric.buildActivity(NoxActivity.class, next).setup().get();
            runLooper(500);
            System.out.println("[start] on screen: " + next.getExtras());
            print(screen.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        server.stop();
    }

    /**
     * Searches only the direct children of the content view's first child, which is the layout
     * GameActivity passes to setContentView. It clicks every Button whose text matches exactly;
     * with no match it clicks and prints nothing.
     */
    private static void press(Activity activity, String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                System.out.println("[start] press " + text);
                child.performClick();
            }
        }
    }

    /**
     * Walks the tree depth first and skips a non-visible view together with all its children. A
     * TextView, Button included, prints its text, or its hint when the text is empty, and each
     * level adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Idles the main looper every 10 ms until millis of wall-clock time have passed; an interrupt
     * ends the wait early.
     */
    private static void runLooper(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
