/*
 * Tests the playlist screen: its first start, creating playlists through the menu and the name
 * dialog, deleting them in edit mode, and the theme menu. Robolectric gives each test an empty
 * database, so the stored index holds only what the screen itself writes.
 */
package com.quaradex.mediaplayer;

import static com.quaradex.mediaplayer.Phone.box;
import static com.quaradex.mediaplayer.Phone.drawn;
import static com.quaradex.mediaplayer.Phone.stored;
import static com.quaradex.mediaplayer.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenTest
{
	private VideoPlayer_v2Activity launch()
	{
		return Phone.start(VideoPlayer_v2Activity.class, null);
	}

	private void create(VideoPlayer_v2Activity screen, String name)
	{
		Phone.choose(screen, "Create Playlist");
		Phone.answer(name);
	}

	/**
	 * Opens the menu afresh so that the Select Theme sub-menu shows its current check.
	 */
	private boolean themeChecked(VideoPlayer_v2Activity screen, int themeId)
	{
		Menu themes = Phone.item(Phone.menu(screen), "Select Theme").getSubMenu();
		return themes.findItem(themeId).isChecked();
	}

	@Test
	public void startListsAllMediaInBlackAndStoresTheIndex()
	{
		VideoPlayer_v2Activity screen = launch();

		assertEquals("Playlists", ((TextView) screen.findViewById(R.id.title1)).getText().toString());
		assertEquals(Arrays.asList("All Media"), texts(screen));
		// bg_4 is the background of the black theme, which is the theme checked on a first start.
		assertEquals(R.drawable.bg_4, drawn(screen.findViewById(R.id.main_view)));
		// The first start writes the index with All Media alone.
		assertEquals("All Media;", stored("playlist"));
	}

	@Test
	public void newPlaylistIsStoredListedAndOpenedForEdit()
	{
		MediaProvider.install().audio("Song A");
		VideoPlayer_v2Activity screen = launch();

		// The name from the dialog loses its ';' and ',' before it is checked and stored.
		create(screen, "Road;Trip,");

		assertEquals(Arrays.asList("All Media", "RoadTrip"), texts(screen));
		// A new playlist holds both flags off and no tracks, and it is appended to the index.
		assertEquals("off;off;", stored("RoadTrip"));
		assertEquals("All Media;RoadTrip;", stored("playlist"));
		// Creating a playlist opens its track screen in edit mode, with the boxes shown and
		// unchecked.
		VideoPlayer_v2Activity tracks = Phone.follow(screen);
		assertEquals("RoadTrip", ((TextView) tracks.findViewById(R.id.title1)).getText().toString());
		View row = Phone.rows(tracks).get(0);
		assertEquals(View.VISIBLE, box(row).getVisibility());
		assertFalse(box(row).isChecked());
	}

	@Test
	public void emptyOrTakenNameIsAskedAgain()
	{
		VideoPlayer_v2Activity screen = launch();
		create(screen, "Mix");

		// ";," cleans to an empty name, which is asked for again; the dialog stays open for the
		// next answer.
		create(screen, ";,");
		assertEquals("Re-enter playlist name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		for (String taken : new String[] {"Mix", "All Media"})
		{
			Phone.answer(taken);
			assertEquals("Playlist already exists. Enter different name:",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// No rejected name reached the list.
		assertEquals(Arrays.asList("All Media", "Mix"), texts(screen));
	}

	@Test
	public void doneDeletesUncheckedPlaylistsWithTheirEntries()
	{
		VideoPlayer_v2Activity screen = launch();
		create(screen, "Keep");
		create(screen, "Drop");
		assertEquals(Arrays.asList("All Media", "Keep", "Drop"), texts(screen));

		Phone.choose(screen, "Edit");
		List<View> rows = Phone.rows(screen);
		// All Media's box is hidden, so it cannot be removed. One click unchecks Drop, and Done
		// removes it from the list, from the index and its own entry.
		assertEquals(View.INVISIBLE, box(rows.get(0)).getVisibility());
		assertEquals(View.VISIBLE, box(rows.get(1)).getVisibility());
		assertEquals(View.VISIBLE, box(rows.get(2)).getVisibility());
		box(rows.get(2)).performClick();
		screen.findViewById(R.id.button1).performClick();

		assertEquals(Arrays.asList("All Media", "Keep"), texts(screen));
		assertNull(stored("Drop"));
		assertEquals("off;off;", stored("Keep"));
		assertEquals("All Media;Keep;", stored("playlist"));
	}

	@Test
	public void chosenThemeRedrawsAndIsKeptForTheNextStart()
	{
		VideoPlayer_v2Activity screen = launch();
		assertTrue(themeChecked(screen, R.id.tblack));

		Phone.choose(screen, "Select Theme", "Green");

		// Green redraws the background, the title bar and each row's icon at once.
		assertEquals(R.drawable.bg_2, drawn(screen.findViewById(R.id.main_view)));
		assertEquals(R.drawable.bg_title_2, drawn(screen.findViewById(R.id.title1)));
		assertEquals(R.drawable.vp_track_36_b, drawn(Phone.rows(screen).get(0).findViewById(R.id.imageView1)));
		// A new start reads back the kept theme.
		VideoPlayer_v2Activity again = launch();
		assertEquals(R.drawable.bg_2, drawn(again.findViewById(R.id.main_view)));
		assertTrue(themeChecked(again, R.id.tgreen));
	}
}
