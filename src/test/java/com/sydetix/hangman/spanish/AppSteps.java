package com.sydetix.hangman.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the server-exchange and ad tests share: a fresh app, the way into a game, waiting. */
class AppSteps {
    static final int FACEBOOK_POPUP_COUNT = MyConfig.FACEBOOK_POPUP_COUNT;
    static final int REVIEW_POPUP_COUNT = MyConfig.REVIEW_POPUP_COUNT;
    static final String FACEBOOK_PAGE_ID = MyConfig.FACEBOOK_PAGE_ID;
    static final String FACEBOOK_PAGE_URL = MyConfig.FACEBOOK_PAGE_URL;
    static final String SERVICE_ADS_URL = MyConfig.SERVICE_ADS_URL;

    /** The app's singletons outlive a test in the same class loader; each test starts the app anew. */
    static void freshApp() {
        PlaySteps.reset();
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

    /** Play on the landing, then the game screen it opens. */
    static GameScreenClassic play(ClassicLanding landing) {
        landing.findViewById(R.id.clTheme).performClick();
        Intent toGame = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GameScreenClassic.class, toGame).setup().get();
    }

    /** Presses nine letters the word lacks, which loses it; then lets the game open its result screen. */
    static void loseWord(GameScreenClassic game) throws Exception {
        int strikes = 0;
        for (char c = 'A'; strikes < 9; c++) {
            if (game.word.indexOf(c) < 0) {
                game.findViewById(R.id.class.getField("imageButton_" + c).getInt(null)).performClick();
                strikes++;
            }
        }
        assertTrue(game.isWordComplete);
        Intent[] over = new Intent[1];
        assertTrue(PlaySteps.until(() -> (over[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(GameOverScreen.class.getName(), over[0].getComponent().getClassName());
    }
}
