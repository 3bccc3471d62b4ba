/*
 * Checks the rows built from the content service's commands and the full-screen viewer they open.
 * Tests send a command, wait until the row's picture has loaded or failed, and then read its size.
 * They also draw the picture into a bitmap to compare its centre colour. Taps start intents, which
 * are fed into a new MediaPlayerSurfaceActivity to test the viewer. Two tests store a picture row
 * before opening the chat, to reach files that fail to fetch or to decode. Native graphics mode
 * makes drawing produce real pixels.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.liao.GifView;
import com.selvibex.it.util.MySQLiteOpenHelper;
import com.selvibex.it.util.Myapplication;
import com.selvibex.it.util.ScreenUtils;
import com.selvibex.it.view.custom.ZoomableImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The content service's commands, the picture rows and the picture viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandTest extends AppTestBase {

    private static GifView picture(View row) {
        return (GifView) row.findViewById(R.id.gif_top);
    }

    /** Waits until the row's picture has loaded, which enables it, or has failed. */
    private static GifView loaded(View row) {
        final GifView picture = picture(row);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // && binds tighter than ||, so this reads: enabled, or a background that exists
                // and was created from picture_fail.
                return picture.isEnabled() || picture.getBackground() != null
                        && shadowOf(picture.getBackground()).getCreatedFromResId() == R.drawable.picture_fail;
            }
        });
        return picture;
    }

    /** The colour at the middle of the view, as drawn. */
    private static int drawnColour(View view, int width, int height) {
        // Lays the view out at exactly the given size so it fills the bitmap, then reads the pixel
        // at width/2, height/2.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, width, height);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(width / 2, height / 2);
    }

    /** Colours match within the rounding of the picture's colour profile. */
    private static void assertColour(String expected, int actual) {
        int colour = Color.parseColor(expected);
        // Red, green and blue must each differ by at most 7. Alpha is ignored, and the failure
        // message gives the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(colour) - Color.red(actual)) < 8
                && Math.abs(Color.green(colour) - Color.green(actual)) < 8 && Math.abs(Color.blue(colour) - Color.blue(actual)) < 8);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends down then up at (5, 5), 50 ms apart, which makes a short press; idle then runs the
        // click the view posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void jokeAndQuoteCommandsShowANoteFromTheService() {
        MainActivity chat = openChat();
        send(chat, "笑话", 1);
        // The joke reply must match one of the stub's two jokes.
        assertTrue(shown(lastRow(chat)).matches(JOKE));
        send(chat, "名言", 1);
        // A quote row is recognised by the dash it contains.
        assertTrue(shown(lastRow(chat)).contains("——"));
    }

    @Test
    public void aFailedServiceCallSaysSo() {
        // A local address on port 9, where the call is expected to fail; the next @Before resets
        // the URL.
        Myapplication.serviceUrl = "http://127.0.0.1:9/Service.asmx";
        MainActivity chat = openChat();
        type(chat, "笑话");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "网络出现错误！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Two rows remain, the one the chat opens with and the user's; no reply row is added.
        assertEquals(2, rows(chat).getCount());
    }

    @Test
    public void aGifRowShowsThePictureAndOpensTheViewerWhichATapCloses() {
        MainActivity chat = openChat();
        send(chat, "趣图", 1);
        GifView picture = picture(lastRow(chat));
        // While the file is being fetched, the row shows the loading picture as its background.
        assertEquals(R.drawable.picture_loading, shadowOf(picture.getBackground()).getCreatedFromResId());
        loaded(lastRow(chat));
        // The height is a fifth of the screen height and the width is 1.5 times that, truncated;
        // e.g. a screen height of 800 gives 160 by 240.
        int height = ScreenUtils.getScreenHeight(chat) / 5;
        assertEquals(height, picture.getLayoutParams().height);
        assertEquals((int) (height * 1.5f), picture.getLayoutParams().width);
        // The drawn centre must match the expected colour, within the profile tolerance.
        assertColour("#FF7043", drawnColour(picture, picture.getLayoutParams().width, height));

        tap(picture);
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The viewer receives the file through a path extra ending in files/fun.gif.
        assertTrue(open.getStringExtra("path").endsWith("/files/fun.gif"));
        // The recorded intent is replayed into a viewer activity, because Robolectric only records
        // started activities and does not launch them.
        MediaPlayerSurfaceActivity viewer = Robolectric.buildActivity(MediaPlayerSurfaceActivity.class, open).setup().get();
        GifView gif = (GifView) viewer.findViewById(R.id.gifview);
        assertEquals(viewer.findViewById(R.id.gif_lay), gif.getParent());
        // In the viewer the picture is a quarter of the screen height, against a fifth in the row.
        assertEquals(ScreenUtils.getScreenHeight(viewer) / 4, gif.getLayoutParams().height);
        gif.performClick();
        // A click on the picture finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aStillPictureOpensInTheZoomableViewWhichPinchZoomsAndATapCloses() {
        MainActivity chat = openChat();
        send(chat, "美女", 1);
        GifView picture = loaded(lastRow(chat));
        assertColour("#EC407A", drawnColour(picture, picture.getLayoutParams().width,
                picture.getLayoutParams().height));
        tap(picture);
        Intent open = shadowOf(chat).getNextStartedActivity();
        MediaPlayerSurfaceActivity viewer = Robolectric.buildActivity(MediaPlayerSurfaceActivity.class, open).setup().get();
        ZoomableImageView zoom = (ZoomableImageView) viewer.findViewById(R.id.img_zoom);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The still picture opens in the zoomable view, visible, with a drawable 80 pixels wide.
        assertEquals(80, zoom.getDrawable().getIntrinsicWidth());

        // Measures the scale before and after a pinch from a 100 to a 300 pixel span. The view
        // must scale by more than 1.5 and stay open until the tap.
        float before = scale(zoom);
        pinch(zoom, 100, 300);
        assertTrue(before + " " + scale(zoom), scale(zoom) > before * 1.5f);
        assertFalse(viewer.isFinishing());
        tap(zoom);
        assertTrue(viewer.isFinishing());
    }

    private static float scale(ZoomableImageView view) {
        float[] values = new float[9];
        // The values are the 3x3 image matrix in row order, and MSCALE_X is its horizontal scale.
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from span from to span to. */
    private static void pinch(View view, int from, int to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Pointer 0 goes down alone at its first position, 200 - from/2, which is 150 for a span
        // of 100.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200 - from / 2, 300, 0));
        // For spans 100 to 300 in steps of 20, this sends 11 events, 20 ms apart.
        for (int span = from, step = 0; span <= to; span += 20, step++) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                // The fingers sit symmetric about x 200: a span of 100 puts them at 150 and 250,
                // and a span of 300 at 50 and 350.
                at[i].x = 200 + (i == 0 ? -span : span) / 2f;
                at[i].y = 300;
            }
            // The first event puts pointer 1 down, with its index shifted into the action; the
            // later events are moves of both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Two pointers, no meta or button state, precision 1, and zero for the device, edge
            // flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void aVideoRowShowsItsThumbnailAndPlayButtonWhichStartsAPlayer() {
        MainActivity chat = openChat();
        send(chat, "视频", 1);
        View row = lastRow(chat);
        loaded(row);
        View play = row.findViewById(R.id.tv_video_play);
        // Once the thumbnail has loaded the play button is visible, and its click starts a player
        // for the mp4 with its MIME type set.
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals("video/mp4", player.getType());
        assertTrue(player.getDataString().endsWith("/files/video.mp4"));
    }

    /** Stores a picture row for the stub server's file and opens the chat on it. */
    private static MainActivity chatWithStoredPicture(String file) {
        ChatMsg msg = new ChatMsg();
        // The file's URL is the service URL with Service.asmx replaced by files/ and the file
        // name.
        msg.setText(server.serviceUrl().replace("Service.asmx", "files/" + file));
        msg.setDate("2026-01-01 10:00:00");
        msg.setMsg_type("1");
        msg.setImg_path("");
        // Inserted before the chat opens, so the screen loads the row with its history.
        new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).insertChatMsg(msg);
        return openChat();
    }

    @Test
    public void aPictureThatCannotBeFetchedShowsTheFailurePictureAndDoesNotOpen() {
        MainActivity chat = chatWithStoredPicture("missing.gif");
        // Here loaded ends on the failure picture.
        GifView picture = loaded(lastRow(chat));
        assertEquals(R.drawable.picture_fail, shadowOf(picture.getBackground()).getCreatedFromResId());
        tap(picture);
        // Tapping a failed picture starts no activity.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aGifThatCannotBeDecodedOpensTheViewerOnTheFailurePictureWhichATapCloses() {
        MainActivity chat = chatWithStoredPicture("broken.gif");
        // The fetch succeeds, so the row opens the viewer; only the decoding fails, and the viewer
        // shows that with the failure picture.
        tap(loaded(lastRow(chat)));
        Intent open = shadowOf(chat).getNextStartedActivity();
        MediaPlayerSurfaceActivity viewer = Robolectric.buildActivity(MediaPlayerSurfaceActivity.class, open).setup().get();
        GifView gif = (GifView) viewer.findViewById(R.id.gifview);
        assertEquals(R.drawable.picture_fail, shadowOf(gif.getBackground()).getCreatedFromResId());
        // In this case a click on the parent layout closes the viewer.
        viewer.findViewById(R.id.parent_lay).performClick();
        assertTrue(viewer.isFinishing());
    }
}
