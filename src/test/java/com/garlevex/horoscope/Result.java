/*
 * Test listener for all three loaders. Each success callback keeps the HoroscopeInfo and each
 * failure callback keeps the message; both set done, which await polls while running the main
 * looper.
 */
package com.garlevex.horoscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlevex.horoscope.data.DailyFeed;
import com.garlevex.horoscope.data.FeedHelper;
import com.garlevex.horoscope.data.HoroscopeInfo;
import com.garlevex.horoscope.data.YearlyFeed;

/**
 * Listens to every loader and keeps what it reported.
 */
class Result implements DailyFeed.DailyFeedLoadListener, FeedHelper.FeedLoadListener, YearlyFeed.YearlyFeedLoadListener {
	boolean done = false;
	HoroscopeInfo info = null;
	String fail = null;

	/**
	 * Runs the main looper, where the tasks report, until the listener is called.
	 */
	Result await() {
		// 20000 ms limit, after which the assertion fails the test instead of letting it hang.
		long end = System.currentTimeMillis() + 20000;
		while(!done && System.currentTimeMillis() < end) {
			// Without idling, callbacks posted to the main looper never run and done stays false
			// until the limit.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue("listener called", done);
		return this;
	}

	private void loaded(HoroscopeInfo i) { info = i; done = true; }
	private void failed(String m) { fail = m; done = true; }

	public void DailyFeedLoaded(HoroscopeInfo i) { loaded(i); }
	public void DailyFeedLoadFail(String m) { failed(m); }
	public void FeedLoaded(HoroscopeInfo i) { loaded(i); }
	public void FeedLoadFail(String m) { failed(m); }
	public void YearlyFeedLoaded(HoroscopeInfo i) { loaded(i); }
	public void YearlyFeedLoadFail(String m) { failed(m); }
}
