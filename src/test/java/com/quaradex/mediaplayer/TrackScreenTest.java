/*
 * Tests the track screen of a playlist opened from the playlist screen, with three media items and
 * an index holding All Media and Mix. It covers listing tracks with their icons, dropping titles
 * the device lacks, editing by check boxes, and toggling the loop and shuffle flags. Each result
 * is checked against what is stored.
 */
package com.quaradex.mediaplayer;

import static com.quaradex.mediaplayer.Phone.box;
import static com.quaradex.mediaplayer.Phone.drawn;
import static com.quaradex.mediaplayer.Phone.item;
import static com.quaradex.mediaplayer.Phone.menu;
import static com.quaradex.mediaplayer.Phone.open;
import static com.quaradex.mediaplayer.Phone.store;
import static com.quaradex.mediaplayer.Phone.stored;
import static com.quaradex.mediaplayer.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackScreenTest
{
	@Before
	public void device()
	{
		MediaProvider.install().audio("Song A").video("Clip B").audio("Song C");
		store("playlist", "All Media;Mix;");
	}

	@Test
	public void openShowsTracksWithTheirImagesAndDropsGoneOnes()
	{
		// Gone matches no media item.
		store("Mix", "off;off;Clip B;Gone;Song A;");

		VideoPlayer_v2Activity tracks = open(1);

		assertEquals(Arrays.asList("Clip B", "Song A"), texts(tracks));
		List<View> rows = Phone.rows(tracks);
		// Video rows get vp_vid_36_s and audio rows get vp_mus_36_y.
		assertEquals(R.drawable.vp_vid_36_s, drawn(rows.get(0).findViewById(R.id.imageView1)));
		assertEquals(R.drawable.vp_mus_36_y, drawn(rows.get(1).findViewById(R.id.imageView1)));
		// Opening the playlist rewrote Mix without Gone.
		assertEquals("off;off;Clip B;Song A;", stored("Mix"));
		// All Media lists the audio items first, in store order, then the video.
		assertEquals(Arrays.asList("Song A", "Song C", "Clip B"), texts(open(0)));
	}

	@Test
	public void editChecksToAddAndUnchecksToRemove()
	{
		store("Mix", "off;off;Song A;");
		VideoPlayer_v2Activity tracks = open(1);
		assertEquals(Arrays.asList("Song A"), texts(tracks));

		Phone.choose(tracks, "Edit");
		List<View> rows = Phone.rows(tracks);
		// Edit lists every media item in All Media's order, with Mix's tracks checked.
		assertEquals(Arrays.asList("Song A", "Song C", "Clip B"), texts(tracks));
		for (View row : rows)
			assertEquals(View.VISIBLE, box(row).getVisibility());
		assertTrue(box(rows.get(0)).isChecked());
		assertFalse(box(rows.get(1)).isChecked());
		assertFalse(box(rows.get(2)).isChecked());
		// Unchecks Song A and checks Clip B; Done keeps only the checked tracks and leaves edit
		// mode.
		box(rows.get(0)).performClick();
		box(rows.get(2)).performClick();
		tracks.findViewById(R.id.button1).performClick();

		assertEquals(Arrays.asList("Clip B"), texts(tracks));
		assertEquals(View.INVISIBLE, box(Phone.rows(tracks).get(0)).getVisibility());
		assertEquals("off;off;Clip B;", stored("Mix"));
	}

	@Test
	public void loopAndShuffleToggleAndAreStored()
	{
		store("Mix", "off;off;Song A;");
		VideoPlayer_v2Activity tracks = open(1);

		// The menu titles show the current state. Each toggle stores its flag, loop first and
		// shuffle second in the entry.
		Phone.choose(tracks, "Loop OFF");
		assertEquals("Autolooping is turned on", ShadowToast.getTextOfLatestToast());
		assertEquals("on;off;Song A;", stored("Mix"));
		Phone.choose(tracks, "Shuffle OFF");
		assertEquals("Shuffle is turned on", ShadowToast.getTextOfLatestToast());
		assertEquals("on;on;Song A;", stored("Mix"));
		assertNotNull(item(menu(tracks), "Loop ON"));
		assertNotNull(item(menu(tracks), "Shuffle ON"));

		// No "Loop OFF" item is visible on All Media's track screen.
		assertNull(item(menu(open(0)), "Loop OFF"));
	}
}
