/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent). The artifact the
 * registry serves has no two-argument onStartSession, which the code calls, and analytics is a
 * reporting service that is not rebuilt here: every call does nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
