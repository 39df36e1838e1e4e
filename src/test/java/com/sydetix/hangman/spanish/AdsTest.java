/*
 * Drives the game's two ad paths against a local HTTP server that records each request. One is the
 * self-ad path: a bundled ad shows until a fetch succeeds, and a tap opens the ad's link. The
 * other is the ad-service path used by the popups, where a tap leads through a tracked click to an
 * in-app browser page. Each test resets the app's static configuration before and after, and
 * starts and stops the server around it, so a rewritten ad URL or a stored ad type does not reach
 * the next test. The until polls wait for results the app delivers later.
 */
package com.sydetix.hangman.spanish;

import static com.sydetix.hangman.spanish.AppSteps.landing;
import static com.sydetix.hangman.spanish.PlaySteps.play;
import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.ads.AdsHandler;
import com.sydetix.ads.Browseractvity;
import com.sydetix.handler.AdHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.StandInServer;
import stubs.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    StandInServer server = new StandInServer();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Reset before the server starts, so the landing built in the test reads the default
        // service URLs.
        AppSteps.freshApp();
        server.start();
    }

    @After
    public void stop() {
        server.stop();
        // Resetting again restores SERVICE_ADS_URL even when the first test failed after rewriting
        // it.
        AppSteps.freshApp();
    }

    @Test
    public void theGameShowsABundledSelfAdThenFetchedOnesAfterAFailedFetchAndATapOpensTheAdsUrl() throws Exception {
        ClassicLanding landing = landing();
        ReferenceWrapper ref = ReferenceWrapper.getRef(landing);
        // The ad-control answer "Self" and the prebundled ads of the update reply are in.
        assertTrue(until(() -> ReferenceWrapper.ads_type == ReferenceWrapper.ADS_SELF && ref.GLOBAL_SCORE == 120));
        // The game's first fetch goes to a path where the stand-in answers 404.
        String adsUrl = MyConfig.SERVICE_ADS_URL;
        // Only the path segment changes, so the host, port and query stay those of the real
        // endpoint and the request can be matched by its path.
        MyConfig.SERVICE_ADS_URL = adsUrl.replace("/ads?", "/none?");
        GameScreenClassic game = play(landing);
        LinearLayout ad = (LinearLayout) game.findViewById(R.id.adLayout);
        assertEquals("club", game.adstruct.id);
        // The bundled image is 320 pixels wide, so this width shows that the ad's picture was set
        // on the ImageView that is the layout's first child.
        assertEquals(320, ((BitmapDrawable) ((ImageView) ad.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertTrue(server.await("/SelfAdService/none") != null);

        // The failure reaches the ad handler, so its next fetch goes out.
        MyConfig.SERVICE_ADS_URL = adsUrl;
        AdHandler ads = ref.getAdHandler();
        // The handler may not fetch again until it has seen the failure, so the loop keeps calling
        // fetchSmallAdv until a request on the restored path is recorded.
        assertTrue(until(() -> {
            if (server.requests().stream().anyMatch(r -> r.path.equals("/SelfAdService/ads")))
                return true;
            ads.fetchSmallAdv();
            return false;
        }));
        Request fetch = server.await("/SelfAdService/ads");
        assertEquals("HangmanSpanish", fetch.param("appname"));
        assertEquals("4711", fetch.param("userid"));
        // The sw parameter carries the screen width as a decimal string.
        assertEquals("" + ref.screenWidth, fetch.param("sw"));
        // The next word shows the first fetched ad, a text ad.
        assertTrue(until(() -> ads.thirdPartySmallAdvExist()));
        // Returning from the result screen moves the game to its next word, which swaps the
        // content of the ad layout.
        game.onBackFromGameOverScreen();
        assertEquals("lingo", game.adstruct.id);
        assertEquals("Aprende idiomas jugando", ((TextView) ad.findViewById(R.id.adTextView)).getText().toString());

        // A tap on a self ad starts a plain ACTION_VIEW on the ad's link with no tracking request,
        // unlike the service ad in the next test.
        ad.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://vendor.example/idiomas", open.getDataString());
    }

    @Test
    public void thePopupsShowTheServiceAdsAndATapShowsTheTrackedPage() throws Exception {
        // Building the exit popup sends the ad-control request. The test then waits until
        // AD_SERVICE is stored as ADS_TYPE in the com.sydetix.ads preferences before it opens the
        // pack popup.
        Robolectric.buildActivity(Exitpopup.class).setup();
        assertEquals("HangmanSpanish", server.await("/AdControlService/ser").param("APN"));
        assertTrue(until(() -> "AD_SERVICE".equals(app.getSharedPreferences("com.sydetix.ads", 0).getString("ADS_TYPE", ""))));

        // The pack popup's fetch asks for a large ad with the fetch action and is followed by an
        // impression request.
        PackWinPopup pack = Robolectric.buildActivity(PackWinPopup.class).setup().get();
        Request fetch = server.await("/AdService/AdService");
        assertEquals("LARGE_ADV", fetch.param("adtype"));
        assertEquals("HangmanSpanish", fetch.param("appname"));
        assertEquals("123", fetch.param("userid"));
        assertEquals("fetch", fetch.param("action"));
        assertTrue(server.await("/AdService/imp") != null);
        AdsHandler ads = AdsHandler.adsHandler;
        // moreAdsRequired turns false once the fetched list is in, so the refresh below has ads to
        // place.
        assertTrue(until(() -> !ads.getAdsObject(AdsHandler.LARGE_ADV).moreAdsRequired()));
        // The refresh (every 50 s) shows the first ad of the stand-in's list, with its fetched image.
        ads.setAdLayoutFirst();
        LinearLayout ad = (LinearLayout) pack.findViewById(R.id.adLayout);
        // Here the image is the child view's background, not an ImageView drawable as in the
        // self-ad test.
        assertEquals(320, ((BitmapDrawable) ad.getChildAt(0).getBackground()).getBitmap().getWidth());

        ad.performClick();
        // The tap first opens the ad's click URL on the ad service, which the server records. The
        // activity started after it is the in-app browser.
        assertEquals("http://ads.example:8080/AdService/click?ad=banner", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(server.await("/AdService/click") != null);
        Intent[] browser = new Intent[1];
        assertTrue(until(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Browseractvity.class.getName(), browser[0].getComponent().getClassName());
        // The browser is expected to hand the redirect page, read as UTF-8, to loadDataWithBaseURL
        // unchanged.
        String html = new String(Files.readAllBytes(new File(StandInServer.DATA, "redirect.html").toPath()), "UTF-8");
        Browseractvity page = Robolectric.buildActivity(Browseractvity.class, browser[0]).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(html, shadowOf(view).getLastLoadDataWithBaseURL().data);
    }
}
