package com.sydetix.ads;

/**
 * Fetch settings of one ad size. The app name is never null, since fetched ads are routed back
 * by comparing it.
 */
public class AdsProfile {
	private String imgSize;
	private String url;
	private String appName = "";

	public AdsProfile(String imgSize) {
		this.imgSize = imgSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Pass no null here: the app name is compared when fetched ads are routed back.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}
