/*
 * Builds base server URLs from a host and a path, and picks one for each EventData. Plain events
 * get the URL from the latest setDefaultURL call with a non-null ip, whatever their moblet. Secure
 * events look up a per-moblet secure URL and fall back to defaultSecureURL.
 */
package com.weltalin.mitr.j2me.framework;

import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.framework.network.URLResolver;

import java.util.Hashtable;

public class MobiletURLResolver implements URLResolver {
	private Hashtable URLMap = new Hashtable();

	private Hashtable secureURLMap = new Hashtable();

	public String defaultURL;

	private String defaultSecureURL;

	private boolean useServiceRouting;

	public String extraString = "";

	public void setConfig(Config config) {
		setDefaultURL(null, config.IP, config.IPSec, config.URLPath);
		this.useServiceRouting = config.useServiceRouting;
	}

	private String extractIP(String str) {
		if (str != null) {
			int index = str.indexOf("://");
			if (index != -1) {
				str = str.substring(index + 3, str.length());
			}
		}
		return str;
	}

	/**
	 * One plain URL for all moblets. Every setDefaultURL call with a non-null ip overwrites it,
	 * per-moblet calls included.
	 */
	String url = null;

	public String getURL(EventData event) {
		if (event.isSecure) {
			String secureURL = (String) secureURLMap.get(event.mobiletName);
			return secureURL != null ? secureURL : defaultSecureURL;
		} else {
			return url;
		}
	}

	public String getDefaultURL() {
		return defaultURL;
	}

	public void setDefaultURL(String mobletName, String ip, String ipsec,
			String path) {
		String tempURL, tempSecureURL;
		tempURL = tempSecureURL = null;
		String ipstr = extractIP(ip);
		if (ipstr != null) {
			tempURL = "http://" + ipstr + path;
			url = tempURL;
		}
		if (ipsec != null) {
			tempSecureURL = "https://" + extractIP(ipsec) + path;
		}

		// A null moblet name sets the defaults, with empty strings for missing hosts. A named
		// moblet gets map entries instead, and a null host removes its entry.
		if (mobletName == null) {
			defaultURL = tempURL != null ? tempURL : "";
			defaultSecureURL = tempSecureURL != null ? tempSecureURL : "";
		} else {
			if (tempURL == null) {
				URLMap.remove(mobletName);
			} else {
				URLMap.put(mobletName, tempURL);
			}
			if (tempSecureURL == null) {
				secureURLMap.remove(mobletName);
			} else {
				secureURLMap.put(mobletName, tempSecureURL);
			}

		}
	}

}
