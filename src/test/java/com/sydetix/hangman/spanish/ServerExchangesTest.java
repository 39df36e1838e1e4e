/*
 * Runs the app under Robolectric against a StandInServer and checks both the requests the app
 * sends and the state it keeps from the replies. Each test takes the request by its name with
 * server.await, compares its data as rendered by describe, then waits with until until the reply
 * has been applied. AppSteps.freshApp runs before the server starts and again after it stops, so
 * each test begins from the same static state. The last test runs with no server at all.
 */
package com.sydetix.hangman.spanish;

import static com.sydetix.hangman.spanish.AppSteps.landing;
import static com.sydetix.hangman.spanish.AppSteps.loseWord;
import static com.sydetix.hangman.spanish.PlaySteps.play;
import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.StandInServer.describe;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sydetix.handler.AdHandler;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import stubs.StandInServer;
import stubs.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class ServerExchangesTest {
    StandInServer server = new StandInServer();

    @Before
    public void start() throws Exception {
        AppSteps.freshApp();
        server.start();
    }

    @After
    public void stop() {
        // The null check is for the test that has already stopped and dropped the server.
        if (server != null)
            server.stop();
        AppSteps.freshApp();
    }

    @Test
    public void startUpAsksForAdControlAndUpgradeAndKeepsTheAnswer() throws Exception {
        // setup() takes the launcher through create, start and resume, which sends the start-up
        // requests awaited below.
        DisclamerScreen launcher = Robolectric.buildActivity(DisclamerScreen.class).setup().get();
        ReferenceWrapper ref = ReferenceWrapper.getRef(launcher);

        Request control = server.await("ADS_CONTROL");
        assertEquals("[100, 1.2.1]", describe(control.data));
        assertEquals("1001", control.param("jadid"));
        assertEquals("" + ref.screenWidth, control.param("sw"));
        assertEquals("" + ref.screenHeight, control.param("sh"));
        assertEquals("[" + TimeZone.getDefault().getID() + "]", describe(server.await("upgrade").data));

        // until idles the main looper and retries up to 200 times with 50 ms pauses, so it waits
        // about ten seconds for the reply to be stored.
        assertTrue(until(() -> ref.getOs().getRecordObject("AD_URL") != null));
        assertEquals(ReferenceWrapper.ADS_SELF, ReferenceWrapper.ads_type);
        assertEquals("Self", ref.getOs().getRecordObject("adsControl").toString());
        assertEquals("http://selfads.example:8080/SelfAdService/ads", ref.getOs().getRecordObject("AD_URL").toString());
        assertEquals(4711, ((MitrInteger) ref.getOs().getRecordObject("USERID")).intValue());
    }

    @Test
    public void theLandingAsksForUpdateAndTheReplySetsPopupsAdsAndScore() throws Exception {
        ReferenceWrapper ref = ReferenceWrapper.getRef(landing());

        MitrVector post = (MitrVector) server.await("update").data;
        // The expected post lists the update payload in order; the time zone id is taken from the
        // JVM default so the check holds in any zone.
        assertEquals("[1001, 1001, {}, [], " + TimeZone.getDefault().getID() + ", , 1.2.1, 1001, "
                + GameScreenConfig.LAYOUT_TYPE + ", 1001, true, 0, ]", describe(post));

        // The score is read only once the update reply has been handled; until returns false if
        // 120 never arrives.
        assertTrue(until(() -> ref.GLOBAL_SCORE == 120));
        assertEquals(6, MyConfig.FACEBOOK_POPUP_COUNT);
        assertEquals(9, MyConfig.REVIEW_POPUP_COUNT);
        assertEquals("100200300", MyConfig.FACEBOOK_PAGE_ID);
        assertEquals("https://www.facebook.com/ahorcado", MyConfig.FACEBOOK_PAGE_URL);
        // The popup list is read with the session's word count set to 3.
        ReferenceWrapper.count_wordsplayed_daily_and_classic_for_current_session = 3;
        assertEquals("Nueva versión", ref.newServerPopups().elementAt(2).toString());
        // The prebundled ads now come from the reply, and every fourth ad is one of them.
        assertEquals(4, ((MitrInteger) ref.getOs().getRecordObject("OurAdFreq")).intValue());
        // The small ad the handler picks has the id given in the reply.
        assertEquals("club", ref.getAdHandler().getAdv(AdHandler.SMALL_ADV).id);
    }

    @Test
    public void aLostWordIsLoggedWithItsWordResultAndStrikes() throws Exception {
        GameScreenClassic game = play(landing());
        loseWord(game);

        // Losing the word makes the app post a clientinfo log whose data is a hashtable keyed by
        // field name.
        MitrHashtable log = (MitrHashtable) server.await("clientinfo").data;
        assertEquals(game.word, log.get("WORD").toString());
        assertEquals("LOSE", log.get("RESULT").toString());
        // A lost word is logged with 9 attempts.
        assertEquals(9, ((MitrInteger) log.get("ATTEMPTS")).intValue());
        assertEquals("1.2.1", log.get("VERSION").toString());
    }

    @Test
    public void theGameAsksForItsThemeBackgroundAndTheNextGameShowsIt() throws Exception {
        ClassicLanding landing = landing();
        GameScreenClassic game = play(landing);
        String theme = game.themeName;
        // The first game has no background for its theme yet, so the view stays hidden.
        assertEquals(View.GONE, game.findViewById(R.id.background).getVisibility());

        Request res = server.await("RES");
        // The request names the file with each space in the theme replaced by an underscore, so a
        // theme "a b" asks for "a_b.jpg".
        assertEquals("[" + theme.replace(' ', '_') + ".jpg, " + GameScreenConfig.LAYOUT_TYPE + "]", describe(res.data));
        ReferenceWrapper ref = ReferenceWrapper.getRef(game);
        // The cache key keeps the theme's spaces, unlike the file name requested.
        assertTrue(until(() -> ref.backgrounfImage.get(theme + ".jpg") != null));

        ImageView background = (ImageView) play(landing).findViewById(R.id.background);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(96, ((BitmapDrawable) background.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void withTheStandInStoppedTheGameStillPlays() throws Exception {
        // Stopping and dropping the server leaves the app with nothing to answer it, and the null
        // makes stop skip it.
        server.stop();
        server = null;
        GameScreenClassic game = play(landing());
        assertTrue(until(() -> ReferenceWrapper.dataHasBeenUpdated));
        loseWord(game);
    }
}
