/*
 * Covers the chat menu and the screens behind it. Tests open the menu by clicking its button, then
 * click the entry whose label matches. They check toasts, started intents, the share popup, the
 * feedback the stub server received, and the log lines that the share and statistics services
 * write under their tags. RecordingEntry subclasses the WeChat entry activity to capture the
 * response it is handed.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selvibex.it.util.MySQLiteOpenHelper;
import com.selvibex.it.view.custom.CustomPopWindow;
import com.selvibex.it.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat screen's menu, feedback, sharing, the WeChat callback and usage statistics. */
public class MenuTest extends AppTestBase {

    private static void menu(MainActivity chat, String item) {
        chat.findViewById(R.id.tv_set_game).performClick();
        // The entry is found by the index of its label in groups, so a missing label gives -1.
        chat.lv_group.performItemClick(null, chat.groups.indexOf(item), 0);
    }

    @Test
    public void clearingTheHistoryEmptiesTheListAndTheTable() {
        MainActivity chat = openChat();
        send(chat, "你好", 1);
        menu(chat, "清除聊天记录");
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).getCount());
        // A new helper on the same database confirms that the table, and not just the list, is
        // empty.
        assertEquals(0, new MySQLiteOpenHelper(chat).getHistoryChatRecord().size());
    }

    @Test
    public void theMenuOpensTeachingAndFeedback() {
        MainActivity chat = openChat();
        menu(chat, "教学");
        assertEquals(TeachAddActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        menu(chat, "意见反馈");
        assertEquals(FeedBackActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> shares() {
        List<String> shares = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
            // Keeps the text before the first colon of each share log line, e.g. "not shared to
            // QQ".
            shares.add(item.msg.split(":")[0]);
        }
        return shares;
    }

    @Test
    public void eachShareTargetGoesThroughTheShareServiceWhichRefusesWithoutSignIn() {
        MainActivity chat = openChat();
        menu(chat, "分享");
        // The latest popup the app has shown is the share panel.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof CustomPopWindow);
        assertTrue(popup.isShowing());
        GridView targets = (GridView) popup.getContentView().findViewById(R.id.img_grdview);
        assertEquals(6, targets.getAdapter().getCount());
        assertEquals("腾讯微博", targets.getAdapter().getItem(5));
        // Clicks each of the six targets in turn. The panel closes, and one refusal per target is
        // logged in grid order.
        for (int i = 0; i < 6; i++) {
            targets.performItemClick(null, i, i);
        }
        assertFalse(popup.isShowing());
        assertEquals("[not shared to WEIXIN, not shared to WEIXIN_CIRCLE, not shared to QZONE, not shared to QQ, "
                + "not shared to SINA, not shared to TENCENT]", shares().toString());
        // The last toast reports error -101 for the missing authorisation.
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());

        // The log is cleared so that the direct calls below are counted alone.
        ShadowLog.clear();
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CustomPopWindow.customShare_wx(chat, "http://a.b/c", icon);
        CustomPopWindow.customShare_circle(chat, "http://a.b/c", icon);
        CustomPopWindow.customShare_QZone(chat, "http://a.b/c", icon);
        CustomPopWindow.customShare_QQ_edit(chat, "http://a.b/c", icon);
        CustomPopWindow.customShare_Sina(chat, "http://a.b/c", icon);
        // After the Sina call the latest toast is the share-start message, while after the last
        // call it is the refusal again.
        assertEquals("分享开始", ShadowToast.getTextOfLatestToast());
        CustomPopWindow.customShare_TenceWB(chat, "http://a.b/c", icon);
        // Each of the six direct calls also logs one share line.
        assertEquals(6, shares().size());
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
    }

    private static void sendFeedback(FeedBackActivity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.edit_suggestcontent)).setText(text);
        feedback.findViewById(R.id.tv_sendsuggest).performClick();
    }

    @Test
    public void feedbackNeedsTwoCharactersAndANetworkAndReachesTheService() {
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Whitespace alone counts as empty, one character is too short, and with no network the
        // send is refused; each case has its own toast.
        sendFeedback(feedback, "  ");
        assertEquals("请输入要反馈的信息！", ShadowToast.getTextOfLatestToast());
        sendFeedback(feedback, "a");
        assertEquals("请不要少于两个字，谢谢理解！", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back after the offline case.
        Object network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendFeedback(feedback, "ab");
        assertEquals("请先检查网络！", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo((android.net.NetworkInfo) network);

        sendFeedback(feedback, "ab");
        // On success the screen finishes itself, so the test waits for that before checking the
        // toast and what the stub server received.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback.contains("ab"));
    }

    /** Records what the WeChat API hands over. */
    public static class RecordingEntry extends WXEntryActivity {
        /**
         * Static so the test can read it after the activity is built; it holds the last response
         * handed to any instance.
         */
        static BaseResp resp;

        @Override
        public void onResp(BaseResp paramBaseResp) {
            resp = paramBaseResp;
            // super still runs, so the base class handles the response as it would without the
            // recording.
            super.onResp(paramBaseResp);
        }
    }

    @Test
    public void theWeChatCallbackHandsItsResultOnAndCloses() {
        // The response is built from these extras: command type 2 and error code -2, and the code
        // must reach onResp unchanged.
        Intent result = new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", -2);
        WXEntryActivity entry = Robolectric.buildActivity(RecordingEntry.class, result).setup().get();
        assertEquals(-2, RecordingEntry.resp.errCode);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void everyScreenReportsResumeAndPauseToStatistics() {
        // The viewer is given a path extra that points at the stub's beauty.png.
        Intent path = new Intent().putExtra("path", server.serviceUrl().replace("Service.asmx", "files/beauty.png"));
        List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
        screens.add(Robolectric.buildActivity(MainActivity.class));
        screens.add(Robolectric.buildActivity(FeedBackActivity.class));
        screens.add(Robolectric.buildActivity(ManagerActivity.class));
        screens.add(Robolectric.buildActivity(TeachAddActivity.class));
        screens.add(Robolectric.buildActivity(MediaPlayerSurfaceActivity.class, path));
        screens.add(Robolectric.buildActivity(StartActivity.class));
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen is created, started and resumed, then paused, and the log is read after
            // each one.
            screen.setup().pause();
            String name = screen.get().getClass().getSimpleName();
            List<String> reports = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
                reports.add(item.msg);
            }
            // The log is not cleared between screens, so earlier screens' lines stay; the check
            // requires both of this screen's entries, matched by simple class name.
            assertTrue(reports.toString(), reports.contains("onResume " + name) && reports.contains("onPause " + name));
        }
    }
}
