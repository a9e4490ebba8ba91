package com.garlevex.horoscope.data;

import android.os.AsyncTask;

import com.garlevex.horoscope.feedparser.BaseFeedParser;
import com.garlevex.horoscope.feedparser.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the RSS parse off the UI thread and hands the items to the delegate on the UI thread.
 */
public class FeedLoader {
	
	public interface FeedLoaderDelegate {
		public void FeedLoadedFromLoader(List<FeedItem> items);
		public void FeedLoadFailFromLoader(String error);
	}
	
	private FeedLoaderDelegate m_delegate = null;
	
	ArrayList<FeedItem> m_feeds = new ArrayList<FeedItem>();
	
	public void loadFeed(String url, FeedLoaderDelegate delegate) {
		// One delegate per loader; calling loadFeed again before the first task ends sends both
		// results to the latest delegate.
		this.m_delegate = delegate;
		
		LoadAsync async = new LoadAsync();
		async.execute(new String[]{url});
	}
	
	
	class LoadAsync extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... url) {
			
			
			BaseFeedParser feedParser = new BaseFeedParser(url[0]);
			m_feeds = new ArrayList<FeedItem>();
			
			List<FeedItem> infos;
			try {
				infos = feedParser.parse();
			} catch (RuntimeException e) {
				// The feed could not be fetched or parsed; onPostExecute reports the failure.
				m_feeds = null;
				return null;
			}
			
			for(FeedItem fi:infos) {
				m_feeds.add(fi);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The delegate is given the list, even when it is empty, or the failure when the parse
			// failed.
			if(m_delegate != null) {
				if(m_feeds == null) {
					m_delegate.FeedLoadFailFromLoader("The feed could not be loaded");
				} else {
					m_delegate.FeedLoadedFromLoader(m_feeds);
				}
			}
			
			super.onPostExecute(result);
		}
	}
}
