/*
 * Tests MySQLiteOpenHelper directly: chat-history paging and the teach table's rule of one answer
 * per question. texts joins message texts in list order, so each expected string shows both which
 * rows came back and their order.
 */
package com.selvibex.it.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.entity.TeachEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteOpenHelperTest {
    private final MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());

    private static String texts(List<ChatMsg> list) {
        StringBuilder sb = new StringBuilder();
        for (ChatMsg msg : list) {
            sb.append(msg.getText());
        }
        return sb.toString();
    }

    @Test
    public void historyPagesRunNewestFirstAndOlderPagesOldestFirst() {
        for (int i = 1; i <= 7; i++) {
            ChatMsg msg = new ChatMsg();
            msg.setText("" + i);
            db.insertChatMsg(msg);
        }
        // Seven messages give the newest five, newest first: "76543".
        assertEquals("76543", texts(db.getHistoryChatRecord()));
        // The first argument is the count and the second how many newest rows to skip: (5, 5)
        // skips 7 to 3 and returns only the 2 left, oldest first, "12"; (3, 2) skips 7 and 6 and
        // returns 5, 4, 3 as "345".
        assertEquals("12", texts(db.getChatMsgForIndex(5, 5)));
        assertEquals("345", texts(db.getChatMsgForIndex(3, 2)));
        // Deleting all returns the number of rows removed.
        assertEquals(7, db.deleteAllChatMsg());
        assertEquals("", texts(db.getHistoryChatRecord()));
    }

    private static TeachEntity pair(String question, String answer) {
        TeachEntity teach = new TeachEntity();
        teach.setQuestion(question);
        teach.setAnswer(answer);
        return teach;
    }

    @Test
    public void aQuestionIsTaughtOnceAndAnEditCannotTakeAnotherOnesQuestion() {
        // A new question gives a positive row id; the same question again gives -1 and keeps the
        // first answer.
        assertTrue(db.insertTeach(pair("早上好", "早")) > 0);
        assertTrue(db.insertTeach(pair("晚安", "好梦")) > 0);
        assertEquals(-1, db.insertTeach(pair("早上好", "早安")));
        assertEquals("早", db.getTeach("早上好").getAnswer());
        // Matching is exact: "早上" is not a match for "早上好", and it reads back with a null answer.
        assertNull(db.getTeach("早上").getAnswer());

        // An edit that would take another pair's question, or that targets a question not stored,
        // changes 0 rows. A valid rename changes 1, after which the old question deletes 0 rows.
        assertEquals(0, db.updateTeach(pair("晚安", "早"), "早上好"));
        assertEquals(0, db.updateTeach(pair("中午好", "午安"), "下午好"));
        assertEquals(1, db.updateTeach(pair("中午好", "午安"), "早上好"));
        assertEquals(2, db.getSelectTeach().size());
        assertEquals(0, db.deleteTeach("早上好"));
        assertEquals(1, db.deleteTeach("中午好"));
    }
}
