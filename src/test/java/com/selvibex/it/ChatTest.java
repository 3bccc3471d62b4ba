/*
 * Drives the chat screen end to end. It seeds the history table and checks paging by pull-down. It
 * sends messages through the stub server and checks the user and robot rows, the card layouts and
 * the links they open, which are caught as started intents. It also covers the no-network toast
 * and the back key. The weather test swaps in its own default proxy selector to see which thread
 * made the weather call.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.util.MySQLiteOpenHelper;
import com.selvibex.it.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** The chat screen: history, typed messages and the robot's replies and cards. */
public class ChatTest extends AppTestBase {

    /**
     * Finds a text view inside a row by its id; the cast fails if the id names another kind of
     * view.
     */
    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void opensOnTheNewestPageAndPullingDownAddsOlderPagesUntilNoneAreLeft() {
        MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
        // Inserts twelve rows, 消息1 to 消息12, with times one second apart so their order is fixed,
        // and layoutID alternating between 1 and 0.
        for (int i = 1; i <= 12; i++) {
            ChatMsg msg = new ChatMsg();
            msg.setText("消息" + i);
            msg.setDate("2026-01-01 10:00:" + (10 + i));
            msg.setLayoutID(i % 2);
            msg.setMsg_type("0");
            msg.setImg_path("");
            db.insertChatMsg(msg);
        }
        MainActivity chat = openChat();
        // Only the newest five show at first, with 消息8 at the top and 消息12 at the bottom.
        assertEquals(5, rows(chat).getCount());
        assertTrue(screen(chat).get(0).contains("消息8"));
        assertTrue(screen(chat).get(4).contains("消息12"));

        pullDown(chat);
        List<String> shown = screen(chat);
        // One pull adds the five rows before them: 消息3 to 消息7 go above, so 消息8 moves to index 5.
        assertEquals(10, shown.size());
        assertTrue(shown.get(0).contains("消息3"));
        assertTrue(shown.get(5).contains("消息8"));
        pullDown(chat);
        // Only two older rows remain, so the list grows to 12 rather than 15.
        assertEquals(12, rows(chat).getCount());
        // The trailing space added by shown keeps 消息1 from matching 消息10, 消息11 or 消息12.
        assertTrue(screen(chat).get(0).contains("消息1 "));
        // With nothing older left, the count stays 12 and a toast says there are no more messages.
        pullDown(chat);
        assertEquals(12, rows(chat).getCount());
        assertEquals("没有更多消息！", ShadowToast.getTextOfLatestToast());
    }

    private static void pullDown(MainActivity chat) {
        XListView list = (XListView) chat.findViewById(R.id.chat_listview);
        // Scrolls to the top and lets layout run before dragging, so the drag starts from the
        // first row.
        list.setSelection(0);
        idle();
        long now = SystemClock.uptimeMillis();
        // A downward drag from y 10 to y 430 in eleven moves of 40 pixels, 420 pixels in all, then
        // a release; every event shares one timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 430; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 430, 0));
        // Runs whatever the release posted before the caller reads the rows.
        idle();
    }

    @Test
    public void aTypedMessageGetsTheUsersRowThenTheRobotsReply() {
        MainActivity chat = openChat();
        send(chat, "你好", 1);
        List<String> shown = screen(chat);
        // Index 0 is the row the chat opens with, 1 is the user's message and 2 is the reply.
        assertTrue(shown.get(1).contains("我 你好"));
        assertTrue(shown.get(2).contains("机器人 你好！"));

        send(chat, "小狗的图片", 1);
        TextView link = text(lastRow(chat), R.id.tv_top);
        // The picture reply ends with a link marker. Clicking its text starts a view intent, which
        // the shadow records instead of opening a browser.
        assertTrue(link.getText().toString().endsWith("，[打开链接]"));
        link.performClick();
        Intent browser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://image.baidu.com/"));
    }

    @Test
    public void withoutANetworkTheMessageIsNotSent() {
        MainActivity chat = openChat();
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send is refused before any row is added, so no waiting is
        // needed and only the opening row remains.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(chat, "你好");
        assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(chat).getCount());
    }

    @Test
    public void trainFlightRecipeAndNewsRepliesShowAsCards() {
        MainActivity chat = openChat();
        send(chat, "北京到上海的火车", 1);
        View train = lastRow(chat);
        assertEquals("北京-上海", text(train, R.id.tv_title_for).getText().toString());
        // Train numbers and times are checked by pattern rather than by exact value.
        assertTrue(text(train, R.id.tv_info1).getText().toString().matches("G\\d+"));
        assertTrue(text(train, R.id.tv_info2).getText().toString().matches("G\\d+"));
        assertTrue(text(train, R.id.tv_info4).getText().toString().matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        assertTrue(text(train, R.id.tv_info5).getText().toString().matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        // Clicking the fourth field opens a train search for the two stations named in the query.
        text(train, R.id.tv_info3).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getDataString()
                .startsWith("http://touch.qunar.com/h5/train/trainList?startStation=北京&endStation=上海"));

        send(chat, "上海到广州的飞机", 1);
        // Flights are separated by a blank line. There must be exactly two, and the second is a CA
        // number line followed by a time range.
        String[] flights = text(lastRow(chat), R.id.tv_info1).getText().toString().split("\n\n");
        assertEquals(2, flights.length);
        assertTrue(flights[1].matches("CA\\d+\n\\d\\d:\\d\\d-\\d\\d:\\d\\d"));

        send(chat, "红烧肉的菜谱", 1);
        TextView recipe = text(lastRow(chat), R.id.tv_info1);
        assertEquals("红烧肉[打开链接]", recipe.getText().toString());
        recipe.performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getDataString().startsWith("http://m.xiachufang.com/"));

        send(chat, "体育新闻", 1);
        TextView news = text(lastRow(chat), R.id.tv_info1);
        // The headline count is a single digit.
        assertTrue(news.getText().toString().matches("体育新闻：今日要闻\\d则\\[打开链接]"));
        news.performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getDataString().startsWith("http://news.baidu.com/"));
    }

    @Test
    public void weatherShowsACardForTheLocatedCityWithItsIcon() {
        // Notes each thread that opens a connection to the weather API.
        final List<Thread> weatherCallers = new ArrayList<Thread>();
        // Keeps the selector that was in place before the test, so every lookup is still passed on
        // to it and it can be put back.
        final ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Each connection made through the default selector calls select first, so this
                // records the thread behind each weather request.
                if (uri.getHost().equals("api.k780.com")) {
                    weatherCallers.add(Thread.currentThread());
                }
                return proxies.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        MainActivity chat = openChat();
        try {
            send(chat, "天气", 1);
        } finally {
            // Restored in finally, so a failed send does not leave the wrapper in place for later
            // tests.
            ProxySelector.setDefault(proxies);
        }
        // Requires exactly one weather request, made off the main thread.
        assertEquals(1, weatherCallers.size());
        assertNotSame(Looper.getMainLooper().getThread(), weatherCallers.get(0));
        final View card = lastRow(chat);
        String weather = text(card, R.id.tv_info1).getText().toString();
        assertTrue(weather, weather.startsWith("北京    星期"));
        // (?s) lets the pattern span the card's lines: the current temperature, a range, the
        // conditions, the wind direction and a wind level.
        assertTrue(weather, weather.matches("(?s).*当前温度:\\d+℃.*温度:\\d+℃/\\d+℃.*天气情况:.+风向:.+是否有风:\\d级"));
        // The icon arrives after the text, so the test waits for a drawable before measuring it.
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) card.findViewById(R.id.img_weather)).getDrawable() != null;
            }
        });
        assertEquals(48, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_weather)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void firstBackAsksForASecond() {
        MainActivity chat = openChat();
        // A return of true means the activity consumed the first back press rather than closing.
        assertTrue(chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
