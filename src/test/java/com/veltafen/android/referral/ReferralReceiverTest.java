/*
 * Sends an INSTALL_REFERRER broadcast and checks that the referrer string is kept under REFERRAL
 * in the package's preferences. It also checks that the same string goes out in a referral call to
 * the promotion service, whose post data is a vector of package name, referrer and a feature
 * label.
 */
package com.veltafen.android.referral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltafen.android.crosspromotion.PromoSteps;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import stubs.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {
    StandInServer server = new StandInServer();

    @Before
    public void start() throws Exception {
        PromoSteps.freshApp();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        PromoSteps.freshApp();
    }

    @Test
    public void installReferrerIsStoredAndPostedToThePromotionService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String referrer = "utm_source=promo&utm_medium=banner";

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Runs the queued broadcast so the receiver has handled it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(referrer, app.getSharedPreferences(app.getPackageName(), 0).getString("REFERRAL", null));
        // The test waits for the referral call rather than checking at once, because the post may
        // still be on its way after the broadcast is handled.
        Request sent = server.await("referral");
        assertEquals("/promotionService/service", sent.path);
        MitrVector post = (MitrVector) sent.data;
        assertEquals(app.getPackageName(), post.elementAt(0).toString());
        assertEquals(referrer, post.elementAt(1).toString());
        assertEquals("feature: Emtpy", post.elementAt(2).toString());
    }
}
