/*
 * Holds shared keys, job codes, theme ids and playlist flag words, plus helpers for track names
 * and playback order. populateRandomIndexList fills the static indexList, and getNextIndex reads
 * it, so the list must be filled with the playlist length before any next-index call, whether or
 * not shuffle is on.
 */
package com.quaradex.mediaplayer;

import java.util.ArrayList;
import java.util.List;

// Key Application Constants
public class ApplicationConstants
{
	static final         String PLAYLIST_NAME         = "playlist";
	static final         String THEME_NAME  	      = "themeID";
	static final         String JOB_CATEGORY          = "action";
	static final 		 String INVOKE_MODE			  = "invoke_mode";
	static final         String ALL_MEDIA             = "All Media";
	static final         int JOB_PLAYLIST             = 1;
	static final         int JOB_TRACKS               = 2;
	static final         int JOB_PLAYER               = 3;
	static final         int JOB_RESUME_FROM_SERVICE  = 4;
	static final         int THEME_BLACK              = R.id.tblack;
	static final         int THEME_BLUE               = R.id.tblue;
	/**
	 * The default theme is the same id as THEME_BLACK.
	 */
	static final         int THEME_DEFAULT            = R.id.tblack;
	static final         int THEME_GREEN              = R.id.tgreen;
	static final         int THEME_YELLOW             = R.id.tyellow;
	static final         boolean ALLOW_ADD            = true;
	static       String TRACK_SPLITTER        = ";";
	static       String AUTOLOOP_OFF          = "off";
	static       String AUTOLOOP_ON           = "on";
	static       String SHUFFLE_OFF           = "off";
	static       String SHUFFLE_ON            = "on";
	public static List<Integer> indexList;
	public static int nmId = 1084181980;
	
	/**
	 * Removes semicolons, commas and then the current TRACK_SPLITTER value, so a name cannot split
	 * into extra entries once it is joined into a stored track string.
	 */
	public static String sanitizeString(String word, String TAG)
	{
		String sanitized_word = word.replace(";","");
		sanitized_word = sanitized_word.replace(",","");
		sanitized_word = sanitized_word.replace(TRACK_SPLITTER,"");
		return sanitized_word;
	}
	
	/**
	 * Builds a random order of 0..size-1 by drawing evenly from the indices still left, and
	 * replaces any earlier list; for size 3, draws at positions 1, 0, 0 give [1, 0, 2].
	 */
	public static void populateRandomIndexList(int size) 
	{
		indexList = new ArrayList<Integer>();
		List<Integer> tempList = new ArrayList<Integer>();
		
		// Creating temporary list index
		for(int i=0; i<size; i++)
		{
			tempList.add(i);
		}
		
		while(tempList.size() > 0)
		{
			int randNum = (int) (Math.random() * tempList.size());
			indexList.add(tempList.remove(randNum));
		}
	}

	/**
	 * Returns 0 when listIdx is out of range, and indexList.size()+1 when an end is reached with
	 * autoLoop off. With shuffle, the step is taken within the random order: in [2, 0, 1], track 0
	 * sits at position 1, so stepping forward reaches position 2 and returns track 1.
	 */
	public static int getNextIndex(int listIdx, boolean forward, boolean autoLoop, boolean shuffle) 
	{
		int tmpIdx;
	
		
		if((listIdx >= indexList.size()))
		{
			return 0;
		}
		else
		{
			if(shuffle)
			{
				tmpIdx = indexList.indexOf(listIdx); 
			}
			else
			{
				tmpIdx = listIdx;
			}
			
			if(forward)
			{
				if(!autoLoop && (tmpIdx == indexList.size()-1))
				{
					return (indexList.size()+1);
				}
				else if(autoLoop && (tmpIdx == indexList.size()-1))
				{
					tmpIdx = 0;
				}
				else
				{
					tmpIdx++;
				}
			}
			else // in reverse
			{
				if(!autoLoop && (tmpIdx == 0))
				{
					return (indexList.size()+1);
				}
				else if(autoLoop && (tmpIdx == 0))
				{
					tmpIdx = indexList.size()-1;
				}
				else
				{
					tmpIdx--;
				}
			}
			if(shuffle)
			{
				return indexList.get(tmpIdx);
			}
			else
			{
				return tmpIdx;	
			}
		}
	}
	
}
