/*
 * Holds the ad queue for one size key: fetched ads with a rotating read index, a prebundled-ads
 * handler consulted first, and the profile with the fetch URL and app name. AdsHandler reads ads
 * with getAd, uses moreAdsRequired to decide when to fetch, and removes clicked ads with
 * consumeAd, while setAdsList swaps the list and rewinds the index. The list methods lock the
 * instance, so a swap never interleaves with a read.
 */
package com.sydetix.ads;

import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public class AdsObject {

	private PreBundledAdsHandler preBundledAdsHandler = null;   
	private MitrVector adsList = new MitrVector();
	private AdsProfile adsProfile = null;
	private int adsIndexCounter = 0;
	
	
	public AdsObject (String imgSize) {
		preBundledAdsHandler = new PreBundledAdsHandler ();
		adsProfile = new AdsProfile(imgSize);
	}

	public PreBundledAdsHandler getPreBundledAdsHandler() {
		return preBundledAdsHandler;
	}

	/**
	 * Removes the first ad with a matching adId; if it sat before the read index, the index steps
	 * back so no ad is skipped. Example: A,B,C with index 2, removing A leaves B,C and index 1,
	 * still at C.
	 */
	public  synchronized void consumeAd(MitrAdStruct currentadd) {

		for(int i=0;adsList != null && i<adsList.size();i++){
			if (( (MitrAdStruct)adsList.elementAt(i) ).adId == currentadd.adId){
				adsList.removeElement(i);
				if(adsIndexCounter> i){
					adsIndexCounter--;
				}
				break;
			}
		}
	}
	
	
	/**
	 * True for a null list or when at most one unread ad remains, e.g. size 3 with index 2.
	 */
	public  synchronized boolean moreAdsRequired()	{
	    boolean result = false; 
	    if (adsList == null || adsIndexCounter >= adsList.size()-1 )
			result = true;
		return result;
	}


	public synchronized MitrAdStruct getAd() {
		
		MitrAdStruct retAd = preBundledAdsHandler.getAd(adsList);
		if (retAd == null){
			if (adsList != null && adsIndexCounter >= adsList.size()){
				adsIndexCounter = 0;
			}
			if (adsList != null && adsList.size() != 0){
				retAd = (MitrAdStruct) adsList.elementAt(adsIndexCounter++);
			}
		}
		return retAd;
			
	}


	public synchronized void setAdsList(MitrVector adsList) {
		this.adsList = adsList;
		adsIndexCounter = 0;
	}


	public void setAdsProfile(AdsProfile adsProfile) {
		this.adsProfile = adsProfile;
	}


	public AdsProfile getAdsProfile() {
		return adsProfile;
	}


	public void    storePreBundledAds(MitrVector adVec){
	    getPreBundledAdsHandler(). setAds(adVec);
	}


	
	public void setPrebundledAdsPeriod(int period){
		getPreBundledAdsHandler().setPrebundledAdsPeriod(period);
	}
	
	public boolean isAdsAvailable(){
		boolean available  = false;
		if( adsList != null &&  adsList.size() > 0 ){
			available = true;
		}
		if ( available == false){
			MitrVector preBundledAdsList = preBundledAdsHandler.getPrebundledAds();
			
			if (preBundledAdsList != null && preBundledAdsList.size() > 0){
				available = true;
			}
		}
		return available;
	}
	
	
}
