/*
 * Stand-in for the legacy AdMob request (com.google.ads.AdRequest). That SDK is an ad service and
 * is not on the registry; the stand-in AdView sends nothing, so the request holds nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum Gender {
		FEMALE
	}

	public void setGender(Gender gender) {
	}
}
