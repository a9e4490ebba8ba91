/*
 * Loads one horoscope for a sign, a category text and a date key, first from the local store and,
 * if it is missing there, by scraping a web page. On a store hit the listener is called at once on
 * the caller's thread. On a miss a DownloadWebPageTask fetches the page in the background, saves
 * the first non-empty paragraph as a HoroscopeInfo row, and then repeats the store lookup on the
 * UI thread to decide between DailyFeedLoaded and DailyFeedLoadFail. The three load methods differ
 * only in the day put into the page address; the lookup and the saved row both use the dt given to
 * the constructor.
 */
package com.garlevex.horoscope.data;

import android.os.AsyncTask;

import com.garlevex.activerecordbase.ActiveRecordException;
import com.garlevex.horoscope.HoroscopeApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class DailyFeed {
	
	/**
	 * Selects the text from RssConstants.m_feeds that ends the page address and is also used as
	 * the stored category, for example "-daily-couples" for Daily_love.
	 */
	private RssConstants.FeedType m_type = null;
	String sign = "";
	String dt = "";
	
	ArrayList<HoroscopeInfo> horoscopes = new ArrayList<HoroscopeInfo>();
	
	/**
	 * Exactly one of the two methods is called per load: synchronously on a store hit, or from
	 * onPostExecute after a download.
	 */
	public interface DailyFeedLoadListener {
		public void DailyFeedLoaded(HoroscopeInfo hinfos);
		public void DailyFeedLoadFail(String mssg);
	}
	
	private DailyFeedLoadListener m_listener = null;
		
	public DailyFeed(RssConstants.FeedType t, String sunSign, String date, DailyFeedLoadListener l) {
		m_type = t;
		sign = sunSign;
		dt = date;
		
		m_listener = l;
	}
	
	public void loadDaily() {
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String urldt = format.format(d);
		// The address ends with the formatted day, a slash, the sign and the type's suffix, so
		// sign "aries" with Daily_love ends in "<yyyy-MM-dd>/aries-daily-couples"; the sign is
		// used as given, with no case change.
		String url = "http://www.astrology.com/horoscopes/details/" + urldt + "/" + sign + RssConstants.m_feeds.get(m_type);
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		String text = RssConstants.m_feeds.get(m_type);
		
		// The cached row is matched on sign, the same suffix text as category, and dt; a non-null
		// result skips the network completely.
		HoroscopeInfo info = in.getDailyHoroscope(sign, text, dt);
		
		if(info != null) {
			m_listener.DailyFeedLoaded(info);
		} else {
			DownloadWebPageTask t = new DownloadWebPageTask();
			// AsyncTask.execute must be called on the UI thread, and a task runs only once, so
			// each miss creates a new task.
			t.execute(new String[]{ url });
		}
	}
	
	public void loadYesterday() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so on the first of a month this gives the
		// last day of the previous month.
		cal.add(Calendar.DATE, -1);
		String urldt = dateFormat.format(cal.getTime());
		String url = "http://www.astrology.com/horoscopes/details/" + urldt + "/" + sign + RssConstants.m_feeds.get(m_type);
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		String text = RssConstants.m_feeds.get(m_type);
		
		HoroscopeInfo info = in.getDailyHoroscope(sign, text, dt);
		
		if(info != null) {
			m_listener.DailyFeedLoaded(info);
		} else {
			DownloadWebPageTask t = new DownloadWebPageTask();
			t.execute(new String[]{ url });
		}
	}
	
	public void loadTomorrow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Adding one day also rolls over, so the last day of December gives the first of January
		// of the next year.
		cal.add(Calendar.DATE, 1);
		String urldt = dateFormat.format(cal.getTime());
		String url = "http://www.astrology.com/horoscopes/details/" + urldt + "/" + sign + RssConstants.m_feeds.get(m_type);
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		String text = RssConstants.m_feeds.get(m_type);
		
		HoroscopeInfo info = in.getDailyHoroscope(sign, text, dt);
		
		if(info != null) {
			m_listener.DailyFeedLoaded(info);
		} else {
			DownloadWebPageTask t = new DownloadWebPageTask();
			t.execute(new String[]{ url });
		}
	}
	
	/**
	 * An inner class, so it reads the enclosing sign, m_type and dt; it hands no data to
	 * onPostExecute, and the store is the only channel between the two phases.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, Void> {
	    
		@Override
		protected Void doInBackground(String... urls) {
			
			try {
				Document doc = Jsoup.connect(urls[0]).get();
				// Only the first matching div is read; if the page has none, nothing is saved and
				// onPostExecute reports failure.
				Element content = doc.select("div.b-details_text").first();
				if(content == null) {
					return null;
				}
				final List<Node> nodes = content.childNodes();
				
				// stores the first non-empty paragraph of the page
				for(int i=0;i<nodes.size();i++) {
					try {
						// Text nodes are not Elements, so the cast throws and the outer catch
						// skips them.
						Element el = (Element)nodes.get(i);
						// Any element whose lowercased name contains "p" qualifies, so "p" but
						// also, for example, "span".
						if(el.nodeName().toLowerCase().contains("p")) {
							
							if(el.text().length() > 0) {
								
								try {
									
									HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
									info.sign = sign;
									info.horoscope = el.text();
									info.category = RssConstants.m_feeds.get(m_type);
									info.date = dt;
									info.save();
									
									// The loop stops after the first saved row; if the save
									// throws, it goes on to the next paragraph.
									break;
									
								} catch (ActiveRecordException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			} catch (IOException e) {
				// A failed download saves nothing, so the lookup in onPostExecute returns null and
				// the failure message is sent.
				e.printStackTrace();
			}
			
			return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
			// Runs on the UI thread; the repeated lookup uses the same key as the load methods, so
			// a row saved above is found here.
			HoroscopeInfo in = new HoroscopeInfo();
			
			HoroscopeInfo info = in.getDailyHoroscope(sign, RssConstants.m_feeds.get(m_type), dt);
			if(info != null) {
				m_listener.DailyFeedLoaded(info);
			} else {
				m_listener.DailyFeedLoadFail("No Horoscope Available");
			}
	        
	        super.onPostExecute(result);
	    }
	}
}
