/*
 * Receives network results and routes them by call name: notification and popup data are both
 * stored in the SchedulerData singleton, and only notification data that is not null also makes
 * CrossPromotion show a notification.
 */
package com.veltafen.android.crosspromotion.callbacks;

import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.j2me.framework.NetworkCallback;
import com.weltalin.mitr.j2me.framework.StructCallback;
import com.veltafen.android.crosspromotion.CrossPromotion;
import com.veltafen.android.crosspromotion.SchedulerData;

public class PromotionCallBacks implements StructCallback,NetworkCallback {

	@Override
	public MitrStruct makeStruct(int structId, MitrVector structVector) {
		return null;
	}

	@Override
	public void connectionInterrupt(EventData event) {
		String callName = event.getCallName();
		// Any other call name is ignored, including the "referral" call that ReferralReceiver
		// starts.
		if (callName.equals("getNotificationData")){
			MitrVector data = (MitrVector)event.getData();
			// Stored before the null check, so a null result still replaces the scheduler's data.
			setData(data);
			if (data!=null){
				CrossPromotion.getInstance().showNotification();
			}
		} else if (callName.equals("getPopupData")){
			MitrVector data = (MitrVector)event.getData();
			setData(data);
		}
	}
	
	private void setData(MitrVector data){
		SchedulerData.getInstance().setData(data);
	}

}
