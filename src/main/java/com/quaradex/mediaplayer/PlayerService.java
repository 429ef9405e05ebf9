/*
 * A background service that continues audio playback of a playlist after Player hands it over.
 * onStartCommand reads the playlist name, start index, start time and paused flag from the intent.
 * It then posts an ongoing notification that reopens Player and prepares the track synchronously.
 * When a track completes, playback moves on and skips video items. Player binds through
 * LocalBinder to read curIdx, the position, paused and playListName, and then stops the service.
 */
package com.quaradex.mediaplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.MediaController;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class PlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl {
	final String TAG = "PlayerService";
	/**
	 * A separate static player from Player's field of the same name.
	 */
	public static MediaPlayer mMediaPlayer;
	private final IBinder mBinder = new LocalBinder();
	MediaItem item; 
	public String playListName;
	List<String> playList;
	public int curIdx;
	private NotificationManager nm;
	private boolean isAudio=false;
	private int startOffset=0;
	public boolean paused = false;
	String mLooping = ApplicationConstants.AUTOLOOP_OFF;
	String mShuffle = ApplicationConstants.SHUFFLE_OFF;
	private Map<String, MediaItem> map;
	private MediaRetrieve mediaRetrieve;
	public int shfIdx;
	private PhoneStateListener phoneStateListener;

	/**
	 * Gives bound clients in the same process direct access to this service instance.
	 */
	public class LocalBinder extends Binder {
		PlayerService getService() {
	            return PlayerService.this;
	    }
	}
	
    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

	@Override
	public void onCreate() {
	    super.onCreate();

	    mediaRetrieve = MediaRetrieve.getMediaRetriever(getContentResolver());

		mMediaPlayer = new MediaPlayer();
		        
	    // A call pauses playback if it is playing. Idle resumes whenever paused is true.
	    phoneStateListener = new PhoneStateListener() {
    	    @Override
    	    public void onCallStateChanged(int state, String incomingNumber) {
    	    	
    	        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
    	        	if (isPlaying()) pause();
    	        }
    	        else {
    	            if (state == TelephonyManager.CALL_STATE_IDLE) {
    	            	// call ended: resume if paused
    	            	if (!isPlaying() && paused) start();
    	            }
    	        }
    	        super.onCallStateChanged(state, incomingNumber);
    	    }
    	};
    	TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	if(mgr != null) {
    	    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	}
    	
    	nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any notification left with the shared id.
		nm.cancel(ApplicationConstants.nmId);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();

		nm.cancel(ApplicationConstants.nmId);
		releaseMediaPlayer(); 
    	TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	if(mgr != null) {
    	    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    	}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		// The playlist, offset and pause flag are set before playMedia, because preparePlayer
		// reads them.
		Bundle extras = intent.getExtras();
//  get configuration first
		playListName = extras.getString(ApplicationConstants.PLAYLIST_NAME);
		playList = mediaRetrieve.retrieveFiles(playListName);
		// The first two entries are the loop and shuffle settings, as in Player.
		mLooping = playList.remove(0);
		mShuffle = playList.remove(0);

		startOffset = extras.getInt("startTime");
		paused = extras.getBoolean("paused");
		map = mediaRetrieve.getMediaMap();
		setupNotification();
		
        // Recreates the player if changeTrack released it at the end of an earlier playlist.
        if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer();
		playMedia(extras.getInt("startIndex"));
		

		// The service is not restarted automatically if the system kills it.
		return START_NOT_STICKY; 
	}
	
	/**
	 * Replaces the notification with an ongoing one that reopens Player as single-top with
	 * JOB_RESUME_FROM_SERVICE. FLAG_CANCEL_CURRENT replaces any earlier pending intent.
	 */
	private void setupNotification() {
		nm.cancel(ApplicationConstants.nmId);
		
		Intent intent = new Intent(this, Player.class);
		intent.putExtra(ApplicationConstants.JOB_CATEGORY, ApplicationConstants.JOB_RESUME_FROM_SERVICE);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
        String contentTitle = this.getString(R.string.app_name_nospace);
        String contentText = "running in background...";
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_vp);
        float multiplier = 0.4F;
		// The large icon is scaled to 40%; for example, a 192-pixel side becomes 76.
		largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) (largeIcon.getWidth()*multiplier), (int) (largeIcon.getHeight()*multiplier), false);
		
		NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_vp)
		        .setLargeIcon(largeIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing(true);
		mBuilder.setContentIntent(pi);

		nm.notify(ApplicationConstants.nmId, mBuilder.build());
    }

	/**
	 * Clamps an index past the end to the last entry. Only audio is prepared; a video index leaves
	 * the player idle.
	 */
	void playMedia(int startIdx) {					// play the passed index
        if (playList != null) {
        	if (startIdx>=playList.size()) startIdx = playList.size()-1;
        	item = map.get(playList.get(startIdx));
    		if (item.getTitle().equals(playList.get(startIdx))) {
    			isAudio = item.isAudio();
    			curIdx = startIdx;
    			if (isAudio)	preparePlayer(item.getURI());
    		}
        }
	}

    /**
     * Prepares synchronously, seeks to the handed-over offset, and starts unless the intent said
     * paused.
     */
    void preparePlayer(Uri _uri) {
    	mMediaPlayer.reset();

        try {
            mMediaPlayer.setDataSource(this, _uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mMediaPlayer.prepare();
			mMediaPlayer.seekTo(startOffset);
			if (!paused) mMediaPlayer.start();
		}
		catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Cannot play " + item.getTitle(), Toast.LENGTH_SHORT).show();
		}
        
    	mMediaPlayer.setOnCompletionListener(this);
    	// Cleared even after a failure, so later tracks start from zero.
    	startOffset = 0;
    }

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return (mMediaPlayer==null? 0 : mMediaPlayer.getCurrentPosition());
	}

	@Override
	public int getDuration() {
		return (mMediaPlayer==null? 0 : mMediaPlayer.getDuration());
	}

	@Override
	public int getAudioSessionId() {
		return (mMediaPlayer==null? 0 : mMediaPlayer.getAudioSessionId());
	}

	@Override
	public boolean isPlaying() {
		return (mMediaPlayer==null? false : mMediaPlayer.isPlaying());
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			paused = true;
		}
	}

	@Override
	public void seekTo(int msec) {
		if (mMediaPlayer != null) mMediaPlayer.seekTo(msec);
	}

	@Override
	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
			paused = false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		changeTrack(true);
	}
	
	/**
	 * Keeps advancing until it reaches an audio item. An index at or past the end releases the
	 * player, which stops playback but leaves the service running.
	 */
	private void changeTrack(boolean next) {
		do {
    		curIdx = ApplicationConstants.getNextIndex(curIdx, next, mLooping.equals(ApplicationConstants.AUTOLOOP_ON), mShuffle.equals(ApplicationConstants.SHUFFLE_ON));
    		if (curIdx >= playList.size()) {
    				releaseMediaPlayer();
    				return;
    		} 
    		item = map.get(playList.get(curIdx));
    		isAudio = item.isAudio();
		} while (!isAudio);
		preparePlayer(item.getURI());
	}

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    
}
