package com.garlevex.horoscope;

import android.app.Application;

import com.garlevex.activerecordbase.ActiveRecordBase;
import com.garlevex.common.NetworkConnectivity;
import com.garlevex.horoscope.data.HoroscopeInfo;

/**
 * Opens the app's database when the app starts and keeps the connection for the data classes.
 */
public class HoroscopeApplication extends Application {

	private static final String DATABASE_NAME = "horoscope.db";

	/**
	 * Static so the data classes reach the connection without a context.
	 */
	private static ActiveRecordBase m_connection = null;

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkConnectivity.setContext(this);
		// Only HoroscopeInfo gets a table. Connection() returns null until onCreate has run.
		m_connection = ActiveRecordBase.open(this, DATABASE_NAME, HoroscopeInfo.class);
	}

	public static ActiveRecordBase Connection() {
		return m_connection;
	}
}
