/*
 * Runs one network request on its own thread: the constructor keeps a call name and a vector of
 * post data, and run passes both, with an empty first argument, to the network object held by the
 * CrossPromotion singleton.
 */
package com.veltafen.android.crosspromotion;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.InitNetWork;

public class ServiceHandler extends Thread {
	public static final int NOTIFICATION_DATA_REQUEST = 1001;
	public static final int POPUP_DATA_REQUEST = 1002;
	String callName = null;
	MitrVector postData = null;

	public ServiceHandler(String callName,MitrVector postData) {
			this.callName = callName;
			this.postData = postData;
	}
	
	public void run(){
		InitNetWork networkOS = CrossPromotion.getInstance().getNetworkOS();
		networkOS.getGprsData("", this.callName, postData);
	}
	
	private String getLocale(){
		return null;
	}

}
