/*
 * Callbacks receiving an EventData when its GPRS data is received or canceled.
 */
package com.weltalin.mitr.framework.network;

public interface NetworkDataCallBacks {
	public void canceledGprsData(EventData dataObject);
	public void recdGprsData(EventData dataObject);
}
