package com.garlevex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network; the application hands it its context.
 */
public class NetworkConnectivity {

	private static Context m_context = null;

	public static void setContext(Context context) {
		m_context = context;
	}

	public static boolean isConnected() {
		// setContext must have run first; with no context set this throws NullPointerException.
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (null) counts as not connected.
		return info != null && info.isConnected();
	}
}
