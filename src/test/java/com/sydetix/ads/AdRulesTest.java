/*
 * Tests the ad rules through their visible results: how AdsObject mixes service ads with a
 * prebundled ad, how AdHandler rotates self ads by impressions, which intent each click action
 * code starts, and how an ad slot treats an image that does not decode. The helpers at the end
 * build bare text ads, self ads with an impression count, and MitrVector lists. click drives the
 * click listener directly and returns the activity it started.
 */
package com.sydetix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.sydetix.handler.AdHandler;
import com.sydetix.hangman.spanish.DisclamerScreen;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.struct.AddStructs;
import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void serviceAdsRotateWithAPrebundledAdEveryPeriod() {
        AdsObject ads = new AdsObject(AdsHandler.LARGE_ADV);
        ads.storePreBundledAds(list(ad("P", 0, null)));
        ads.setPrebundledAdsPeriod(2);
        // Before any service list is set, the prebundled ad P is the only ad to show.
        assertEquals("P", ads.getAd().adId);
        ads.setAdsList(list(ad("A", 0, null), ad("B", 0, null)));
        String shown = "";
        for (int i = 0; i < 6; i++)
            shown += ads.getAd().adId;
        // With period 2, every two service ads are followed by one prebundled ad: A, B, P, and
        // then the cycle repeats.
        assertEquals("ABPABP", shown);
        // Consuming the ad at the rotation position moves on to the next; a list set to null gives no ad.
        MitrAdStruct first = ad("C", 0, null);
        ads.setAdsList(list(first, ad("D", 0, null)));
        ads.consumeAd(first);
        assertEquals("D", ads.getAd().adId);
        AdsObject none = new AdsObject(AdsHandler.SMALL_ADV);
        none.setAdsList(null);
        assertNull(none.getAd());
    }

    @Test
    public void selfAdsRotateByImpressionsAndEveryFourthIsPrebundled() {
        // ReferenceWrapper holds one shared instance; clearing it makes getRef build a fresh one
        // on the new activity, and the second clear at the end leaves no state behind for other
        // tests.
        ReferenceWrapper.setRef(null);
        AdHandler handler = ReferenceWrapper.getRef(Robolectric.buildActivity(DisclamerScreen.class).setup().get()).getAdHandler();
        MitrVector fetched = new MitrVector();
        // Element 0 is the self-ad list and element 1 a table; X starts with 2 impressions and Y
        // with 1.
        fetched.addElement(list(selfAd("X", 2), selfAd("Y", 1)));
        fetched.addElement(new MitrHashtable());
        handler.storeSmallAdv(fetched);
        String shown = "";
        // Eight draws: positions 4 and 8 give prebundled ads, and the other six cycle through X
        // and Y.
        for (int i = 0; i < 8; i++)
            shown += handler.getAdv(AdHandler.SMALL_ADV).id;
        // X, Y, X use up the impressions, which are then given one more each; "1" and "2" are the
        // ads of adds.txt.
        assertEquals("XYX1YXY2", shown);
        ReferenceWrapper.setRef(null);
    }

    @Test
    public void eachClickActionLeadsToItsIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsHandler handler = new AdsHandler(activity, "http://ads.example:8080/AdService/AdService",
                "http://adcontrol.example:8080/AdControlService/ser", "HangmanSpanish", "", "");

        Intent open = click(handler, activity, ad("1", 1, "http://vendor.example/a"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://vendor.example/a", open.getDataString());
        // Action 1 opens the URL with FLAG_ACTIVITY_CLEAR_TOP, action 2 opens it with no flags,
        // and action 3 passes its URL through unchanged.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        assertEquals(0, click(handler, activity, ad("2", 2, "http://vendor.example/b")).getFlags());
        assertEquals("http://ads.example:8080/AdService/click?ad=3", click(handler, activity, ad("3", 3, "http://ads.example:8080/AdService/click?ad=3")).getDataString());
        Intent dial = click(handler, activity, ad("4", 4, "tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        // The SMS URL is split at "||": the first field becomes the smsto: number and the third
        // the message body.
        Intent sms = click(handler, activity, ad("5", 5, "5551234||0||Hola"));
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("Hola", sms.getStringExtra("sms_body"));
        // The mail URL holds to, cc, bcc, subject and body separated by "||". The send intent is
        // carried as EXTRA_INTENT of the started intent, and the empty cc field gives a
        // one-element array holding an empty string.
        Intent mail = click(handler, activity, ad("6", 6, "to@mail.example||||bcc@mail.example||Asunto||Texto"))
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "to@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] { "" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] { "bcc@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Asunto", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Action 0 starts nothing, and an ad whose action is "richcontent" starts nothing even
        // with action code 2.
        assertNull(click(handler, activity, ad("0", 0, "http://vendor.example/c")));
        MitrAdStruct rich = ad("7", 2, "http://vendor.example/d");
        rich.action = "richcontent";
        assertNull(click(handler, activity, rich));
    }

    @Test
    public void aServiceAdSlotShowsAnUndecodableImageEmptyAndStopsRefreshingWhenItsScreenFinishes() throws Exception {
        // The size-based ad table is static, so it is cleared to keep ads from earlier tests out
        // of this slot.
        AdsHandler.adsHashTable_SizeBased.clear();
        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsHandler handler = new AdsHandler(activity, "http://ads.example:8080/AdService/AdService",
                "http://adcontrol.example:8080/AdControlService/ser", "HangmanSpanish", "", "");
        handler.setAdsType(AdsHandler.AD_SERVICE);
        handler.setRefreshInterval(1);
        MitrAdStruct broken = ad("8", 2, "http://vendor.example/e");
        broken.setType("image");
        broken.setImageRes(new MitrResource("broken.png", "", new byte[] { 1, 2, 3 }));
        handler.getAdsObject(AdsHandler.LARGE_ADV).setAdsList(list(broken, ad("9", 2, "http://vendor.example/f")));
        LinearLayout slot = new LinearLayout(activity);
        handler.getAdLayout(slot, "Ad", true, AdsHandler.LARGE_ADV, 0, "", "");
        View shown = slot.getChildAt(0);
        // The first ad's bytes do not decode, so its view is shown with no background and nothing
        // is thrown.
        assertNull(shown.getBackground());

        activity.finish();
        // Sleeps 1100 ms, then runs the main looper's pending tasks; finding the same child
        // afterwards shows that the finished screen's slot was not refreshed.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, slot.getChildAt(0));
        // Cancelling the handler's timer keeps it from running after the test ends.
        handler.timer.cancel();
    }

    /**
     * Sets the ad as the handler's current ad, clicks a view tagged SMALL_ADV, and returns the
     * next started intent, or null when the click started nothing.
     */
    Intent click(AdsHandler handler, Activity activity, MitrAdStruct ad) {
        View container = new View(activity);
        container.setTag(AdsHandler.SMALL_ADV);
        handler.currentAdStruct = ad;
        handler.onClickListener.onClick(container);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Every built ad is of type "text"; actionInt is the click action code that
     * eachClickActionLeadsToItsIntent checks.
     */
    static MitrAdStruct ad(String id, int action, String url) {
        MitrAdStruct ad = new MitrAdStruct();
        ad.setType("text");
        ad.setAdId(id);
        ad.actionInt = action;
        ad.setAdUrl(url);
        return ad;
    }

    static AddStructs selfAd(String id, int impressions) {
        AddStructs ad = new AddStructs();
        ad.id = id;
        ad.impressionsLeft = impressions;
        return ad;
    }

    static MitrVector list(MitrObject... items) {
        MitrVector v = new MitrVector();
        for (MitrObject o : items)
            v.addElement(o);
        return v;
    }
}
