/*
 * SAX handler that builds a list of FeedItems. startElement opens an item and clears the text
 * buffer, and characters gathers text. endElement copies the trimmed text into the current item's
 * title or description, and adds the item to the list when the item closes.
 */
package com.garlevex.horoscope.feedparser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one FeedItem for each RSS item, with the text of its title and description.
 */
public class RssHandler extends DefaultHandler {

	private List<FeedItem> m_messages = new ArrayList<FeedItem>();
	private FeedItem m_current = null;
	private StringBuilder m_text = new StringBuilder();

	public List<FeedItem> getMessages() {
		return m_messages;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if(localName.equalsIgnoreCase("item")) {
			m_current = new FeedItem();
		}
		// Cleared at every start tag, so only text after the most recent opening tag is kept.
		m_text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Titles and descriptions outside an item, such as the channel's own title, are skipped.
		if(m_current == null) {
			return;
		}
		if(localName.equalsIgnoreCase("title")) {
			m_current.title = m_text.toString().trim();
		} else if(localName.equalsIgnoreCase("description")) {
			m_current.description = m_text.toString().trim();
		} else if(localName.equalsIgnoreCase("item")) {
			m_messages.add(m_current);
			m_current = null;
		}
	}
}
