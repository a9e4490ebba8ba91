/*
 * Delivers one sign's yearly horoscope to a listener by reading the local store first and scraping
 * a web page only when the store has none. loadYearly queries HoroscopeInfo by sign, the feed text
 * for m_type and the current year. On a miss, DownloadWebPageTask saves heading and text pairs in
 * the background, then repeats that query on the UI thread and reports through the listener.
 */
package com.garlevex.horoscope.data;

import android.os.AsyncTask;

import com.garlevex.activerecordbase.ActiveRecordException;
import com.garlevex.horoscope.HoroscopeApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class YearlyFeed {

	public interface YearlyFeedLoadListener {
		public void YearlyFeedLoaded(HoroscopeInfo txt);
		public void YearlyFeedLoadFail(String msg);
	}
	
	private RssConstants.FeedType m_type =null;
	String sign = "";
	ArrayList<HoroscopeInfo> horoscopes = new ArrayList<HoroscopeInfo>();
	private YearlyFeedLoadListener m_listener = null;
	
	public YearlyFeed(RssConstants.FeedType type, String s, YearlyFeedLoadListener del)
	{
		this.m_type=type;
		this.sign=s;
		this.m_listener=del;
	}
	
	public void loadYearly()
	{
		Calendar cal=Calendar.getInstance();
		int yr = cal.get(Calendar.YEAR);
		// The page address embeds the first day of the current year and the sign as given; for
		// example, sign "leo" ends the path in /leo-yearly-overview.
		String url = "http://www.astrology.com/horoscopes/details/" + yr + "-01-01/" + sign + "-yearly-overview";
		
		HoroscopeInfo in = new HoroscopeInfo();
		
		String text = RssConstants.m_feeds.get(this.m_type);
		
		// A hit here skips the network entirely, and the year string must match the date that
		// doInBackground saves.
		HoroscopeInfo info = in.getDailyHoroscope(this.sign, text, String.valueOf(cal.get(Calendar.YEAR)));
			{
			if(info!=null)
				this.m_listener.YearlyFeedLoaded(info);
			else
				if(horoscopes.size()<=0)
		    		 new DownloadWebPageTask().execute(url);
			}
	}
	
	private class DownloadWebPageTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            try {
            	// A page without the div stores nothing, and onPostExecute reports the failure.
            	Document doc = Jsoup.connect(urls[0]).get();
    			// Only the first matching div is read, and only its direct children are walked,
    			// not deeper descendants.
    			Elements divFeeds = doc.select("div.b-details_text");
    			Element feeds = divFeeds.first();
    			if(feeds == null) {
    				return null;
    			}
    			List<Node> data = feeds.childNodes();
    			String heading="";
    			String text = "";
    			Calendar cal=Calendar.getInstance();
    			for(int i=0;i<data.size();i++)
    			{
    				try
    				{
    					// non-element nodes fail the cast and are skipped
    					Element el =(Element) data.get(i);
    					// A heading waits until a non-empty paragraph follows; for example, h3
    					// Love, then an empty p, then a p with text saves one record with category
    					// Love, because the empty p leaves text blank.
    					if(el.nodeName().toLowerCase().contains("h3")){
    						heading = el.text();
    					}
    	        	
    					if (el.nodeName().toLowerCase().contains("p")){
    	        		if(el.text().length()>0){
    	                	   text = el.text(); 
    	                    }
    	        	}
    					
    				if(heading.length()>0 && text.length()>0)
    				{
    					// A heading containing null is not saved, but the pair is still cleared
    					// below.
    					if(!heading.contains("null"))
    					{
    					try {
    						HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
    						info.sign = sign;
    						info.horoscope = text;
    						info.category = heading;
    						info.date = String.valueOf(cal.get(Calendar.YEAR));
    						
    						info.save();
    						} catch (ActiveRecordException e) {
    							e.printStackTrace();
    						} 
    					}					
    					// Clearing both after each pair stops a saved heading from being saved
    					// again with a later paragraph.
    					heading="";
    					text = "";
    				}
    	        } catch(Exception ex) { 	
    	        	ex.printStackTrace();
    	        }
    			}
    			
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	Calendar cal = Calendar.getInstance();
    		HoroscopeInfo in = new HoroscopeInfo();
    		// The store is read again with the same feed text as loadYearly, the heading the text is
    		// saved under.
    		HoroscopeInfo info = in.getDailyHoroscope(sign, RssConstants.m_feeds.get(m_type), String.valueOf(cal.get(Calendar.YEAR)));
    		if(info!=null)
    			m_listener.YearlyFeedLoaded(info);
    		else
    			m_listener.YearlyFeedLoadFail("No Horoscope Available"); 	   
            super.onPostExecute(result);
        }
    }
}
