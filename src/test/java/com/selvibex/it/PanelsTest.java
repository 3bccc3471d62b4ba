/*
 * Robolectric tests that drive the chat activity through its send button, the more-categories
 * screens and the voice button, then check the conversation. Each test notes the chat's row count
 * before acting and waits with waitUntil until exactly two more rows appear. It then checks that
 * the first new row holds the user's words and the second the reply. The voice test plays the
 * microphone through the VoiceRecognizer singleton, so its say and setVolume calls must fall
 * between a press and its release.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.selvibex.it.util.Myapplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The category panel, the more-categories screens and voice input. */
public class PanelsTest extends AppTestBase {

    /**
     * Gets a fresh item view from the grid's own adapter, so the item listener receives a view,
     * and passes the position as the id too.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void sendWithAnEmptyFieldTogglesTheCategoryPanelWhoseIconsRunCommands() {
        MainActivity chat = openChat();
        View panel = chat.findViewById(R.id.face_all);
        // With the message field empty, the send button toggles the category panel instead of
        // sending: shown, hidden, then shown again by the third press, which leaves it open for
        // the grid below.
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        chat.findViewById(R.id.tv_send).performClick();

        GridView grid = (GridView) chat.findViewById(R.id.gridview_classification);
        // Five category icons; the first one sends "笑话" into the chat as if it were typed.
        assertEquals(5, grid.getAdapter().getCount());
        final int rows = rows(chat).getCount();
        click(grid, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows: the user's line and then the reply, which must match the JOKE pattern.
                return rows(chat).getCount() == rows + 2;
            }
        });
        assertTrue(screen(chat).get(rows).contains("我 笑话"));
        assertTrue(screen(chat).get(rows + 1).matches(JOKE));
    }

    /**
     * Kept in a field so the waitUntil callbacks in the later tests can read the activity; JUnit
     * makes a new test instance for each test method, so nothing carries over between tests.
     */
    private MainActivity chat;

    @Test
    public void aPhraseChosenInMoreCategoriesIsSentToTheChatAndClosesBothScreens() {
        chat = openChat();
        chat.findViewById(R.id.tv_more_info).performClick();
        // The more button only starts an activity, which Robolectric records instead of launching,
        // so the test builds the categories screen from that recorded intent.
        Intent more = shadowOf(chat).getNextStartedActivity();
        MoreClassificationActicvity categories = Robolectric.buildActivity(MoreClassificationActicvity.class, more).setup().get();
        GridView grid = (GridView) categories.findViewById(R.id.gridView);
        assertEquals(13, grid.getAdapter().getCount());
        // Of the 13 categories, position 11 is the train one, and its intent carries the title
        // "火车".
        click(grid, 11);
        Intent train = shadowOf(categories).getNextStartedActivity();
        assertEquals("火车", train.getStringExtra("title"));
        MoreListActivity phrases = Robolectric.buildActivity(MoreListActivity.class, train).setup().get();
        ListView list = (ListView) phrases.findViewById(R.id.listview);
        // The phrase list shows exactly the train phrases from Myapplication, first "北京到上海的火车".
        assertEquals(Myapplication.getForTrain().size(), list.getAdapter().getCount());
        assertEquals("北京到上海的火车", list.getAdapter().getItem(0));

        final int rows = rows(chat).getCount();
        // Choosing a phrase sends it through the chat, which answers with a route containing
        // "北京-上海", and finishes both the phrase screen and the categories screen.
        list.performItemClick(null, 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(chat).getCount() == rows + 2;
            }
        });
        assertTrue(screen(chat).get(rows).contains("我 北京到上海的火车"));
        assertTrue(screen(chat).get(rows + 1).contains("北京-上海"));
        assertTrue(phrases.isFinishing());
        assertTrue(categories.isFinishing());
    }

    /**
     * Sends one touch at (5, 5) with equal down and event times, then calls idle before the caller
     * asserts on the popup or the rows.
     */
    private static void press(View talk, int action) {
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        idle();
    }

    @Test
    public void voiceInputIsRoutedLikeATypedMessage() {
        chat = openChat();
        View field = chat.findViewById(R.id.edit_content);
        View talk = chat.findViewById(R.id.tv_sound_send);
        View popup = chat.findViewById(R.id.rcChat_popup);
        // The voice button switches to voice mode: the text field is hidden and the hold-to-talk
        // button is shown.
        chat.findViewById(R.id.tv_yuyin).performClick();
        assertEquals(View.GONE, field.getVisibility());
        assertEquals(View.VISIBLE, talk.getVisibility());

        press(talk, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // A volume of 3 reported while recording shows the amp4 image.
        VoiceRecognizer.shareInstance().setVolume(3);
        idle();
        ImageView volume = (ImageView) chat.findViewById(R.id.volume);
        assertEquals(R.drawable.amp4, shadowOf(volume.getDrawable()).getCreatedFromResId());
        // The words must be said before the release, because the recognizer only keeps speech
        // while recording.
        VoiceRecognizer.shareInstance().say("笑话。");
        press(talk, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, popup.getVisibility());
        // The count is taken after the first release. The test then waits for exactly two new rows
        // carrying the words of that first recording, while the second recording, in which nothing
        // is said, adds none of its own.
        final int rows = rows(chat).getCount();
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(chat).getCount() == rows + 2;
            }
        });
        assertTrue(screen(chat).get(rows).contains("我 笑话。"));
        assertTrue(screen(chat).get(rows + 1).matches(JOKE));

        // Two more recordings with no speech leave the count at rows + 2 and the voice button
        // enabled, and a further press still opens the popup.
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        assertEquals(rows + 2, rows(chat).getCount());
        assertTrue(chat.findViewById(R.id.tv_yuyin).isEnabled());
        press(talk, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, popup.getVisibility());
        press(talk, MotionEvent.ACTION_UP);
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);

        // Pressing the voice button again returns to text mode.
        chat.findViewById(R.id.tv_yuyin).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(View.GONE, talk.getVisibility());
    }
}
