/*
 * Chooses the server URL for an EventData and supplies a default URL.
 */
package com.weltalin.mitr.framework.network;

public interface URLResolver {
	public String getURL(EventData dataObject);
	public String getDefaultURL();
}
