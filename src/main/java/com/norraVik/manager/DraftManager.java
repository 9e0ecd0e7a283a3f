package com.norraVik.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norraVik.misc.Logger;

/**
 * Keeps the unsent text of each chat in the local database (table "draft", one row per chat hash
 * key), so that it outlives the process; the chat screen writes it each time it is left.
 */
public class DraftManager {
	private static final String DB_NAME = "draft.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "draft";

	private DraftHelper m_helper = null;

	/**
	 * Stores content as the draft of the chat hashKey at the current time; empty or null content
	 * deletes the chat's draft. Ignored without a key.
	 */
	public synchronized void saveDraftToDb(Context context, String hashKey, String content) {
		if (hashKey == null) {
			return;
		}
		if (m_helper == null) {
			m_helper = new DraftHelper(context.getApplicationContext());
		}
		SQLiteDatabase db = m_helper.getWritableDatabase();
		if (content == null || content.length() == 0) {
			db.delete(TABLE, "hash_key = ?", new String[] { hashKey });
		} else {
			ContentValues values = new ContentValues();
			values.put("hash_key", hashKey);
			values.put("content", content);
			values.put("time", System.currentTimeMillis());
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		Logger.debug("DraftManager saved draft of " + hashKey + ": " + content);
	}

	private static class DraftHelper extends SQLiteOpenHelper {
		DraftHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (hash_key TEXT PRIMARY KEY, content TEXT NOT NULL, time INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
