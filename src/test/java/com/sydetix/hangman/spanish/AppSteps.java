package com.sydetix.hangman.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltafen.android.crosspromotion.PromoSteps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the server-exchange and ad tests share: a fresh app, its landing, a lost word. */
class AppSteps {
    /**
     * The values as the class loads, before any test changes them; freshApp puts them back.
     */
    static final int FACEBOOK_POPUP_COUNT = MyConfig.FACEBOOK_POPUP_COUNT;
    static final int REVIEW_POPUP_COUNT = MyConfig.REVIEW_POPUP_COUNT;
    static final String FACEBOOK_PAGE_ID = MyConfig.FACEBOOK_PAGE_ID;
    static final String FACEBOOK_PAGE_URL = MyConfig.FACEBOOK_PAGE_URL;
    static final String SERVICE_ADS_URL = MyConfig.SERVICE_ADS_URL;

    /** The app's singletons outlive a test in the same class loader; each test starts the app anew. */
    static void freshApp() {
        PlaySteps.reset();
        // Reset so a new landing does not find the update already done.
        ReferenceWrapper.dataHasBeenUpdated = false;
        MyConfig.FACEBOOK_POPUP_COUNT = FACEBOOK_POPUP_COUNT;
        MyConfig.REVIEW_POPUP_COUNT = REVIEW_POPUP_COUNT;
        MyConfig.FACEBOOK_PAGE_ID = FACEBOOK_PAGE_ID;
        MyConfig.FACEBOOK_PAGE_URL = FACEBOOK_PAGE_URL;
        MyConfig.SERVICE_ADS_URL = SERVICE_ADS_URL;
    }

    static ClassicLanding landing() {
        return Robolectric.buildActivity(ClassicLanding.class).setup().get();
    }

    /** Presses nine letters the word lacks, which loses it; then lets the game open its result screen. */
    static void loseWord(GameScreenClassic game) throws Exception {
        // The ninth strike ends the word, and the word must lack at least nine letters for
        // substring to succeed.
        for (char c : PlaySteps.missing(game).substring(0, 9).toCharArray())
            PlaySteps.press(game, c);
        assertTrue(game.isWordComplete);
        Intent[] over = new Intent[1];
        // The result screen starts after the last press returns, so it is polled for.
        assertTrue(PromoSteps.until(() -> (over[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(GameOverScreen.class.getName(), over[0].getComponent().getClassName());
    }
}
