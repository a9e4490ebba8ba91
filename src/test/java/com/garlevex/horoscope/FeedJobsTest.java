/*
 * Robolectric tests of the horoscope loaders against a local HTTP server that serves files from a
 * temporary folder, reached through the http.proxyHost and http.proxyPort properties. Each test
 * writes the pages it needs with page and starts DailyFeed, YearlyFeed or FeedHelper with a
 * Result. It then waits with await and checks both the reported text and the rows stored through
 * HoroscopeInfo. storeLastYears plants rows whose date lacks the year, and the tests then expect
 * the downloaded text rather than the planted one.
 */
package com.garlevex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garlevex.horoscope.data.DailyFeed;
import com.garlevex.horoscope.data.FeedHelper;
import com.garlevex.horoscope.data.HoroscopeInfo;
import com.garlevex.horoscope.data.RssConstants.FeedType;
import com.garlevex.horoscope.data.YearlyFeed;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SiteServer;

/**
 * Each job against the stand-in site, reached as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * Four items: Aries and Taurus name a sign in their titles, and two name none. The tests
	 * expect only "Aries week." back, so what follows it in the description does not reach the
	 * result.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Weekly Horoscopes</title>"
			+ "<item><title>Aries Horoscope</title><description>Aries week. More horoscopes! Click here</description></item>"
			+ "<item><title>Notice</title><description>No sign here</description></item>"
			+ "<item><title>Site news</title><description>No sign here either</description></item>"
			+ "<item><title>Taurus Horoscope</title><description>Taurus week.</description></item>"
			+ "</channel></rss>";

	/**
	 * Pages stay in this folder for the whole class, so each test writes to paths no other test
	 * uses; weeklyFeedMissingOrWithoutTheSignFails relies on weekly-business.rss being absent at
	 * its start.
	 */
	private static File s_pages;
	private static HttpServer s_server;

	@BeforeClass
	public static void startSite() throws Exception {
		s_pages = Files.createTempDirectory("pages").toFile();
		// Port 0 lets the system pick a free port; the real one is read back for the proxy
		// property.
		s_server = SiteServer.start(0, s_pages);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s_server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopSite() {
		// Clearing the properties stops later test classes in the same JVM from going through the
		// stopped proxy.
		s_server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void dailyIsStoredReportedAndThenAnsweredFromTheStore() throws Exception {
		// Same yyyy-MM-dd form as the page path, so the page sits where today's daily load looks.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		page("horoscopes/details/" + today + "/aries-daily-horoscope",
				"<div class=\"b-details_text\"><h3>Today</h3><p></p><p>Aries day.</p><p>Later.</p></div>");

		Result first = new Result();
		new DailyFeed(FeedType.Daily_gen, "aries", "key", first).loadDaily();
		assertEquals("Aries day.", first.await().info.horoscope);

		Result second = new Result();
		new DailyFeed(FeedType.Daily_gen, "aries", "key", second).loadDaily();
		// No await: the second call reports before returning, because the row stored by the first
		// call answers it.
		assertTrue("answered at once, with no download", second.done);
		assertEquals("Aries day.", second.info.horoscope);
		// One row in all, so the second call stored nothing new.
		assertEquals(1, new HoroscopeInfo().loadAll().size());
	}

	@Test
	public void pageWithoutTheTextFails() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// This page keeps the text block with a heading but no paragraph, which still gives the
		// no-horoscope failure.
		page("horoscopes/details/" + today + "/leo-daily-couples", "<div class=\"b-details_text\"><h3>Love</h3></div>");
		page("horoscopes/details/" + today + "/leo-daily-horoscope", "<p>Moved.</p>");
		// The yearly page sits under the first of January of the current year.
		page("horoscopes/details/" + Calendar.getInstance().get(Calendar.YEAR) + "-01-01/leo-yearly-overview", "<p>Moved.</p>");

		Result r = new Result();
		new DailyFeed(FeedType.Daily_love, "leo", today, r).loadDaily();
		assertEquals("No Horoscope Available", r.await().fail);

		Result noBlock = new Result();
		new DailyFeed(FeedType.Daily_gen, "leo", today, noBlock).loadDaily();
		assertEquals("No Horoscope Available", noBlock.await().fail);

		Result yearly = new Result();
		new YearlyFeed(FeedType.Yearly_overview, "leo", yearly).loadYearly();
		assertEquals("No Horoscope Available", yearly.await().fail);
	}

	@Test
	public void weeklyStoresEverySignAndReportsTheCallers() throws Exception {
		page("horoscopes/weekly-overview.rss", RSS);
		Calendar cal = Calendar.getInstance();
		// Plants a row whose date is the bare week number; the test then expects the downloaded
		// text, not "Last year's.".
		storeLastYears("Aries", "Weekly_gen", String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)));

		Result r = new Result();
		new FeedHelper().loadFeedForWeekly(FeedType.Weekly_gen, "Aries", r);
		assertEquals("Aries week.", r.await().info.horoscope);

		// Key built with getWeekYear, e.g. week 2 of week-year 2026 gives "2026-2"; near New Year
		// it can differ from the calendar year.
		String week = cal.getWeekYear() + "-" + cal.get(Calendar.WEEK_OF_YEAR);
		assertEquals("Taurus week.", new HoroscopeInfo().getDailyHoroscope("Taurus", "Weekly_gen", week).horoscope);
		// 3 rows: the planted one plus Aries and Taurus from the feed; the two items without a
		// sign are not stored.
		assertEquals(3, new HoroscopeInfo().loadAll().size());
	}

	@Test
	public void weeklyFeedMissingOrWithoutTheSignFails() throws Exception {
		Result missing = new Result();
		new FeedHelper().loadFeedForWeekly(FeedType.Weekly_business, "Aries", missing);
		// No file is served for this feed, so the server answers 404 and the loader reports the
		// general loading problem.
		assertEquals("There is some problem loading horoscope", missing.await().fail);

		page("horoscopes/weekly-business.rss", RSS);
		Result r = new Result();
		new FeedHelper().loadFeedForWeekly(FeedType.Weekly_business, "Gemini", r);
		// The feed loads, but no item names Gemini, so the failure is "No Horoscope Available".
		assertEquals("No Horoscope Available", r.await().fail);
	}

	@Test
	public void weeklyOfflineAsksForConnection() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, NetworkConnectivity.isConnected returns false before any
		// download starts.
		shadowOf(cm).setActiveNetworkInfo(null);

		Result r = new Result();
		new FeedHelper().loadFeedForWeekly(FeedType.Weekly_gen, "Aries", r);
		assertEquals("Please check internet connection", r.await().fail);
	}

	@Test
	public void monthlyIsStoredUnderTheMonth() throws Exception {
		page("horoscopes/monthly-business.rss", RSS);
		Calendar cal = Calendar.getInstance();
		storeLastYears("Taurus", "Monthly_business", String.valueOf(cal.get(Calendar.MONTH)));

		Result r = new Result();
		new FeedHelper().loadFeedForMonthly(FeedType.Monthly_business, "Taurus", r);
		assertEquals("Taurus week.", r.await().info.horoscope);

		// Calendar.MONTH counts from 0, so March gives month 2 in the key.
		String month = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH);
		assertNotNull(new HoroscopeInfo().getDailyHoroscope("Aries", "Monthly_business", month));
	}

	@Test
	public void feedIsStoredUnderTheGivenDate() throws Exception {
		page("horoscopes/weekly-romantic.rss", RSS);

		Result r = new Result();
		new FeedHelper().loadFeedForDaily(FeedType.Weekly_love, "Aries", "2026-12-12", r);
		assertEquals("Aries week.", r.await().info.horoscope);
		assertNotNull(new HoroscopeInfo().getDailyHoroscope("Taurus", "Weekly_love", "2026-12-12"));
		// Rows are stored only under the date passed in, so the next day finds nothing.
		assertNull(new HoroscopeInfo().getDailyHoroscope("Taurus", "Weekly_love", "2026-12-13"));
	}

	@Test
	public void yearlyFirstDownloadReportsTheTypesText() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		page("horoscopes/details/" + year + "-01-01/virgo-yearly-overview", "<div class=\"b-details_text\">"
				+ "<h3>Overview</h3><p>Virgo year.</p><h3>Romantic</h3><p>Virgo love.</p><h3>Career</h3><p>Virgo work.</p></div>");

		Result r = new Result();
		new YearlyFeed(FeedType.Yearly_romantic, "virgo", r).loadYearly();
		assertEquals("Virgo love.", r.await().info.horoscope);
		// 3 rows, one per section of the page (Overview, Romantic, Career), though only the
		// Romantic text is reported.
		assertEquals(3, new HoroscopeInfo().loadAll().size());
	}

	/**
	 * Stores a row under the week or month number with no year, as a year-old row would match.
	 */
	private static void storeLastYears(String sign, String category, String number) throws Exception {
		// newEntity gives the row the connection's database, which save needs.
		HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
		info.sign = sign;
		info.horoscope = "Last year's.";
		info.category = category;
		info.date = number;
		info.save();
	}

	private static void page(String path, String body) throws Exception {
		File file = new File(s_pages, path);
		// Creates the nested folders of the request path so that the server finds the file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes("UTF-8"));
	}
}
