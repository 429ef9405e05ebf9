/*
 * Reads music and video entries from the device media store and merges them with playlists kept
 * through DbAdapter. Each retrieveFiles call rebuilds both the title list and the title-to-item
 * map. It returns a list whose first two entries are the loop and shuffle flags, followed by
 * titles. For a named playlist it also rewrites the stored entry without titles no longer on the
 * device, so setDbHandler must be called before any playlist other than All Media is retrieved.
 */
package com.quaradex.mediaplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaRetrieve 
{
	final String 					 TAG 		    = "MediaRetriever";
	private ContentResolver 		 mContentResolver;
	private static MediaRetrieve 	 mediaRetrieve;
	/**
	 * Keyed by title, so items sharing a title keep only the one fetched last (videos come after
	 * audio), while mTitles lists every one.
	 */
	public  Map<String, MediaItem> 	 mediaMap;
	public  List<String> 		     mTitles; 
	private DbAdapter				 mDbHandle;
	
	// Sets content resolver
	private MediaRetrieve(ContentResolver cr)
	{
		mContentResolver = cr;
	}
	
	/**
	 * The first call fixes the resolver, and later calls return the same instance and ignore their
	 * argument.
	 */
	public static MediaRetrieve getMediaRetriever(ContentResolver cntres)
	{
        if (mediaRetrieve == null) 
        {
        	mediaRetrieve = new MediaRetrieve(cntres);
        }
        return mediaRetrieve;
    }

	public Map<String, MediaItem> getMediaMap() 
	{
		return mediaMap;
	}
	
	public List<String> getTitles() 
	{
		return mTitles;
	}
	
	public void setDbHandler(DbAdapter mDbHandle) 
	{
		this.mDbHandle = mDbHandle;
	}
	
	/**
	 * Rebuilds the lists just to look up one item. Position indexes the returned list, where
	 * entries 0 and 1 are the loop and shuffle flags, so the first track is at position 2.
	 */
	public boolean mediaTypeAudio(String playList_name, int position)
	{
		// Creates the list from database
		List<String> playList = retrieveFiles(playList_name);
		return mediaMap.get(playList.get(position)).isAudio();
	}
	
	public List<String> retrieveFiles(String playList_name)
	{
		mTitles   = new ArrayList<String> ();
		mediaMap  = new HashMap<String, MediaItem>();
		List<String> tracks_from_db;
		
		// Fetching audio
		fetchAudio();
		
		// Fetching video
		fetchVideo();

		// Playlists
		if(!playList_name.equals(ApplicationConstants.ALL_MEDIA))
		{
			// Fetch playlist entry from database
			Cursor mCursor = mDbHandle.fetchEntry(playList_name);
			
			// An entry exists in the database and the mCursor points to it
			if(mCursor.getCount() == 1)
			{
				// Parse the track field string
				String track_string 		   = mCursor.getString(mCursor.getColumnIndex("tracks"));
				mCursor.close();
				// Stored strings end with the splitter, e.g. "on;off;a;b;", which splits into on,
				// off, a, b because split drops trailing empty strings.
				String[] tracks_from_db_tmp    = track_string.split(ApplicationConstants.TRACK_SPLITTER);
				tracks_from_db				   = new ArrayList<String>(Arrays.asList(tracks_from_db_tmp));
				
				// Default loop and shuffle settings
				String mLooping  = ApplicationConstants.AUTOLOOP_OFF;
				String mShuffle  = ApplicationConstants.SHUFFLE_OFF;
				
				// Retrieving loop and shuffle parameters
				if((tracks_from_db.size() >0) && (tracks_from_db.get(0).equals(ApplicationConstants.AUTOLOOP_OFF) || 
												  tracks_from_db.get(0).equals(ApplicationConstants.AUTOLOOP_ON))) 
				{
					mLooping = tracks_from_db.remove(0);
				}
				
				if((tracks_from_db.size() >0) && (tracks_from_db.get(0).equals(ApplicationConstants.SHUFFLE_OFF) || 
						  tracks_from_db.get(0).equals(ApplicationConstants.SHUFFLE_ON))) 
				{
					mShuffle = tracks_from_db.remove(0);
				}
				
				// At this point tracks_from_db contains names of songs
				for(String name : tracks_from_db_tmp)
                {
					// Drop tracks that are no longer available on the device
                    if(!mTitles.contains(name))
                    {
                    	tracks_from_db.remove(name);
                	}
                }
				
				// Surviving tracks get the loop and then the shuffle flag in front, the same
				// layout the All Media branch builds.
				mTitles = new ArrayList<String> (tracks_from_db);
				
				mTitles.add(0, mShuffle);
				mTitles.add(0, mLooping);
		        
				// Store the cleaned-up playlist
				updateDB(playList_name, mTitles);
			}
			else
			{
				mCursor.close();
				// A playlist name without exactly one matching entry yields null rather than a
				// list.
				return null;
			}
		}
		else // All media: titles are already fetched, prepend default loop and shuffle settings
		{
			mTitles.add(0, ApplicationConstants.SHUFFLE_OFF);
			mTitles.add(0, ApplicationConstants.AUTOLOOP_OFF);
		}
		
		return mTitles;
	}

	/**
	 * Puts the splitter after each name, so [off, on, a] becomes "off;on;a;", the form
	 * retrieveFiles splits. Lists from retrieveFiles always hold the two flags, so the empty case
	 * never comes from there.
	 */
	private void updateDB(String playList_name, List<String> mTitles) 
	{
		// Creating string to insert into database
		String tracks = "";
		for (String name: mTitles)
        {
       	 	tracks += name+ApplicationConstants.TRACK_SPLITTER;
        }
		
		if(mTitles.size()==0) tracks = ApplicationConstants.TRACK_SPLITTER;
		
		mDbHandle.updateEntry(playList_name, tracks);
	}

	private void fetchAudio()
	{
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		
		// Only rows whose IS_MUSIC column is 1 are read.
		Cursor cur = mContentResolver.query(uri, null,
				android.provider.MediaStore.Audio.Media.IS_MUSIC + " = 1",
				null, null);
		if (cur != null) 
		{
			if (cur.moveToFirst()) 
			{
				// Indicates an audio
				boolean audio = true;
				
				// Fetching data
				int artistColumn = cur
						.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ARTIST);
				int titleColumn = cur
						.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE);
				int albumColumn = cur
						.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM);
				int albumId = cur
						.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID);
				int durationColumn = cur
						.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DURATION);
				int idColumn  = cur
				.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns._ID);

				do 
				{
					MediaItem item = new MediaItem(
							cur.getLong(idColumn),
							cur.getString(artistColumn),
							cur.getString(titleColumn),
							cur.getString(albumColumn),
							cur.getLong(albumId),
							cur.getLong(durationColumn),
							audio);

					mTitles.add(item.getTitle());
					mediaMap.put(item.getTitle(), item);
				} while (cur.moveToNext());
			}
			// Closed whether or not the cursor had any rows.
			cur.close();
		}
	}

	private void fetchVideo()
	{
		Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// No selection is given, so every video row in external storage is read.
		Cursor cur = mContentResolver.query(uri, null,null,null, null);
		if (cur != null) 
		{
			if (cur.moveToFirst()) 
			{
				
				// Indicates a video
				boolean audio = false;
				
				// Fetching data
				int artistColumn = cur
						.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.ARTIST);
				int titleColumn = cur
						.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.TITLE);
				int albumColumn = cur
						.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.ALBUM);
				int durationColumn = cur
						.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DURATION);
				int idColumn  = cur
				.getColumnIndex(android.provider.MediaStore.Video.VideoColumns._ID);
				do 
				{
					// Videos get album id 0, since no album id column is read for them.
					MediaItem item = new MediaItem(
							cur.getLong(idColumn),
							cur.getString(artistColumn),
							cur.getString(titleColumn),
							cur.getString(albumColumn),
							0,
							cur.getLong(durationColumn),
							audio);
					
					mTitles.add(item.getTitle());
					mediaMap.put(item.getTitle(), item);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}	
	
	public ContentResolver getContentResolver() {
		return mContentResolver;
	}
}
