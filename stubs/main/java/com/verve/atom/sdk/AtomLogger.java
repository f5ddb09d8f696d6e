// Stand-in for the Atom SDK's logger (com.verve.atom.sdk, not served): the members app.model calls, written to Logcat.
package com.verve.atom.sdk;

import android.util.Log;

public final class AtomLogger {

	private static final String TAG = "AtomLogger";

	private AtomLogger() {
	}

	public static void errorLog(String tag, String message) {
		Log.e(TAG, tag + ": " + message);
	}

	public static void infoLog(String tag, String message) {
		Log.i(TAG, tag + ": " + message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
