/*
 * Robolectric tests of the teach screen, the manager list and taught answers in the chat, all
 * using the same question-answer table read through MySQLiteOpenHelper. save fills both fields of
 * TeachAddActivity and presses save, and each outcome is read from the latest toast. Opened
 * without an intent, the teach screen adds new pairs; opened with the manager's intent, it edits
 * the chosen pair and reports duplicates with its own message.
 */
package com.selvibex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvibex.it.util.MySQLiteOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Teaching answers, the teach manager and taught answers in the chat. */
public class TeachTest extends AppTestBase {

    /**
     * Gives no result of its own; callers read ShadowToast and the fields after each call.
     */
    private static void save(TeachAddActivity teach, String question, String answer) {
        ((EditText) teach.findViewById(R.id.edit_question)).setText(question);
        ((EditText) teach.findViewById(R.id.edit_answer)).setText(answer);
        teach.findViewById(R.id.btn_save).performClick();
    }

    /**
     * A null intent opens the screen for adding a new pair.
     */
    private static TeachAddActivity openTeach(Intent intent) {
        return Robolectric.buildActivity(TeachAddActivity.class, intent).setup().get();
    }

    @Test
    public void savingAPairChecksBothFieldsAndRefusesATaughtQuestion() {
        TeachAddActivity teach = openTeach(null);
        // A question of only a space counts as empty, and an empty answer is refused with its own
        // message.
        save(teach, " ", "蓝色");
        assertEquals("请输入要问的问题!", ShadowToast.getTextOfLatestToast());
        save(teach, "天空是什么颜色", "");
        assertEquals("请输入相应的答案!", ShadowToast.getTextOfLatestToast());
        save(teach, "天空是什么颜色", "蓝色");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // A successful save clears the question field.
        assertEquals("", ((EditText) teach.findViewById(R.id.edit_question)).getText().toString());
        // A taught question is refused even with a different answer, and the first answer stays.
        save(teach, "天空是什么颜色", "灰色");
        assertEquals("已存在该问题,不需要重复提交!", ShadowToast.getTextOfLatestToast());

        MainActivity chat = openChat();
        type(chat, "天空是什么颜色");
        // Row 0 holds the greeting, so the question and the taught answer are rows 1 and 2.
        assertTrue(screen(chat).get(1).contains("我 天空是什么颜色"));
        assertTrue(screen(chat).get(2).contains("机器人 蓝色"));
    }

    @Test
    public void theManagerListsDeletesAndOpensPairsForEditing() {
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // With no pairs, the manager shows the prompt and hides the list.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_prompt).getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.list_manager).getVisibility());

        TeachAddActivity teach = openTeach(null);
        save(teach, "一加一", "二");
        save(teach, "你几岁", "三岁");
        save(teach, "你是谁", "机器人");
        // A new manager is built so that its list holds the three saved pairs, in the order they
        // were saved.
        manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.list_manager);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown(list.getAdapter().getView(1, null, list)).contains("你几岁 三岁"));

        View toggle = manager.findViewById(R.id.tv_manamger_list);
        // The top button switches to delete mode, which changes its background and gives each row
        // a delete button.
        toggle.performClick();
        assertEquals(R.drawable.btn_teach_delete_ok_bg_selector, shadowOf(toggle.getBackground()).getCreatedFromResId());
        list = (ListView) manager.findViewById(R.id.list_manager);
        View row = list.getAdapter().getView(0, null, list);
        View delete = row.findViewById(R.id.tv_delete_right);
        assertEquals(R.drawable.btn_teach_delete_list_item_bg_selector, shadowOf(delete.getBackground()).getCreatedFromResId());
        delete.performClick();
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
        // A deleted question reads back as an entity with a null answer, not as null.
        assertNull(db.getTeach("一加一").getAnswer());
        toggle.performClick();
        assertEquals(R.drawable.btn_delete_top_teach_list_bg_selector, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // After the deletion, row 0 is "你几岁"; choosing it finishes the manager and opens the teach
        // screen with that pair.
        list.performItemClick(null, 0, 0);
        assertTrue(manager.isFinishing());
        Intent edit = shadowOf(manager).getNextStartedActivity();
        teach = openTeach(edit);
        assertEquals("你几岁", ((EditText) teach.findViewById(R.id.edit_question)).getText().toString());
        assertEquals("三岁", ((EditText) teach.findViewById(R.id.edit_answer)).getText().toString());
        // In edit mode, saving the unchanged pair gets a different duplicate message than in add
        // mode.
        save(teach, "你几岁", "三岁");
        assertEquals("已存在，不需要重复添加!", ShadowToast.getTextOfLatestToast());
        save(teach, "你几岁", "四岁");
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("四岁", db.getTeach("你几岁").getAnswer());
        // Changing the question moves the pair: the old question no longer has an answer, and the
        // new one has "四岁".
        save(teach, "你多大了", "四岁");
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertNull(db.getTeach("你几岁").getAnswer());
        assertEquals("四岁", db.getTeach("你多大了").getAnswer());
    }
}
