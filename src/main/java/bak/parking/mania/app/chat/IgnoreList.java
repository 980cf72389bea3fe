/*
 * Keeps one ignored flag per chat user in the SQLite table ignore_list of its own database file,
 * which SQLiteOpenHelper creates on first open. The writers set the flag to 1 or 0, and isIgnored
 * counts the rows whose flag is 1.
 */
package bak.parking.mania.app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat users the user has ignored, one row per user id with an ignored flag.
 */
public final class IgnoreList extends SQLiteOpenHelper
{
	public IgnoreList(Context context)
	{
		super(context, "ignore.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE ignore_list (user_id TEXT, ignored INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public Cursor queryIgnore(String userId)
	{
		// The caller must close the returned cursor.
		return getReadableDatabase().query("ignore_list", null, "user_id = ?", new String[] { userId }, null, null, null);
	}

	public long insertIgnore(String userId)
	{
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("ignored", 1);
		// Adds a row even when the user already has one. Duplicates do not change isIgnored, which
		// only counts matches, and updates change every matching row.
		return getWritableDatabase().insert("ignore_list", null, values);
	}

	public int updateIgnore(String userId)
	{
		ContentValues values = new ContentValues();
		values.put("ignored", 1);
		// Changes only existing rows and returns 0 when the user has no row, so the first ignore
		// needs insertIgnore.
		return getWritableDatabase().update("ignore_list", values, "user_id = ?", new String[] { userId });
	}

	public int clearIgnore(String userId)
	{
		ContentValues values = new ContentValues();
		values.put("ignored", 0);
		// For a user with no row nothing changes and 0 is returned; isIgnored is false for that
		// user either way.
		return getWritableDatabase().update("ignore_list", values, "user_id = ?", new String[] { userId });
	}

	public boolean isIgnored(String userId)
	{
		Cursor cursor = getReadableDatabase().query("ignore_list", null, "user_id = ? AND ignored = 1", new String[] { userId }, null, null, null);
		// True when at least one row of this user has the flag set to 1.
		boolean ignored = cursor.getCount() > 0;
		cursor.close();
		return ignored;
	}
}
