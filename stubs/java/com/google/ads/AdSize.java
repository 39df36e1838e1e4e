/*
 * Stand-in for the legacy AdMob ad sizes (com.google.ads.AdSize). That SDK is an ad service and is
 * not on the registry; the stand-in AdView does not use the size.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize IAB_MRECT = new AdSize();

	private AdSize() {
	}
}
