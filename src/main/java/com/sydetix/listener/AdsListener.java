/*
 * Receives ad responses through the AdCallback interface and passes them to the AdHandler reached
 * through the shared ReferenceWrapper. Only two call names are handled: "adtest" feeds the
 * small-ad store and "ImageAds" the large-ad store. For either name, a matching responseRecieved
 * signal always follows, even on an error directive or empty data; any other call name is ignored.
 */
package com.sydetix.listener;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.AdCallback;
import com.weltalin.mitr.framework.network.EventData;
import com.sydetix.handler.AdHandler;
import com.sydetix.hangman.spanish.ReferenceWrapper;

public class AdsListener implements AdCallback {

    ReferenceWrapper referenceWrapper = null;

    public AdsListener(ReferenceWrapper referenceWrapper) {
        this.referenceWrapper = referenceWrapper;
    }

    public void rcvdAdData(EventData eData) {

        // A negative directive skips the payload but still calls responseRecieved for the known
        // call names, then returns early.
        if (eData.getServerDirective() < 0) {

            if (eData.getCallName().equals("adtest")) {
                referenceWrapper.getAdHandler().responseRecieved(AdHandler.SMALL_ADV);
            } else if (eData.getCallName().equals("ImageAds")) {
                referenceWrapper.getAdHandler().responseRecieved(AdHandler.LARGE_ADV);
            }
            return;
        }

        if (eData.getCallName().equals("adtest")) {

            MitrVector vec = (MitrVector) eData.getData();
            // Only a non-null, non-empty vector is stored; an empty reply stores nothing but is
            // still reported below.
            if (vec != null && vec.size() > 0) {
                referenceWrapper.getAdHandler().storeSmallAdv(vec);
            }
            referenceWrapper.getAdHandler().responseRecieved(AdHandler.SMALL_ADV);
        }
        else if (eData.getCallName().equals("ImageAds")) {
            MitrVector vec=(MitrVector)eData.getData();
            if (vec!=null && vec.size()>0) {
                referenceWrapper.getAdHandler().storeLargeAdv(vec);
            }
            referenceWrapper.getAdHandler().responseRecieved(AdHandler.LARGE_ADV);
        }


    }
}
