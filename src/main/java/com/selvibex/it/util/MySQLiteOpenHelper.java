package com.selvibex.it.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.entity.TeachEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's database: the chat history and the taught question/answer pairs. StartActivity copies
 * it from the asset intelligentrobot.mp3, which holds the same tables.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	/** Messages in the first page of the chat history. */
	private static final int PAGE_SIZE = 5;

	public MySQLiteOpenHelper(Context context) {
		super(context, Common.getDbName(), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chat_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, date TEXT,"
				+ " layout_id INTEGER, msg_type TEXT, img_path TEXT)");
		db.execSQL("CREATE TABLE teach (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT UNIQUE, answer TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is one version of the schema so far.
	}

	/** The newest page of messages, newest first. */
	public List<ChatMsg> getHistoryChatRecord() {
		return queryChatMsg(PAGE_SIZE, 0);
	}

	/** The count messages older than the newest offset ones, oldest first. */
	public List<ChatMsg> getChatMsgForIndex(int count, int offset) {
		List<ChatMsg> list = queryChatMsg(count, offset);
		Collections.reverse(list);
		return list;
	}

	private List<ChatMsg> queryChatMsg(int count, int offset) {
		List<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT text, date, layout_id, msg_type, img_path FROM chat_msg ORDER BY id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(count), String.valueOf(offset) });
		while (cursor.moveToNext()) {
			ChatMsg msg = new ChatMsg();
			msg.setText(cursor.getString(0));
			msg.setDate(cursor.getString(1));
			msg.setLayoutID(cursor.getInt(2));
			msg.setMsg_type(cursor.getString(3));
			msg.setImg_path(cursor.getString(4));
			list.add(msg);
		}
		cursor.close();
		return list;
	}

	public long insertChatMsg(ChatMsg msg) {
		ContentValues values = new ContentValues();
		values.put("text", msg.getText());
		values.put("date", msg.getDate());
		values.put("layout_id", msg.getLayoutID());
		values.put("msg_type", msg.getMsg_type());
		values.put("img_path", msg.getImg_path());
		return getWritableDatabase().insert("chat_msg", null, values);
	}

	/** Deletes every message and returns how many there were. */
	public int deleteAllChatMsg() {
		return getWritableDatabase().delete("chat_msg", "1", null);
	}

	public List<TeachEntity> getSelectTeach() {
		List<TeachEntity> list = new ArrayList<TeachEntity>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT question, answer FROM teach ORDER BY id", null);
		while (cursor.moveToNext()) {
			TeachEntity teach = new TeachEntity();
			teach.setQuestion(cursor.getString(0));
			teach.setAnswer(cursor.getString(1));
			list.add(teach);
		}
		cursor.close();
		return list;
	}

	/** The pair for exactly this question; its answer is null when it was never taught. */
	public TeachEntity getTeach(String question) {
		TeachEntity teach = new TeachEntity();
		teach.setQuestion(question);
		Cursor cursor = getReadableDatabase().rawQuery("SELECT answer FROM teach WHERE question = ?",
				new String[] { question });
		if (cursor.moveToFirst()) {
			teach.setAnswer(cursor.getString(0));
		}
		cursor.close();
		return teach;
	}

	/** The new row's id, or -1 when the question is already taught. */
	public long insertTeach(TeachEntity teach) {
		return getWritableDatabase().insertWithOnConflict("teach", null, teachValues(teach),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Rows updated: 0 when oldQuestion is not taught or the new question already is. */
	public int updateTeach(TeachEntity teach, String oldQuestion) {
		return getWritableDatabase().updateWithOnConflict("teach", teachValues(teach), "question = ?",
				new String[] { oldQuestion }, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public int deleteTeach(String question) {
		return getWritableDatabase().delete("teach", "question = ?", new String[] { question });
	}

	private ContentValues teachValues(TeachEntity teach) {
		ContentValues values = new ContentValues();
		values.put("question", teach.getQuestion());
		values.put("answer", teach.getAnswer());
		return values;
	}
}
