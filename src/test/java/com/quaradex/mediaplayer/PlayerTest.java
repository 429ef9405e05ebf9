/*
 * Drives the Player screen and PlayerService through Robolectric, using a three-item media store
 * and a saved playlist Mix. Each test calls play first: it opens Mix from the playlist screen,
 * taps a track and readies the Player that starts. leave then pauses the Player and starts the
 * service it asks for. comeBack resumes the Player, which takes playback back and stops the
 * service. Results are read from the static mMediaPlayer fields of both classes, from the latest
 * toast and from the shown notification.
 */
package com.quaradex.mediaplayer;

import static com.quaradex.mediaplayer.Phone.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
	/**
	 * Loop flag, then shuffle flag, then the titles, each ended by a semicolon.
	 */
	private static final String MIX = "off;off;Song A;Clip B;Song C;";
	private final Context app = RuntimeEnvironment.getApplication();
	// The media store's items by their ids 1, 2 and 3.
	private final List<Uri> items = Arrays.asList(Uri.parse("content://media/external/audio/media/1"),
			Uri.parse("content://media/external/video/media/2"), Uri.parse("content://media/external/audio/media/3"));

	@Before
	public void device()
	{
		MediaProvider.install().audio("Song A").video("Clip B").audio("Song C");
		// Mix is second in the index, so it is row 1 of the playlist screen.
		store("playlist", "All Media;Mix;");
	}

	// Taps a track of the saved playlist Mix and starts the Player that the tap opens; the phone
	// then creates both surfaces and reports the track prepared.
	private ActivityController<Player> play(String mix, int track)
	{
		// When the name is already stored, insert fails and returns -1, so a second call in one
		// test keeps the first text.
		store("Mix", mix);
		VideoPlayer_v2Activity tracks = Phone.open(1);
		Phone.tapRow(tracks, track);
		// setup takes the Player that the tap started up to its resumed, visible state.
		ActivityController<Player> player = Robolectric.buildActivity(Player.class, shadowOf(tracks).getNextStartedActivity()).setup();
		createSurfaces(player.get());
		return player;
	}

	private static void createSurfaces(Player player)
	{
		// Every callback registered on both views' fake holders gets surfaceCreated. Idling the
		// looper afterwards runs what that posts, including the prepare with its zero delay.
		for (int surface : new int[] {R.id.surface, R.id.surface2})
		{
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(surface)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
				callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper();
	}

	private static DataSource source(MediaPlayer player)
	{
		return shadowOf(player).getDataSource();
	}

	private DataSource item(int index)
	{
		return DataSource.toDataSource(app, items.get(index));
	}

	// Taps a button of the media controller that the Player shows, "next" or "prev".
	private void control(String button)
	{
		// These are the system ids of the platform MediaController's buttons. The controller lives
		// in its own window, so every window view is searched.
		int id = Resources.getSystem().getIdentifier(button, "id", "android");
		for (View window : WindowManagerGlobal.getInstance().getWindowViews())
			if (window.findViewById(id) != null)
			{
				window.findViewById(id).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		fail("no media controller shows " + button);
	}

	private void complete(MediaPlayer player)
	{
		shadowOf(player).invokeCompletionListener();
		ShadowLooper.idleMainLooper();
	}

	// Leaves the Player, as the home key does, and starts the service that it hands the audio to.
	private ServiceController<PlayerService> leave(ActivityController<Player> player)
	{
		player.pause();
		// Builds the service from the intent that the paused Player started, then runs onCreate
		// and onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(PlayerService.class, shadowOf(player.get()).getNextStartedService()).create().startCommand(0, 1);
	}

	// Resumes the Player while the service runs, and then ends the service that the Player stops.
	private void comeBack(ActivityController<Player> player, ServiceController<PlayerService> service)
	{
		// Makes the service look running and makes a bind to it return its binder, so that the
		// resumed Player finds the service and can reach it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PlayerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(running.service, service.get().onBind(null));
		player.resume();
		ShadowLooper.idleMainLooper();
		// The Player stops the service once it has taken playback back; destroy then ends the
		// service.
		assertEquals(PlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Robolectric records the bind as a start too.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
	}

	private Notification shown()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ApplicationConstants.nmId);
	}

	@Test
	public void tapPlaysTheTrackAndNextPreviousAndCompletionStepThrough()
	{
		Player player = play(MIX, 0).get();
		assertEquals(item(0), source(Player.mMediaPlayer));
		assertTrue(Player.mMediaPlayer.isPlaying());
		assertEquals("Song A", ShadowToast.getTextOfLatestToast());
		// Song A is audio, so the second surface and the ad show. Clip B, a video, uses the first
		// surface.
		assertEquals(View.VISIBLE, player.findViewById(R.id.surface2).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.ad).getVisibility());

		control("next");
		assertEquals(item(1), source(Player.mMediaPlayer));
		View surface = player.findViewById(R.id.surface);
		assertEquals(View.VISIBLE, surface.getVisibility());
		player.onVideoSizeChanged(Player.mMediaPlayer, 1280, 720);
		// A 1280x720 video gets a height of the width times 720 over 1280, e.g. 720 on a surface
		// 1280 wide.
		assertEquals(surface.getWidth() * 720 / 1280, surface.getLayoutParams().height);
		assertTrue(Player.mMediaPlayer.isPlaying());
		assertEquals("Clip B", ShadowToast.getTextOfLatestToast());

		control("prev");
		assertEquals(item(0), source(Player.mMediaPlayer));
		// From Song A, completions go to Clip B and then Song C. Completing the last track with
		// looping off finishes the Player.
		complete(Player.mMediaPlayer);
		complete(Player.mMediaPlayer);
		assertEquals(item(2), source(Player.mMediaPlayer));
		complete(Player.mMediaPlayer);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aTrackThatCannotBeReadIsReported()
	{
		// setDataSource on Song C's Uri will throw this IOException.
		ShadowMediaPlayer.addException(item(2), new IOException("unreadable"));
		play(MIX, 2);
		assertEquals("Cannot play Song C", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completionFollowsTheLoopAndShuffleFlags()
	{
		play("on;on;Song A;Clip B;Song C;", 0);
		// The shuffled order that the Player drew, made known: tracks 2, 0, 1.
		ApplicationConstants.indexList = Arrays.asList(2, 0, 1);
		for (int track : new int[] {1, 2, 0, 1})
		{
			complete(Player.mMediaPlayer);
			assertEquals(item(track), source(Player.mMediaPlayer));
		}
	}

	@Test
	public void leavingHandsAudioToTheServiceAndComingBackTakesItBack()
	{
		ActivityController<Player> player = play(MIX, 0);
		// The service must carry on from this point, checked within 100 ms.
		shadowOf(Player.mMediaPlayer).setCurrentPosition(5000);

		ServiceController<PlayerService> service = leave(player);
		assertEquals(item(0), source(PlayerService.mMediaPlayer));
		assertEquals(5000, PlayerService.mMediaPlayer.getCurrentPosition(), 100);
		assertTrue(PlayerService.mMediaPlayer.isPlaying());
		assertNotNull(shown());
		assertTrue((shown().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(Player.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
		// The service goes from Song A straight to Song C, passing over the video Clip B.
		complete(PlayerService.mMediaPlayer);
		assertEquals(item(2), source(PlayerService.mMediaPlayer));
		shadowOf(PlayerService.mMediaPlayer).setCurrentPosition(7000);

		// comeBack hands Song C and its position of 7000 ms back to the Player.
		comeBack(player, service);
		assertEquals(item(2), source(Player.mMediaPlayer));
		assertEquals(7000, Player.mMediaPlayer.getCurrentPosition(), 100);
		assertTrue(Player.mMediaPlayer.isPlaying());
	}

	// In the next two, Clip B leaves the device while the Player plays: the list has two tracks from
	// then on, while the shuffled order drawn for it still has three.
	@Test
	public void serviceStopsAtTheEndOfAListThatLostATrack()
	{
		ActivityController<Player> player = play(MIX, 0);
		// A new store of two audio items: Song A keeps id 1, Song C now has id 2, and Clip B is
		// gone.
		MediaProvider.install().audio("Song A").audio("Song C");
		leave(player);
		complete(PlayerService.mMediaPlayer);
		// Song A completes to Song C, and completing Song C ends the list, after which the
		// service's player field is null.
		complete(PlayerService.mMediaPlayer);
		assertNull(PlayerService.mMediaPlayer);
	}

	@Test
	public void notificationOpensAPlayerThatTakesTheListBackAndClosesAtItsEnd()
	{
		ActivityController<Player> player = play(MIX, 0);
		MediaProvider.install().audio("Song A").audio("Song C");
		ServiceController<PlayerService> service = leave(player);
		// Built from the notification's saved intent and only created and started; comeBack
		// resumes it.
		ActivityController<Player> opened = Robolectric.buildActivity(Player.class, shadowOf(shown().contentIntent).getSavedIntent()).create().start();
		createSurfaces(opened.get());
		comeBack(opened, service);
		// item(0) is id 1, which is still Song A in the new store.
		assertEquals(item(0), source(Player.mMediaPlayer));
		assertTrue(Player.mMediaPlayer.isPlaying());
		complete(Player.mMediaPlayer);
		// Two completions reach the end of the two-track list and finish this Player too.
		complete(Player.mMediaPlayer);
		assertTrue(opened.get().isFinishing());
	}

	@Test
	public void callPausesAndItsEndResumesThePlayerAndTheService()
	{
		// A Player that was closed, and later a service that was stopped, no longer answer calls.
		ActivityController<Player> closed = play(MIX, 2);
		closed.get().finish();
		closed.pause().stop().destroy();
		ActivityController<Player> player = play(MIX, 0);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing pauses the player, and idle plays it again on the same track.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(Player.mMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Player.mMediaPlayer.isPlaying());
		assertEquals(item(0), source(Player.mMediaPlayer));

		ServiceController<PlayerService> service = leave(player);
		// An answered call (OFFHOOK) pauses the service's player, as ringing paused the Player's.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(PlayerService.mMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(PlayerService.mMediaPlayer.isPlaying());

		// Coming back during the next call takes the track back paused, and the call's end plays it.
		comeBack(player, service);
		// Leaves again and rings before coming back, so the call is still on when the Player takes
		// playback.
		service = leave(player);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		comeBack(player, service);
		// The Player stays open and paused until the call ends.
		assertFalse(player.get().isFinishing());
		assertFalse(Player.mMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Player.mMediaPlayer.isPlaying());
	}
}
