/*
 * An Android activity that plays a playlist of audio and video items through a MediaPlayer. Video
 * is drawn on one surface; for audio, album art and an ad are shown on a second surface. onCreate
 * reads the playlist and picks the start item, and surfaceCreated then calls preparePlayer.
 * Playback begins only through startVideoPlayback, which onPrepared and onVideoSizeChanged both
 * guard. On pause, launchService hands the playlist, index and position to PlayerService and
 * releases the local player. On resume, the activity binds to a running service, takes its track,
 * position and pause state back, and stops it.
 */
package com.quaradex.mediaplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Player extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaController.MediaPlayerControl {
	private static final String TAG = "Player";
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Public and static, so the player is shared across Player instances. It is set to null on
	 * release, and preparePlayer creates a new one when needed.
	 */
	public static MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceView mPreview2; 
	private SurfaceHolder holder2;
	private SurfaceHolder holder;
	private MediaRetrieve mediaRetrieve;
	MediaItem item;
	private final Handler handler = new Handler();
	/**
	 * Position in milliseconds that the next startVideoPlayback seeks to, then resets to zero.
	 */
	private int startOffset = 0;
	/**
	 * Holds a "position" saved by onPause or surfaceChanged. While it is non-null, start()
	 * rebuilds the player and resumes from that position instead of just unpausing.
	 */
	private Bundle state = null;
	/**
	 * Only JOB_PLAYER loads a playlist in onCreate. Any other job leaves item null until the
	 * service's track is taken over in retirePlayerService_phase2.
	 */
	private int activityJob;
	/**
	 * Both defaults are overwritten by the first two entries of the loaded playlist.
	 */
	String mLooping = ApplicationConstants.AUTOLOOP_OFF;
	String mShuffle = ApplicationConstants.SHUFFLE_OFF;
    private MediaController mcontroller;
	private String playlistName;
	List<String> playList;
	private Map<String, MediaItem> map;
	Toast toast;
	private Runnable runControllerView;
	private int curIdx;
	/**
	 * Video playback starts only after both of these are true: the player is prepared and a
	 * non-zero video size has been reported.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Set by preparePlayer so that the next surfaceCreated callback does not prepare the same
	 * track again.
	 */
	private boolean prepareCalled = false;
	private boolean isVisible;
	private int screenWidth;
	/**
	 * True only while a phone call has paused playback. onPause then still hands playback to the
	 * service, and the end of the call resumes it.
	 */
	private boolean phonePaused=false;
	public boolean paused=false;
	private boolean isAudio=false;
	private PlayerService mBoundService;
	private boolean mIsBound = false;
	private AdView mAdView;
	private PhoneStateListener phoneStateListener;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

       setContentView(R.layout.mediaplayer);

       mediaRetrieve = MediaRetrieve.getMediaRetriever(getContentResolver());
 
       // Ringing or off-hook pauses playback only if it is playing, and marks phonePaused. Idle
       // resumes only what a call stopped. pause() also sets paused, and start() clears both
       // flags.
       phoneStateListener = new PhoneStateListener() {
    	    @Override
    	    public void onCallStateChanged(int state, String incomingNumber) {
    	    	
    	        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
    	        	if (isPlaying()) {
        	            phonePaused = true;
        	        	pause();
    	        	}
    	        }
    	        else {
    	            if (state == TelephonyManager.CALL_STATE_IDLE) {
    	            	// call ended: resume what the call paused
    	            	if (!isPlaying() && phonePaused) start();
    	            }
    	        }
    	        super.onCallStateChanged(state, incomingNumber);
    	    }
    	};
    	TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	if(mgr != null) {
    	    // Registered here and removed with LISTEN_NONE in onDestroy.
    	    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    	}
    	
    	mMediaPlayer = new MediaPlayer();
        
        mPreview = (SurfaceView) findViewById(R.id.surface);
        holder = mPreview.getHolder();
        // Both holders report to this activity, so surfaceCreated compares the holder it receives
        // to tell which surface appeared.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mPreview2 = (SurfaceView) findViewById(R.id.surface2);
        holder2 = mPreview2.getHolder();
        holder2.addCallback(this);
        
        mAdView = (AdView) findViewById(R.id.ad);

        Bundle extras = getIntent().getExtras();
        activityJob = extras.getInt(ApplicationConstants.JOB_CATEGORY);
        
        if (activityJob == ApplicationConstants.JOB_PLAYER) {
        	playlistName = extras.getString(ApplicationConstants.PLAYLIST_NAME);
    		playList = mediaRetrieve.retrieveFiles(playlistName);
    		
    		// The first two entries of the retrieved list are the loop setting and then the
    		// shuffle setting. The remaining entries are titles used as keys into map.
    		mLooping = playList.remove(0);
    		mShuffle = playList.remove(0);
    		map = mediaRetrieve.getMediaMap();
    		// Sized after the two setting entries are removed, so shuffle indexes cover only media
    		// titles.
    		ApplicationConstants.populateRandomIndexList(playList.size());
    		// Only selects the track. Preparation waits for the matching surface to be created.
    		playMedia(extras.getInt("startIndex"));
        }
    }

    /**
     * Clamps an index past the end to the last entry; for example, 9 on a five-entry list becomes
     * 4. The item is adopted only when its title equals the playlist entry; otherwise curIdx and
     * isAudio keep their old values.
     */
    void playMedia(int startIdx) {					// play the passed index
        if (playList != null) {
        	if (startIdx>=playList.size()) startIdx = playList.size()-1;
        	item = map.get(playList.get(startIdx));
    		if (item.getTitle().equals(playList.get(startIdx))) {
    			isAudio = item.isAudio();
    			curIdx = startIdx;
    			startOffset = 0;
    		}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shows the controller once it exists and returns false.
        if (mcontroller != null) mcontroller.show();
        return false;
    }
  
    /**
     * Resets the shared player, or creates one if it was released, then loads the URI and prepares
     * it synchronously. The visible surface and the ad depend on whether the track is audio or
     * video.
     */
    void preparePlayer(Uri _uri) {
    	if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer();
    	mMediaPlayer.reset();

        try {
            mMediaPlayer.setDataSource(this, _uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Set before the surfaces change visibility, so a surfaceCreated caused by showing a
            // surface here does not prepare the track a second time.
            prepareCalled =true;

            if (!isAudio) {
	            mPreview.setVisibility(SurfaceView.VISIBLE);
	            mPreview2.setVisibility(SurfaceView.INVISIBLE);
			    // add here for advertisement
	            mAdView.setVisibility(SurfaceView.INVISIBLE);
	            // Video renders into the first surface, and size reports drive onVideoSizeChanged.
	            mMediaPlayer.setDisplay(holder);
	            mMediaPlayer.setOnVideoSizeChangedListener(this);
            }
            else {
	            mPreview2.setVisibility(SurfaceView.VISIBLE);
	            mPreview.setVisibility(SurfaceView.INVISIBLE);
			    // add here for advertisement
	            mAdView.setVisibility(SurfaceView.VISIBLE);
			    mAdView.bringToFront();
	        
	            // Audio has no video output; the second surface shows album art instead.
	            mMediaPlayer.setDisplay(null);
            }

    		mMediaPlayer.prepare();
        	mMediaPlayer.setOnBufferingUpdateListener(this);
        	mMediaPlayer.setOnCompletionListener(this);
        	mMediaPlayer.setOnPreparedListener(this);
    		// A new controller is made for each prepared track. runControllerView enables and
    		// shows it once startVideoPlayback posts it.
    		mcontroller = new MediaController(this);
            runControllerView = new Runnable() {
	    		@Override
		    		public void run() {
		            mcontroller.setEnabled(true);
		    		mcontroller.show();
				}
	    	};
		} catch (Exception ex) {
			// A failure in any step above shows a toast with the title, and playback is not
			// started.
			Toast.makeText(getApplicationContext(), "Cannot play " + item.getTitle(), Toast.LENGTH_SHORT).show();
		}
    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }

    /**
     * Moves to the next item and prepares it. changeTrack may instead release the player and
     * finish the activity at the end of the list.
     */
    public void onCompletion(MediaPlayer arg0) {
    	changeTrack(true);
 		preparePlayer(item.getURI());
    }

    public void onPrepared(MediaPlayer mediaplayer) {
    	mIsVideoReadyToBePlayed = true;
        // Audio starts as soon as it is prepared, after its album art is drawn. Video waits for
        // the size as well, so whichever of onPrepared and onVideoSizeChanged arrives second
        // starts playback.
        if ((mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !isPlaying()) || isAudio) {
        	if (isAudio) {
        		drawBackGround(holder2, mPreview2);
    		}
        	startVideoPlayback();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
        // Zero width or height is ignored and does not count as a known size.
        if (width == 0 || height == 0) {
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        screenWidth = mPreview.getWidth();
        ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
        lp.width  = screenWidth;
        // Keeps the aspect ratio at full surface width. For example, 1280x720 video on a
        // 1080-pixel-wide surface gives a height of 720/1280*1080 = 607.5, truncated to 607.
        lp.height = (int) ((float)mVideoHeight / mVideoWidth * screenWidth);
        mPreview.setLayoutParams(lp);
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && (!isPlaying()) ) {
        	startVideoPlayback();
        }
    }

    private void startVideoPlayback() {

        if (!isAudio) holder.setFixedSize(mVideoWidth, mVideoHeight);
    	// Seeks to any saved offset and then clears it, so later tracks start at zero.
    	mMediaPlayer.seekTo(startOffset);
    	startOffset = 0;

    	// A track restored while paused by the user or by a call is positioned but not started.
    	if (!paused && !phonePaused) mMediaPlayer.start();
    	
        // Reuses one toast, so quick track changes replace the text instead of stacking toasts.
        if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT);
		}
		else {
			toast.setText(item.getTitle());
		}
		toast.show();

		mcontroller.setMediaPlayer(this);
		if (isAudio) {
			mcontroller.setAnchorView(findViewById(R.id.surface2));		// for more top position
		}
		else {
			mcontroller.setAnchorView(findViewById(R.id.surface));		// for bottom position
		}

		// The first listener handles next and the second handles previous. Each moves the index
		// and then prepares the new item.
		mcontroller.setPrevNextListeners(new View.OnClickListener() {			// do for next
					public void onClick(View v) {
						changeTrack(true);
				 		preparePlayer(item.getURI());
					}
		}, new View.OnClickListener() {										// do for prev
					public void onClick(View v) {
						changeTrack(false);
				 		preparePlayer(item.getURI());
					}
		});

    	// Posted rather than run directly. releaseMediaPlayer removes this callback.
    	handler.post(runControllerView);
    }

//  do next/prv in Controller bar
    private MediaItem changeTrack(boolean next) {
    	for (int try_count=0 ; try_count<=playList.size()*2; try_count++) {
    		curIdx = ApplicationConstants.getNextIndex(curIdx, next, mLooping.equals(ApplicationConstants.AUTOLOOP_ON), mShuffle.equals(ApplicationConstants.SHUFFLE_ON));

    		if (curIdx >= playList.size()) {
    			releaseMediaPlayer();
    			finish();
    			return null;
    		} 
    		item = map.get(playList.get(curIdx));
    		isAudio = item.isAudio();
    		if (isVisible || isAudio)	return item;
    	}
		releaseMediaPlayer();
		finish();
		return null;
    }

    @Override 
    public void onDestroy() { 
        super.onDestroy();
		releaseMediaPlayer();
   		killService();
    	TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	if(mgr != null) {
    	    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    	}
    }

    @Override 
    protected void onPause() { 
        super.onPause();
        // changeTrack reads isVisible, so from here on it skips video items.
        isVisible = false;
        state = new Bundle();
        // Saving the position makes a later start() rebuild the player from this point.
        state.putInt("position", getCurrentPosition());
        // Hands off to the service when playback should continue: either it was not paused by the
        // user, or it was paused only by a call. Nothing is handed off while the activity is
        // finishing.
        if ((!paused || phonePaused) && !isFinishing()) launchService();		// if to continue playing, launch service
    }

    @Override 
    protected void onResume() { 
        super.onResume();
        isVisible = true;
        // Binds only when PlayerService is running; the connection callback then runs phase 2.
        retirePlayerService(); 
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        // Saves the position only if none is saved yet, so a position stored by onPause is kept.
        if ((isPlaying() || paused) && state == null) {
			state = new Bundle();
			state.putInt("position", getCurrentPosition());
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * Skips the one callback that follows preparePlayer. Otherwise it prepares the current item
     * only when the created surface matches its kind: the second surface for audio, the first for
     * video.
     */
    public void surfaceCreated(SurfaceHolder mholder) {
    	if (prepareCalled) {
        	prepareCalled = false;
    	}
    	// A Player opened by the notification has no track until the service hands its own over.
    	else if (item != null) {
            if (isAudio && mholder == holder2) {
            	if (item.getURI() != null) {
            		preparePlayer(item.getURI());
            	}
            }
            else if (!isAudio && mholder == holder) {
            	if (item.getURI() != null) {
            		preparePlayer(item.getURI());
            	}
            }
        }
    }

    /**
     * Draws album art for the current item, looked up by album id, onto the given surface, centred
     * on black. Any exception is printed, and a locked canvas is always posted in finally.
     */
    private void drawBackGround(SurfaceHolder mHolder, SurfaceView mSurface) {
        Canvas canvas = null;
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        try {
            canvas = mHolder.lockCanvas(null);
            synchronized (mHolder) {
            	final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            	Uri uri = ContentUris.withAppendedId(sArtworkUri, item.getAlbumId());
            	InputStream in=null;
            	Bitmap mBitmap;
                boolean retrievalFailed = false; 

            	try {
            		in = getContentResolver().openInputStream(uri);
            	} catch (FileNotFoundException ex) {
                    // When there is no album art, an ad is loaded and a bundled default image is
                    // drawn instead.
                    retrievalFailed = true; 
            	}
                if (retrievalFailed) {
        			AdRequest adRequest = new AdRequest.Builder().build();
        			mAdView.loadAd(adRequest);

            		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vp_mus_st_512);		// load default image
                }
                else {
                	mBitmap = BitmapFactory.decodeStream(in);
                	in.close();
                }

        		int sHeight,sWidth;
        		// In portrait, the surface's width is used as the height and its height as the
        		// width.
        		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
        			sHeight = mSurface.getWidth();
        			sWidth = mSurface.getHeight();
        		}
        		else {
        			sWidth = mSurface.getWidth();
        			sHeight = mSurface.getHeight();
        		}
                
                // Scales the image to 80% of that height, or 70% for the default image. For
                // example, a 500-pixel-high image and a height of 1000 give a factor of 500/800 =
                // 0.625, so a 500x500 image becomes 800x800.
                float scalingFactor = mBitmap.getHeight()/(float)(sHeight*(retrievalFailed? 0.7:0.8));
                int reqWidth = Math.round(mBitmap.getWidth()/scalingFactor);
                int reqHeight = Math.round(mBitmap.getHeight()/scalingFactor);
                
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, reqWidth, reqHeight, true);

        		canvas.drawColor(Color.BLACK);
        		int adj_x = (sWidth-reqWidth)/2;
        		// The default image is moved down by a further 10% of the height.
        		int adj_y = (int)((sHeight-reqHeight)/2 + (retrievalFailed? sHeight*0.1 : 0));
        		canvas.drawBitmap(scaledBitmap, adj_x, adj_y, null);
            }

        } 
        catch (Exception ex) {
            ex.printStackTrace();
        } 
        finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getBufferPercentage() {
        // No buffering progress is reported; the controller always sees 0.
        return 0;
    }

    public int getCurrentPosition() {
        // These queries return 0 or false after release, because the player is then null.
        return (mMediaPlayer==null? 0:mMediaPlayer.getCurrentPosition());
    }

    public int getDuration() {
        return (mMediaPlayer==null? 0:mMediaPlayer.getDuration());
    }

    public int getAudioSessionId() {
        return (mMediaPlayer==null? 0:mMediaPlayer.getAudioSessionId());
    }

    public boolean isPlaying() {
        return (mMediaPlayer==null? false:mMediaPlayer.isPlaying());
    }

    public void pause() {
    	if (mMediaPlayer != null) {
    		mMediaPlayer.pause();
    		// paused stops startVideoPlayback from starting, and it decides whether onPause hands
    		// off to the service.
    		paused = true;
    	}
    }

    public void seekTo(int msec) {
    	if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
		}
    }

    /**
     * Clears both pause flags. If a position was saved, the player is rebuilt from scratch and
     * startVideoPlayback seeks to it; otherwise the existing player just resumes.
     */
    public void start() {
    	if (mMediaPlayer != null) {
			paused = false;
			phonePaused = false;
			if (state != null) {
				startOffset = state.getInt("position");
				state = null;
				releaseMediaPlayer();
				preparePlayer(item.getURI());
			}
			else mMediaPlayer.start();
		}
    }
    
    /**
     * Also cancels any pending controller show and hides the controller, since its player is gone.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mcontroller != null) {
        	handler.removeCallbacks(runControllerView);
        	mcontroller.hide();
        }
    }

    /**
     * Passes the playlist name, the call-pause flag as "paused", a start index and a start time to
     * the service. Audio keeps its position unless it was stopped without a call pause, in which
     * case it restarts at 0.
     */
    void launchService() {
    	Intent intent = new Intent(this, PlayerService.class);
    	intent.putExtra(ApplicationConstants.PLAYLIST_NAME, playlistName);
    	intent.putExtra("paused", phonePaused);
   	
    	if (isAudio) {
        	if (!isPlaying() && !phonePaused) intent.putExtra("startTime", 0);
        	else intent.putExtra("startTime", getCurrentPosition());
    	}
    	else {
    		// A video cannot continue in the background. Because onPause has already cleared
    		// isVisible, this moves on to the next audio item, starting at 0.
    		changeTrack(true);
    		intent.putExtra("startTime", 0);
    	}
    	
    	intent.putExtra("startIndex", curIdx);
    	// Released before the service starts, so the two do not play at once.
    	releaseMediaPlayer();
    	startService(intent); 
    }

    void killService() {
    	Intent intent = new Intent(this, PlayerService.class);
    	stopService(intent);
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder only works within this process. Phase 2 runs once the service instance is
            // available.
            mBoundService = ((PlayerService.LocalBinder)service).getService();
            retirePlayerService_phase2();
        }
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    void doBindService() {
    	// Flag 0 means binding does not create the service; the application context is used here
    	// and in doUnbindService.
    	getApplicationContext().bindService(new Intent(this, PlayerService.class), 
                mConnection, 0);
    	mIsBound = true;
    }
    
    void doUnbindService() {
    	if (mIsBound) {
    		getApplicationContext().unbindService(mConnection);
    		mIsBound = false;
    	}
    }

    private boolean isPlayerServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Matches running services by PlayerService's class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PlayerService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
    }
   
    private void retirePlayerService() {
    	if (isPlayerServiceRunning() && !mIsBound) doBindService();
   	}

    /**
     * If the service is playing or paused, this copies its index, position and pause state, and
     * reloads the playlist if the service moved to a different one. It then unbinds, stops the
     * service and prepares that track here. Otherwise it stops the service and finishes the
     * activity.
     */
    private void retirePlayerService_phase2() {
   		if (isPlayerServiceRunning() && mIsBound) {
   				if (mBoundService.isPlaying() || mBoundService.paused) {
   				curIdx = mBoundService.curIdx;
   				startOffset = mBoundService.getCurrentPosition();
       	   		phonePaused = mBoundService.paused;
       	   		// Mirrors the service's pause, so startVideoPlayback positions the track without
       	   		// starting it.
       	   		paused = phonePaused;
   	            if (!mBoundService.playListName.equals(playlistName)) {
   	            	playlistName = mBoundService.playListName;
    	    		playList = mediaRetrieve.retrieveFiles(playlistName);
    	    		mLooping = playList.remove(0);
    	    		mShuffle = playList.remove(0);
    	    		map = mediaRetrieve.getMediaMap();
   	            }
    	    	doUnbindService();
    	    	killService();
   	    		// Cleared so that a later start() resumes directly instead of rebuilding from an
   	    		// outdated position.
   	    		state = null;
   	    		item = map.get(playList.get(curIdx));
   	    		isAudio = item.isAudio();
   	    		preparePlayer(item.getURI());
   				}
       	   		else {
	    	    	doUnbindService();
	    	    	killService();
	    	    	releaseMediaPlayer();
	    	    	finish();
   				}
   		}
    }
}
