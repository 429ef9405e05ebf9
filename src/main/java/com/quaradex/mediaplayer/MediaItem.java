package com.quaradex.mediaplayer;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One audio or video item of the device's media store.
 */
public class MediaItem
{
	private long id;
	private String title;
	private long albumId;
	private boolean audio;
	
	MediaItem(long id, String artist, String title, String album, long albumId, long duration, boolean audio)
	{
		this.id = id;
		this.title = title;
		this.albumId = albumId;
		this.audio = audio;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public boolean isAudio()
	{
		return audio;
	}
	
	public long getAlbumId()
	{
		return albumId;
	}
	
	// The content Uri handed to MediaPlayer: the id appended to the audio or the video table.
	public Uri getURI()
	{
		return ContentUris.withAppendedId(audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
												: MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
	}

}
