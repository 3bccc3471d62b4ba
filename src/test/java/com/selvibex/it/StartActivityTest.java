/*
 * Robolectric tests for the start screen, which copies the chat database on first start behind a
 * progress dialog and then opens the chat. launch builds StartActivity, waits until it finishes,
 * checks that the intent it started targets MainActivity and returns that intent. The database
 * file is found from Common's path and name, and its length shows whether the copy ran.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.selvibex.it.util.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class StartActivityTest extends AppTestBase {

    private static Intent launch() {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return start.isFinishing();
            }
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartCopiesTheDatabaseThenOpensTheChatAndLaterStartsSkipTheCopy() {
        launch();
        // The latest dialog is the copy's ProgressDialog, and it is already closed once the start
        // screen has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        File db = new File(Common.getDbPath(RuntimeEnvironment.getApplication()) + Common.getDbName());
        assertTrue(db.length() > 0);

        MainActivity chat = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        // The second start shows no new dialog, so the latest one is still the first start's: the
        // copy was skipped.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        // Row 0 of a new chat is the greeting.
        assertTrue(screen(chat).get(0).contains("您好，随时为您服务！"));
    }

    @Test
    public void aFailedCopyClosesItsDialogAndIsTriedAgainOnTheNextStart() throws Exception {
        // A folder where the database file goes makes the copy fail.
        File db = new File(Common.getDbPath(RuntimeEnvironment.getApplication()) + Common.getDbName());
        // A child file makes the database path an occupied folder.
        assertTrue(new File(db, "in-the-way").mkdirs());
        launch();
        // Even after the failed copy, the start screen closes its dialog and still opens the chat.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Removing the child and then the folder clears the path, and the next start copies the
        // database again.
        assertTrue(new File(db, "in-the-way").delete() && db.delete());
        launch();
        assertTrue(db.length() > 0);
    }
}
