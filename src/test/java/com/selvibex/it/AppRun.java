/*
 * Drives the app through Robolectric. start builds StartActivity, waits for it to finish, builds
 * MainActivity from the intent it started and prints its rows. run sends each non-empty message of
 * the say property, waits for two new rows or a toast, and prints the rows added. A second start
 * at the end shows what the chat screen loads on a fresh start.
 */
package com.selvibex.it;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/**
 * The README's start, left out of the test run: starts the app from StartActivity under
 * Robolectric against the stub server, sends each message of -Dsay (separated by "|") and prints
 * what the chat screen shows; then starts the app a second time, which shows the saved history.
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("(the app's error output goes to target/AppRun.err)");
        // Error output goes to an auto-flushed file from here on, keeping stack traces out of the
        // printed screen.
        System.setErr(new PrintStream(new FileOutputStream("target/AppRun.err"), true));
        MainActivity chat = start();
        for (String message : System.getProperty("say", "").split("\\|")) {
            if (message.length() > 0) {
                System.out.println("> " + message);
                // Rows before sending; a reply counts as arrived at two more rows or at any toast.
                final int rows = rows(chat).getCount();
                type(chat, message);
                // An AssertionError from waitUntil counts as no reply, and the loop goes on.
                try {
                    waitUntil(new Callable<Boolean>() {
                        public Boolean call() {
                            return rows(chat).getCount() >= rows + 2 || ShadowToast.getLatestToast() != null;
                        }
                    });
                } catch (AssertionError e) {
                    System.out.println("(no reply)");
                }
                print(chat, rows);
            }
        }
        start();
    }

    private static MainActivity start() {
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A new dialog after setup is taken to mean a first run that copied the database.
        boolean copied = ShadowDialog.getLatestDialog() != before;
        System.out.println("StartActivity" + (copied ? ": first run, copied the database" : ""));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return start.isFinishing();
            }
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println(next.getComponent().getShortClassName() + " shows:");
        print(chat, 0);
        return chat;
    }

    private static void print(MainActivity chat, int from) {
        for (String row : screen(chat).subList(from, rows(chat).getCount())) {
            System.out.println("  " + row.trim());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Clears the toast so the next wait does not see this one.
        ShadowToast.reset();
    }
}
