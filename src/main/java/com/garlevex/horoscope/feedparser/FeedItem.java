package com.garlevex.horoscope.feedparser;

import com.garlevex.horoscope.data.RssConstants;

/**
 * One RSS item; type and sunSign are set by FeedHelper from the item's title.
 */
public class FeedItem {
	/**
	 * Stays null if the item has no title element.
	 */
	public String title = null;
	public String description = null;
	public RssConstants.FeedType type = null;
	public RssConstants.SunSign sunSign = null;
}
