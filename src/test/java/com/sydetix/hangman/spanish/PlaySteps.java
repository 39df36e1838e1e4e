package com.sydetix.hangman.spanish;

import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.ads.AdsHandler;
import com.sydetix.handler.AchievementHandler;
import com.sydetix.themes.management.ThemeHandler;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/** Steps the play tests share: starting (or restarting) the app, playing letters, following screens. */
class PlaySteps {
    /**
     * Read once, when this class is first loaded and before any startApp has run, so stopApp can
     * put the configured address back.
     */
    static final String SERVICE_IP = MyConfig.SERVICE_IP;

    /**
     * The app keeps its state in statics, which a test's class loader keeps from test to test; a
     * new process starts with none of them. Clearing them and opening the landing again is a start
     * of the app over the store as it is. The game service is pointed at a closed port, so a
     * stand-in server running on this machine for other tests sends no score or popups into these
     * games.
     */
    static ClassicLanding startApp() {
        // This is set before the landing is built, so its first call to the service already goes
        // to the closed port.
        MyConfig.SERVICE_IP = "http://127.0.0.1:9";
        // The statics are cleared before the landing is built, because the landing reads them
        // during setup.
        reset();
        return Robolectric.buildActivity(ClassicLanding.class).setup().get();
    }

    /** Clears the app's statics, as a new process has none of them. */
    static void reset() {
        // The old handler's timer is stopped first, since clearing the field alone would leave it
        // running into the next test.
        if (AdsHandler.adsHandler != null && AdsHandler.adsHandler.timer != null)
            AdsHandler.adsHandler.timer.cancel();
        AdsHandler.adsHandler = null;
        AdsHandler.adsHashTable_SizeBased.clear();
        Exitpopup.adsHandler = null;
        GameScreenBase.adsHandler = null;
        ReferenceWrapper.setRef(null);
        ReferenceWrapper.scoreHandler = null;
        ReferenceWrapper.ads_type = 0;
        ReferenceWrapper.isshowGlobalScore = false;
        ReferenceWrapper.isshowReviewPopup = false;
        ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions = 0;
        ReferenceWrapper.count_wordscorrect_daily_and_classic_across_sessions = 0;
        ReferenceWrapper.count_classic_achievements = 0;
        ThemeHandler.lastPlayedThemesStack = new MitrVector();
        AchievementHandler.new_achievement = 0;
    }

    /** Puts back what startApp changed for the tests that follow. */
    static void stopApp() {
        MyConfig.SERVICE_IP = SERVICE_IP;
    }

    /** Play on the landing, then the game screen it opens. */
    static GameScreenClassic play(ClassicLanding landing) throws Exception {
        // Robolectric only records the intent the click starts, so the game screen is built from
        // that recorded intent.
        landing.findViewById(R.id.clTheme).performClick();
        return open(GameScreenClassic.class, started(GameScreenClassic.class));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static int keyId(char letter) throws Exception {
        // Each key is found by reflection on the static field "imageButton_" plus the letter. A
        // character with no such field throws NoSuchFieldException.
        return R.id.class.getField("imageButton_" + letter).getInt(null);
    }

    static View key(Activity game, char letter) throws Exception {
        return game.findViewById(keyId(letter));
    }

    static void press(Activity game, char letter) throws Exception {
        key(game, letter).performClick();
    }

    /** Presses every letter of the word once. */
    static void guessAll(GameScreenClassic game) throws Exception {
        // Only A to Z are tried, each once however often it occurs in the word; characters without
        // a key, such as the É of "¿QUÉ PASA?", are never pressed.
        for (char c = 'A'; c <= 'Z'; c++)
            if (game.word.indexOf(c) >= 0)
                press(game, c);
    }

    /** The letters the word lacks, in key order. */
    static String missing(GameScreenClassic game) {
        StringBuilder letters = new StringBuilder();
        // These are the A–Z letters guessAll leaves out, in A-to-Z order, so callers that take the
        // first n letters get the same choice every time.
        for (char c = 'A'; c <= 'Z'; c++)
            if (game.word.indexOf(c) < 0)
                letters.append(c);
        return letters.toString();
    }

    /** The word row as shown: one character per slot, "_" for a slot still hidden. */
    static String shown(Activity game) {
        ViewGroup row = (ViewGroup) game.findViewById(R.id.wordLayout);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View slot = row.getChildAt(i);
            // Children with a negative id are passed over. The gap for a space must be one of
            // them, since the shown word has no character for the space.
            if (slot.getId() < 0)
                continue;
            String letter = "_";
            ViewGroup frame = (ViewGroup) slot;
            // The last non-blank TextView in the frame wins. A frame with none stays "_".
            for (int j = 0; j < frame.getChildCount(); j++)
                if (frame.getChildAt(j) instanceof TextView && ((TextView) frame.getChildAt(j)).getText().toString().trim().length() > 0)
                    letter = ((TextView) frame.getChildAt(j)).getText().toString().trim();
            word.append(letter);
        }
        return word.toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits, running the main looper, for the app to open the given screen; other screens it opens are passed over. */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        // Intents without a component, such as a chooser or a plain VIEW, never match here.
        Intent intent = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
        // until may give up with nothing found, which leaves null.
        assertNotNull(screen.getSimpleName() + " was not opened", intent);
        return intent;
    }

    /** Waits, running the main looper, for the app to start an intent that matches; others are passed over. */
    static Intent started(Predicate<Intent> wanted) throws Exception {
        // This is a one-element array because the lambda cannot assign to a local variable.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent intent;
            // getNextStartedActivity takes each intent off the queue, so intents passed over here
            // are gone for later calls.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (wanted.test(intent)) {
                    found[0] = intent;
                    // Draining stops at the first match, so intents started after it stay queued
                    // for the next call.
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Lets the ticker finish the word and opens the result screen it starts. */
    static GameOverScreen gameOver() throws Exception {
        return open(GameOverScreen.class, started(GameOverScreen.class));
    }
}
