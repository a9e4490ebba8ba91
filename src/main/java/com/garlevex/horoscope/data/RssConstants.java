/*
 * Names the twelve sun signs and fourteen feed types and maps each feed type to its source text.
 * For daily types that text is a suffix that DailyFeed appends after the sign in a page address;
 * for weekly and monthly types it is a full RSS address given to FeedLoader; for yearly types it
 * is a single word. getSunSign turns a word from a feed title into a SunSign.
 */
package com.garlevex.horoscope.data;

import java.util.HashMap;

public class RssConstants {

	/**
	 * The constant names are the text getSunSign matches and, through toString, the sign stored by
	 * FeedHelper, so renaming one leaves rows saved under the old name unmatched.
	 */
	public enum SunSign {
		Aries,
		Taurus,
		Gemini,
		Cancer,
		Leo,
		Virgo,
		Libra,
		Scorpio,
		Sagittarius,
		Capricorn,
		Aquarius,
		Pisces
	}
	
	/**
	 * FeedHelper stores the constant name as the category, so renaming a constant also orphans its
	 * saved rows.
	 */
	public enum FeedType {
		Daily_gen,
		Daily_love,
		Daily_money,
		Daily_business,
		Daily_single,
		
		Weekly_gen,
		Weekly_love,
		Weekly_business,

		Monthly_gen,
		Monthly_love,
		Monthly_business,
		
		Yearly_overview,
		Yearly_romantic,
		Yearly_career
	}

	/**
	 * Suffixes, not addresses: with sign "leo", DAILY_MONEY_HOROSCOPE ends the page path in
	 * "leo-daily-finance".
	 */
	public static final String DAILY_GENERAL_HOROSCOPE = "-daily-horoscope";
	public static final String DAILY_LOVE_HOROSCOPE = "-daily-couples";
	public static final String DAILY_MONEY_HOROSCOPE = "-daily-finance";
	public static final String DAILY_BUSINESS_HOROSCOPE = "-daily-work";
	public static final String DAILY_SINGLE_HOROSCOPE = "-daily-singles";

	
	public static final String WEEKLY_GENERAL_HOROSCOPE = "http://www.astrology.com/horoscopes/weekly-overview.rss";
	public static final String WEEKLY_LOVE_HOROSCOPE = "http://www.astrology.com/horoscopes/weekly-romantic.rss";
	public static final String WEEKLY_BUSINESS_HOROSCOPE = "http://www.astrology.com/horoscopes/weekly-business.rss";
	
	public static final String MONTHLY_GENERAL_HOROSCOPE = "http://www.astrology.com/horoscopes/monthly-overview.rss";
	public static final String MONTHLY_LOVE_HOROSCOPE = "http://www.astrology.com/horoscopes/monthly-romantic.rss";
	public static final String MONTHLY_BUSINESS_HOROSCOPE = "http://www.astrology.com/horoscopes/monthly-business.rss";
	
	/**
	 * Single words rather than addresses or suffixes.
	 */
	public static final String YEARLY_GENERAL_HOROSCOPE = "Overview";
	public static final String YEARLY_LOVE_HOROSCOPE = "Romantic";
	public static final String YEARLY_BUSINESS_HOROSCOPE = "Career";

	/**
	 * Filled once in the static initializer with an entry for each of the 14 FeedType constants,
	 * so get with any FeedType returns a non-null value unless the public map is changed later.
	 */
	public static HashMap<FeedType, String> m_feeds = new HashMap<FeedType, String>();

	static {

		m_feeds.put(FeedType.Daily_gen, DAILY_GENERAL_HOROSCOPE);
		m_feeds.put(FeedType.Daily_love, DAILY_LOVE_HOROSCOPE);
		m_feeds.put(FeedType.Daily_money, DAILY_MONEY_HOROSCOPE);
		m_feeds.put(FeedType.Daily_business, DAILY_BUSINESS_HOROSCOPE);
		m_feeds.put(FeedType.Daily_single, DAILY_SINGLE_HOROSCOPE);
		
		m_feeds.put(FeedType.Weekly_gen, WEEKLY_GENERAL_HOROSCOPE);
		m_feeds.put(FeedType.Weekly_love, WEEKLY_LOVE_HOROSCOPE);
		m_feeds.put(FeedType.Weekly_business, WEEKLY_BUSINESS_HOROSCOPE);
		
		m_feeds.put(FeedType.Monthly_gen, MONTHLY_GENERAL_HOROSCOPE);
		m_feeds.put(FeedType.Monthly_love, MONTHLY_LOVE_HOROSCOPE);
		m_feeds.put(FeedType.Monthly_business, MONTHLY_BUSINESS_HOROSCOPE);
		
		m_feeds.put(FeedType.Yearly_overview, YEARLY_GENERAL_HOROSCOPE);
		m_feeds.put(FeedType.Yearly_romantic, YEARLY_LOVE_HOROSCOPE);
		m_feeds.put(FeedType.Yearly_career, YEARLY_BUSINESS_HOROSCOPE);
	}
	
	/**
	 * Scans the values in declaration order and compares ignoring case, so "sagittarius" gives
	 * Sagittarius; an unknown word or a null argument gives null, since equalsIgnoreCase(null) is
	 * false.
	 */
	public static SunSign getSunSign(String sign) {
		
		for(int i=0;i<SunSign.values().length;i++) {
			SunSign s = SunSign.values()[i];
			
			if(s.toString().equalsIgnoreCase(sign)) {
				return s;
			}
		}
		return null;
	}
}
