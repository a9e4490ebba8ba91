package com.garlevex.horoscope.feedparser;

import com.garlevex.horoscope.data.RassConstants;

/**
 * One RSS item; type and sunSign are set by FeedHelper from the item's title.
 */
public class FeedItem {
	public String title = null;
	public String description = null;
	public RassConstants.FeedType type = null;
	public RassConstants.SunSign sunSign = null;
}
