/*
 * Tests the store directly: what MediaRetrieve returns for All Media and for an unknown name, and
 * an update on a missing entry.
 */
package com.quaradex.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	private final DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();

	@Test
	public void allMediaGetsDefaultFlagsAndAnUnknownPlaylistNone()
	{
		MediaProvider.install().video("Clip B").audio("Song A");
		MediaRetrieve retrieve = MediaRetrieve.getMediaRetriever(RuntimeEnvironment.getApplication().getContentResolver());
		retrieve.setDbHandler(db);

		// The default flags come first, and audio is listed before video whatever the install
		// order.
		assertEquals(Arrays.asList("off", "off", "Song A", "Clip B"), retrieve.retrieveFiles("All Media"));
		assertNull(retrieve.retrieveFiles("Unknown"));
	}

	@Test
	public void updateOfAMissingEntryStoresNothing()
	{
		// The update changes no row and inserts none, so the name stays absent.
		assertFalse(db.updateEntry("Missing", "off;off;"));
		assertEquals(0, db.fetchEntry("Missing").getCount());
	}
}
