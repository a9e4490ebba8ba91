/*
 * Robolectric tests of the app's start-up and of the HoroscopeInfo store. The application must be
 * HoroscopeApplication with an open connection. Rows saved through that connection must be found
 * by getDailyHoroscope only when sign, category and date all match.
 */
package com.garlevex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevex.horoscope.data.HoroscopeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeStoreTest {

	@Test
	public void appStartsWithOpenConnection() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HoroscopeApplication);
		assertNotNull(HoroscopeApplication.Connection());
	}

	@Test
	public void savedRowsAreFoundOnlyByAllThreeKeys() throws Exception {
		save("Aries", "Daily_gen", "2026-12-12", "Aries text");
		save("Taurus", "Daily_gen", "2026-12-12", "Taurus text");

		HoroscopeInfo in = new HoroscopeInfo();
		assertEquals("Aries text", in.getDailyHoroscope("Aries", "Daily_gen", "2026-12-12").horoscope);
		// Each of these lookups changes one key of the Aries row, so each must miss.
		assertNull(in.getDailyHoroscope("Aries", "Daily_love", "2026-12-12"));
		assertNull(in.getDailyHoroscope("Aries", "Daily_gen", "2026-12-13"));
		assertNull(in.getDailyHoroscope("Gemini", "Daily_gen", "2026-12-12"));
		// Exactly the two saved rows, which relies on the store starting empty in this test.
		assertEquals(2, in.loadAll().size());
	}

	private void save(String sign, String category, String date, String text) throws Exception {
		// newEntity gives the row the connection's database; save would fail on an instance
		// without it.
		HoroscopeInfo info = HoroscopeApplication.Connection().newEntity(HoroscopeInfo.class);
		info.sign = sign;
		info.category = category;
		info.date = date;
		info.horoscope = text;
		info.save();
	}
}
