/*
 * Serves the device's media store to the tests. The audio and video calls append rows whose ids
 * are counted together, and each item is registered with Robolectric's MediaPlayer so that its
 * content Uri can be played. Queries return the audio rows for the audio table and the video rows
 * otherwise.
 */
package com.quaradex.mediaplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media store for the tests: the audio and video rows they add, each also described to
 * Robolectric's MediaPlayer so that it can be played.
 */
public class MediaProvider extends ContentProvider
{
	/**
	 * The column order matches the Object[] rows that add builds.
	 */
	private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.ARTIST,
			MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
			MediaStore.MediaColumns.DURATION};
	private final List<Object[]> audio = new ArrayList<Object[]>();
	private final List<Object[]> video = new ArrayList<Object[]>();
	/**
	 * Both tables share this counter, so installing audio, video, audio gives ids 1, 2, 3. A fresh
	 * install starts at 1 again.
	 */
	private long nextId = 1;

	static MediaProvider install()
	{
		return Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
	}

	MediaProvider audio(String title)
	{
		add(audio, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title);
		return this;
	}

	MediaProvider video(String title)
	{
		add(video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, title);
		return this;
	}

	private void add(List<Object[]> rows, Uri table, String title)
	{
		long id = nextId++;
		// The album id is 100 plus the item id, e.g. 102 for id 2, and the duration is 60000 ms.
		rows.add(new Object[] {id, "Artist", title, "Album", 100 + id, 60000});
		Uri item = Uri.withAppendedPath(table, String.valueOf(id));
		// Robolectric's MediaPlayer needs media info for each data source. This item lasts 60000
		// ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), item),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor rows = new MatrixCursor(COLUMNS);
		// Projection, selection and sort order are ignored, and any Uri other than the audio table
		// gets the video rows.
		for (Object[] row : uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? audio : video)
			rows.addRow(row);
		return rows;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
