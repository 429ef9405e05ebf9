/*
 * Checks the static index helpers of ApplicationConstants on their own: stepping through plain and
 * shuffled order, drawing a shuffle and cleaning a name. The order is shared static state, so each
 * test draws or assigns it first.
 */
package com.quaradex.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ApplicationConstantsTest
{
	@Test
	public void nextIndexStepsAndLoopsOrEndsAtBothEnds()
	{
		ApplicationConstants.populateRandomIndexList(3);

		// Three tracks and no shuffle: each call moves one step either way, wraps to the other end
		// when the second flag is set, and otherwise gives 4 past either end.
		assertEquals(1, ApplicationConstants.getNextIndex(0, true, false, false));
		assertEquals(0, ApplicationConstants.getNextIndex(1, false, false, false));
		assertEquals(0, ApplicationConstants.getNextIndex(2, true, true, false));
		assertEquals(2, ApplicationConstants.getNextIndex(0, false, true, false));
		assertEquals(4, ApplicationConstants.getNextIndex(2, true, false, false));
		assertEquals(4, ApplicationConstants.getNextIndex(0, false, false, false));
		assertEquals(0, ApplicationConstants.getNextIndex(3, true, true, false));
	}

	@Test
	public void nextIndexInShuffleStepsThroughTheShuffledOrder()
	{
		ApplicationConstants.indexList = Arrays.asList(2, 0, 1);

		// Steps follow positions in [2, 0, 1]. Track 0 sits at position 1, so next gives 1 and
		// previous gives 2. Track 1 is last, so next gives 4, or 2 when wrapping.
		assertEquals(1, ApplicationConstants.getNextIndex(0, true, false, true));
		assertEquals(2, ApplicationConstants.getNextIndex(0, false, false, true));
		assertEquals(4, ApplicationConstants.getNextIndex(1, true, false, true));
		assertEquals(2, ApplicationConstants.getNextIndex(1, true, true, true));
	}

	@Test
	public void shuffleOfOverAHundredTracksCanPutAHighIndexEarly()
	{
		// With a uniform shuffle of 200, the chance that all of the first 50 fall below 149 is
		// under one in a million.
		ApplicationConstants.populateRandomIndexList(200);

		// Drawn from the first hundred left, the first 50 places would all hold indices below 149.
		assertTrue(Collections.max(ApplicationConstants.indexList.subList(0, 50)) >= 149);
	}

	@Test
	public void sanitizeStripsBothSeparators()
	{
		// Semicolons also separate the fields of stored entries such as "All Media;Mix;".
		assertEquals("RoadTrip", ApplicationConstants.sanitizeString("Road;Trip,", "test"));
	}
}
