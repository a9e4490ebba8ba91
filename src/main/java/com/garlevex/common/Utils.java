/*
 * Logs an exception at error level under one fixed tag.
 */
package com.garlevex.common;

import android.util.Log;

public class Utils {

	private static final String TAG = "garlevex";

	public static void LogException(Exception ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}
}
