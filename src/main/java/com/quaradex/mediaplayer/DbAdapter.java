package com.quaradex.mediaplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The playlist store: one table of entries keyed by name, each with its text in "tracks".
 * Holds the playlist index (entry "playlist") and each playlist's flags and titles.
 */
public class DbAdapter
{
	private static final String DATABASE_NAME    = "mediaplayer.db";
	private static final String DATABASE_TABLE   = "entries";
	private static final int    DATABASE_VERSION = 1;
	private static final String KEY_NAME         = "name";
	private static final String KEY_TRACKS       = "tracks";
	
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("create table " + DATABASE_TABLE + " (" + KEY_NAME + " text primary key, "
						+ KEY_TRACKS + " text not null);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
	
	public DbAdapter(Context ctx)
	{
		mCtx = ctx;
	}
	
	public DbAdapter open()
	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		mDbHelper.close();
	}
	
	public long createEntry(String name, String tracks)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_TRACKS, tracks);
		return mDb.insert(DATABASE_TABLE, null, values);
	}
	
	// The cursor is already on the entry's row; getCount() is 0 when there is none.
	public Cursor fetchEntry(String name)
	{
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] {KEY_NAME, KEY_TRACKS},
									KEY_NAME + " = ?", new String[] {name}, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	// False when no entry has that name.
	public boolean updateEntry(String name, String tracks)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_TRACKS, tracks);
		return mDb.update(DATABASE_TABLE, values, KEY_NAME + " = ?", new String[] {name}) > 0;
	}
	
	public void deleteEntry(String name)
	{
		mDb.delete(DATABASE_TABLE, KEY_NAME + " = ?", new String[] {name});
	}

}
