package com.norraVik.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local SQLite store of the main process; the database is opened when first needed.
 */
public class DataBase {
	private final Context m_context;
	private static final String DB_NAME = "implayer.db";

	private SQLiteDatabase m_db = null;

	public DataBase(Context context) {
		m_context = context.getApplicationContext();
	}

	public synchronized void open() {
		if (m_db == null) {
			m_db = m_context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
	}
}
