/*
 * Base class for the Robolectric tests. Before each test it points the app at one shared stub
 * server and resets the app's static switches. It then gives helpers that open the chat screen,
 * type and send text, and read the chat rows back as plain strings. Sending waits on the row count
 * by polling while it runs the main looper, so replies posted from background threads are in place
 * before a test reads the screen.
 */
package com.selvibex.it;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvibex.it.adapter.ListViewHistoryAdapter;
import com.selvibex.it.liao.GifView;
import com.selvibex.it.util.Myapplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stub server, and reads what its screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created on the first test and kept for the rest of the run, because the field is static and
     * is only filled while null.
     */
    protected static StubServer server;
    /** A robot row with one of the stub server's jokes. */
    protected static final String JOKE = "(?s).*机器人 (老师：“你为什么上课睡觉？”|我决定明天开始减肥).*";

    @Before
    public void pointAppAtStubServer() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        // These proxy properties apply to the whole JVM and point plain HTTP connections at the
        // stub server's port, so requests to outside hosts reach it too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Myapplication.serviceUrl = server.serviceUrl();
        // These static fields are set again before every test, so a test that changes one, such as
        // the service URL, leaves nothing behind for the next test.
        Myapplication.sleepTime = 0;
        Myapplication.isCheckSendOrChoice = false;
        Myapplication.ischeck_speech = false;
        Myapplication.ischeck_teach_manager_delete = false;
    }

    protected static MainActivity openChat() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void type(MainActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_content)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /** Types text, sends it and waits until the robot has added its rows after the user's one. */
    protected static void send(MainActivity chat, String text, int robotRows) {
        final ListViewHistoryAdapter rows = rows(chat);
        // Counts the user's own row plus robotRows replies; e.g. one existing row and one reply
        // gives 3. Because the check uses >=, extra rows still end the wait instead of running out
        // the timeout.
        final int expected = rows.getCount() + 1 + robotRows;
        type(chat, text);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() >= expected;
            }
        });
    }

    protected static ListViewHistoryAdapter rows(MainActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter
        // wrapped around the chat adapter; the cast fails if it is not.
        return (ListViewHistoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static View row(MainActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        // No convert view is passed, so each call builds a row from the adapter's data rather than
        // reading what is on screen.
        return rows(chat).getView(position, null, list);
    }

    protected static View lastRow(MainActivity chat) {
        // With no rows this asks for position -1.
        return row(chat, rows(chat).getCount() - 1);
    }

    /** What each chat row shows, oldest first. */
    protected static List<String> screen(MainActivity chat) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows(chat).getCount(); i++) {
            shown.add(shown(row(chat, i)));
        }
        return shown;
    }

    /** The text of the visible text views in view, in layout order. */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Pictures show as a marker with their laid-out size, and this is checked before TextView.
        // The check reads a static byte count on GifView, not one held by this view.
        if (view instanceof GifView && GifView.getByteCount() > 0) {
            return "[picture " + view.getLayoutParams().width + "x" + view.getLayoutParams().height + "] ";
        }
        if (view instanceof TextView) {
            // Each text gets a trailing space, so a row holding the texts 我 and 你好 reads "我 你好 ".
            return ((TextView) view).getText().toString() + " ";
        }
        // Other groups join their children's text depth first; a view that is neither text nor
        // group gives "".
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected static void idle() {
        // Runs the tasks already queued on the main looper, including those posted from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> done) {
        // Polls every 20 ms, and each pass first drains the main looper so posted results are
        // visible to done.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < deadline) {
                idle();
                if (done.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from done or from the sleep become a test failure; assertion errors are
            // Errors and pass through unchanged.
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
