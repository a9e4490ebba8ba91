/*
 * Gets a daily, weekly or monthly horoscope for one sign, store first and otherwise from an RSS
 * feed. On a store miss with a network connection, FeedLoader parses the feed in the background
 * and hands its items to an anonymous delegate, which saves one HoroscopeInfo row for each item
 * whose title begins with a sign name and then looks up the requested sign again. Rows are keyed
 * by sign, by the FeedType name as category and by a period key: the caller's date, the week or
 * the month. The loads set the m_type and m_listener fields that the delegate reads later, so only
 * one load should be in flight per instance.
 */
package com.garlevex.horoscope.data;

import com.garlevex.activerecordbase.ActiveRecordException;
import com.garlevex.common.NetworkConnectivity;
import com.garlevex.horoscope.HoroscopeApplication;
import com.garlevex.horoscope.data.FeedLoader.FeedLoaderDelegate;
import com.garlevex.horoscope.data.RssConstants.FeedType;
import com.garlevex.horoscope.data.RssConstants.SunSign;
import com.garlevex.horoscope.feedparser.FeedItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeedHelper {
	
	private List<FeedItem> m_feeds = new ArrayList<FeedItem>();
	private FeedLoadListener m_listener = null;
	private FeedType m_type = null;
	
	/**
	 * Exactly one method is called per load, either at once on a store hit or offline, or later
	 * from the feed callback.
	 */
	public interface FeedLoadListener {
		public void FeedLoaded(HoroscopeInfo arrFeeds);
		public void FeedLoadFail(String mssg);
	}
		
	public FeedHelper() {
	}
	
	public void clearFeed() {
		m_feeds = null;
	}
	
	/**
	 * The category key is the enum name, for example "Daily_gen", while the address comes from
	 * RssConstants.m_feeds for the same type.
	 */
	public void loadFeedForDaily(FeedType t, final String sign, final String dt, FeedLoadListener l) {
		m_type = t;
		String url = RssConstants.m_feeds.get(m_type);
		m_listener = l;
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		
		HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), dt);
		
		// A hit calls the listener synchronously and starts no network request.
		if(info != null) {
			m_listener.FeedLoaded(info);
		} else {
			// With no connection the listener gets a failure at once and nothing is fetched.
			if(NetworkConnectivity.isConnected()) {
				
				FeedLoader loader = new FeedLoader();
				loader.loadFeed(url, new FeedLoaderDelegate() {

					@Override
					public void FeedLoadedFromLoader(List<FeedItem> items) {
								
						for(FeedItem feedItem:items) {
								
							// Titles with no space cannot start with a sign followed by more text
							// and are skipped; a null title is skipped before contains would be
							// called on it.
							if(feedItem.title == null || !feedItem.title.contains(" ")) {
								continue;
							}
							
							String[] arr = feedItem.title.split(" ");
							
							// This guards titles made only of spaces: " ".split(" ") gives an
							// empty array even though the title contains a space.
							if(arr.length > 0) {
								
								String sign = arr[0];
								
								// Items whose first word is not a sign name are skipped.
								SunSign ssign = RssConstants.getSunSign(sign);
								// getSunSign ignores case, so "LEO Weekly" gives Leo; a first word
								// such as "Your" gives null.
								if(ssign == null) {
									continue;
								}
								feedItem.type = m_type;
								feedItem.sunSign = ssign;
								
								
								// remove the last invite

								int index = feedItem.description.toLowerCase().indexOf("more horoscopes!");
								
								// The index is taken on the lowercased text and applied to the
								// original, so "Be bold. More Horoscopes!" becomes "Be bold.";
								// with no marker the whole description is kept, trimmed.
								String des = (index >= 0 ? feedItem.description.substring(0, index) : feedItem.description).trim();
								
								feedItem.description = des;
								
								try {
									// A row is saved for every sign in the feed, not only the
									// requested one, so later requests for other signs in the same
									// period find it in the store; a failed save is logged and the
									// loop goes on.
									HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
									info.sign = ssign.toString();
									info.horoscope = des;
									info.category = m_type.toString();
									info.date = dt;
									info.save();
									
								} catch (ActiveRecordException e) {
									e.printStackTrace();
								}
							} 
						}
							
						// Here sign is the method parameter, since the loop's local sign is out of
						// scope; null means the feed had no usable item for it or its save failed.
						HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), dt);
						
						// The result is null if the feed had no item for this sign.
						if(info != null) {
							m_listener.FeedLoaded(info);
						} else {
							m_listener.FeedLoadFail("No Horoscope Available");
						}
						
					}

					@Override
					public void FeedLoadFailFromLoader(String error) {
						// The loader's own error text is replaced by a fixed message.
						m_listener.FeedLoadFail("There is some problem loading horoscope");
					}
				});
		 
			} else {
				m_listener.FeedLoadFail("Please check internet connection");
			}
		}
	}
	
	/**
	 * Same flow as loadFeedForDaily, but the date key is computed here from the current week
	 * instead of passed in.
	 */
	public void loadFeedForWeekly(FeedType t, final String sign, FeedLoadListener l) {
		m_type = t;
		String url = RssConstants.m_feeds.get(m_type);
		m_listener = l;
		
		Calendar cal = Calendar.getInstance();
		// The week-based year and week number from the default locale and calendar are the date
		// key, e.g. "2026-23", so a week is not read back a year later.
		String week = cal.getWeekYear() + "-" + cal.get(Calendar.WEEK_OF_YEAR);
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		// A row saved earlier in the same week is returned here, so the feed is fetched at most
		// once a week per type while saves succeed.
		HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), week);
		
		if(info != null) {
			m_listener.FeedLoaded(info);
		} else {
			if(NetworkConnectivity.isConnected()) {
				
				FeedLoader loader = new FeedLoader();
				loader.loadFeed(url, new FeedLoaderDelegate() {

					@Override
					public void FeedLoadedFromLoader(List<FeedItem> items) {
								
						for(FeedItem feedItem:items) {
								
							if(feedItem.title == null || !feedItem.title.contains(" ")) {
								continue;
							}
							
							String[] arr = feedItem.title.split(" ");
							
							if(arr.length > 0) {
								
								String sign = arr[0];
								
								SunSign ssign = RssConstants.getSunSign(sign);
								if(ssign == null) {
									continue;
								}
								feedItem.type = m_type;
								feedItem.sunSign = ssign;
								
								
								// remove the last invite

								int index = feedItem.description.toLowerCase().indexOf("more horoscopes!");
								
								String des = (index >= 0 ? feedItem.description.substring(0, index) : feedItem.description).trim();
								
								feedItem.description = des;
								
								try {
									HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
									info.sign = ssign.toString();
									info.horoscope = des;
									info.category = m_type.toString();
									// Saved under the same week key as the lookups before and
									// after the download, so the second lookup can find it.
									info.date = week;
									info.save();
									
								} catch (ActiveRecordException e) {
									e.printStackTrace();
								}
							} 
						}
							
						HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), week);
						
						if(info != null) {
							m_listener.FeedLoaded(info);
						} else {
							m_listener.FeedLoadFail("No Horoscope Available");
						}
						
					}

					@Override
					public void FeedLoadFailFromLoader(String error) {
						m_listener.FeedLoadFail("There is some problem loading horoscope");
					}
				});
		 
			} else {
				m_listener.FeedLoadFail("Please check internet connection");
			}
		}
	}
	
	/**
	 * Same flow again, keyed by the current month.
	 */
	public void loadFeedForMonthly(FeedType t, final String sign, FeedLoadListener l) {
		
		m_type = t;
		String url = RssConstants.m_feeds.get(m_type);
		m_listener = l;
		
		Calendar cal = Calendar.getInstance();
		// The year and Calendar.MONTH, which starts at zero, are the date key, so January 2026 is
		// stored as "2026-0" and December as "2026-11".
		String month = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH);
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		// A row saved earlier in the same calendar month is returned without a download.
		HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), month);
		
		if(info != null) {
			m_listener.FeedLoaded(info);
		} else {
			if(NetworkConnectivity.isConnected()) {
				
				FeedLoader loader = new FeedLoader();
				loader.loadFeed(url, new FeedLoaderDelegate() {

					@Override
					public void FeedLoadedFromLoader(List<FeedItem> items) {
								
						for(FeedItem feedItem:items) {
								
							if(feedItem.title == null || !feedItem.title.contains(" ")) {
								continue;
							}
							
							String[] arr = feedItem.title.split(" ");
							
							if(arr.length > 0) {
								
								String sign = arr[0];
								
								SunSign ssign = RssConstants.getSunSign(sign);
								if(ssign == null) {
									continue;
								}
								feedItem.type = m_type;
								feedItem.sunSign = ssign;
								
								
								// remove the last invite

								int index = feedItem.description.toLowerCase().indexOf("more horoscopes!");
								
								String des = (index >= 0 ? feedItem.description.substring(0, index) : feedItem.description).trim();
								
								feedItem.description = des;
								
								try {
									HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
									info.sign = ssign.toString();
									info.horoscope = des;
									info.category = m_type.toString();
									// The month key links this save with the lookup that follows.
									info.date = month;
									info.save();
									
								} catch (ActiveRecordException e) {
									e.printStackTrace();
								}
							} 
						}
							
						HoroscopeInfo info = in.getDailyHoroscope(sign, m_type.toString(), month);
						
						if(info != null) {
							m_listener.FeedLoaded(info);
						} else {
							m_listener.FeedLoadFail("No Horoscope Available");
						}
						
					}

					@Override
					public void FeedLoadFailFromLoader(String error) {
						m_listener.FeedLoadFail("There is some problem loading horoscope");
					}
				});
		 
			} else {
				m_listener.FeedLoadFail("Please check internet connection");
			}
		}
	}

	public void feedForWeekly1(FeedType t, final String sign, FeedLoadListener l) {
		m_type = t;
		String url = RssConstants.m_feeds.get(m_type);
		m_listener = l;
		
		
			
			FeedLoader loader = new FeedLoader();
			loader.loadFeed(url, new FeedLoaderDelegate() {

				@Override
				public void FeedLoadedFromLoader(List<FeedItem> items) {
							
					for(FeedItem feedItem:items) {
							
						if(feedItem.title == null || !feedItem.title.contains(" ")) {
							continue;
						}
						
						String[] arr = feedItem.title.split(" ");
						
						if(arr.length > 0) {
							
							String sign = arr[0];
							
							SunSign ssign = RssConstants.getSunSign(sign);
							feedItem.type = m_type;
							feedItem.sunSign = ssign;
							
							
							// remove the last invite

							int index = feedItem.description.toLowerCase().indexOf("more horoscopes!");
							
							String des = (index >= 0 ? feedItem.description.substring(0, index) : feedItem.description).trim();
							
							feedItem.description = des;
							
						} 
					}
						
					
				}

				@Override
				public void FeedLoadFailFromLoader(String error) {
				}
			});
	}
}
