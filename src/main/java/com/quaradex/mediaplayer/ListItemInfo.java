/*
 * Pairs a display text with its position in a list.
 */
package com.quaradex.mediaplayer;

public class ListItemInfo
{
	String text;
	int position;
	
	ListItemInfo(String text, int position)
	{
		this.text = text;
		this.position = position;
	}

}
