/*
 * Runs as a Robolectric test so the loaders get an Android environment. It reads its inputs from
 * system properties, waits for the listener, and prints the outcome and the number of stored rows.
 */
package com.garlevex.horoscope;

import static org.junit.Assert.assertNotNull;

import com.garlevex.horoscope.data.DailyFeed;
import com.garlevex.horoscope.data.FeedHelper;
import com.garlevex.horoscope.data.HoroscopeInfo;
import com.garlevex.horoscope.data.RssConstants;
import com.garlevex.horoscope.data.RssConstants.FeedType;
import com.garlevex.horoscope.data.RssConstants.SunSign;
import com.garlevex.horoscope.data.YearlyFeed;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does what the app's screens would: takes a sign (-Dsign) and a feed type (-Dfeed), calls the
 * loader that the type belongs to (-Dday=yesterday or tomorrow for the daily types) and prints
 * what it reports. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeExample {

	@Test
	public void load() {
		SunSign sign = RssConstants.getSunSign(System.getProperty("sign"));
		// A sign name that yields null stops the run here with the assertion's message.
		assertNotNull("-Dsign must name a sun sign", sign);
		// valueOf throws IllegalArgumentException for a name that is not a FeedType; Daily_gen is
		// the default.
		FeedType feed = FeedType.valueOf(System.getProperty("feed", "Daily_gen"));
		String day = System.getProperty("day", "today");
		Result r = new Result();

		// The prefix of the enum name picks the loader; any type not starting with Daily_, Weekly_
		// or Monthly_ goes to YearlyFeed.
		if(feed.name().startsWith("Daily_")) {
			Calendar cal = Calendar.getInstance();
			// yesterday gives -1, tomorrow +1, and any other value 0, so it counts as today.
			cal.add(Calendar.DATE, day.equals("yesterday") ? -1 : day.equals("tomorrow") ? 1 : 0);
			String dt = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
			// Daily and yearly loaders get the sign in lower case; weekly and monthly loaders get
			// the enum's toString unchanged.
			DailyFeed daily = new DailyFeed(feed, sign.toString().toLowerCase(), dt, r);
			if(day.equals("yesterday")) {
				daily.loadYesterday();
			} else if(day.equals("tomorrow")) {
				daily.loadTomorrow();
			} else {
				daily.loadDaily();
			}
		} else if(feed.name().startsWith("Weekly_")) {
			new FeedHelper().loadFeedForWeekly(feed, sign.toString(), r);
		} else if(feed.name().startsWith("Monthly_")) {
			new FeedHelper().loadFeedForMonthly(feed, sign.toString(), r);
		} else {
			new YearlyFeed(feed, sign.toString().toLowerCase(), r).loadYearly();
		}

		// await asserts that a listener was called within its limit, so a loader that never
		// reports fails the run before anything is printed.
		r.await();
		if(r.fail != null) {
			System.out.println("Failed: " + r.fail);
		} else {
			System.out.println(sign + " " + feed + ": " + r.info.horoscope);
		}
		System.out.println("Rows stored: " + new HoroscopeInfo().loadAll().size());
	}
}
