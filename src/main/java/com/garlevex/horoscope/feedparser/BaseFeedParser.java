/*
 * Fetches an RSS feed from one URL fixed at construction and parses it as UTF-8 XML through an
 * RssHandler, returning the items the handler collected.
 */
package com.garlevex.horoscope.feedparser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class BaseFeedParser {

	private final URL feedUrl;
	String feedUrlString ="http://feeds.bbci.co.uk/news/rss.xml";

	/**
	 * Without an argument the parser uses a fixed default address, and a malformed address fails
	 * here rather than at parse time.
	 */
	public BaseFeedParser() {
		try {
			this.feedUrl = new URL(feedUrlString);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	public BaseFeedParser(String url) {
		try {
			this.feedUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
public List<FeedItem> parse()
{
        RssHandler handler = new RssHandler();
        // The stream is closed even when parsing fails, and any failure, including a connection
        // error, surfaces as a RuntimeException.
        try (InputStream in = getInputStream()) {
                
                Xml.parse(in, Xml.Encoding.UTF_8, handler);
        } catch (Exception e) {
                    throw new RuntimeException(e);
        }
        
        return handler.getMessages();
}
}
