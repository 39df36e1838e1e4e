/*
 * Supplies fallback ads from a prebundled list in round-robin order, either whenever the live list
 * is empty or once every few calls. getAd counts calls in adCounter against prebundledAdsPeriod,
 * and getPrebundledAd moves preBundledIndexCounter around the list.
 */
package com.sydetix.ads;

import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class PreBundledAdsHandler {

	private int preBundledIndexCounter = 0;
	private int adCounter = 0;
	private MitrVector prebundledAds = new MitrVector();
	/**
	 * The value -1 turns off interleaving when the live list is non-empty.
	 */
	private int prebundledAdsPeriod = -1;

	public void setAds(MitrVector prebundledAds) {
		this.prebundledAds = prebundledAds;
	}

	public void setPrebundledAdsPeriod(int period) {
		prebundledAdsPeriod = period;
	}

	/**
	 * Null means use the live list. Example: period 2 with a live list gives null, null, then a
	 * prebundled ad, as adCounter goes 0, 1, 2 and then resets. Period 0 gives a prebundled ad on
	 * every call.
	 */
	public MitrAdStruct getAd(MitrVector adsList) {
		MitrAdStruct ad = null;
		if (adsList == null || adsList.size() == 0) {
			ad = getPrebundledAd();
			return ad;
		}
		if (prebundledAdsPeriod == -1)
			return ad;
		if (adCounter >= prebundledAdsPeriod) {
			adCounter = 0;
			ad = getPrebundledAd();
		} else {
			adCounter++;
		}
		return ad;
	}

	public MitrAdStruct getPrebundledAd() {
		MitrAdStruct ad = null;
		if (prebundledAds == null || prebundledAds.size() == 0)
			return null;
		// Wraps to 0 at the end or after the list shrinks, so elementAt stays in range.
		if (preBundledIndexCounter >= prebundledAds.size())
			preBundledIndexCounter = 0;
		ad = (MitrAdStruct) prebundledAds.elementAt(preBundledIndexCounter++);
		return ad;
	}

	public int getAdCounter() {
		return adCounter;
	}

	public int getPrebundledAdsPeriod() {
		return prebundledAdsPeriod;
	}

	public int getPreBundledIndexCounter() {
		return preBundledIndexCounter;

	}

	public MitrVector getPrebundledAds() {
		return prebundledAds;
	}

}
