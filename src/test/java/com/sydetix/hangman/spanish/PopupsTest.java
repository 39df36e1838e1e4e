/*
 * Robolectric tests for the popups that come as words are counted, namely the like popup screen, a
 * popup sent by the service and stored, and a review dialog, plus the exit popup that Back opens
 * on the landing. Each test starts from a fresh app and reaches the word-count check in one of two
 * ways: finishAWord loses a real word and goes through its result screen, while backFromWord sets
 * ReferenceWrapper.wordPlayCount and calls the game's check directly. Started activities are read
 * from the application's shadow, and dialogs through ShadowAlertDialog, where a new latest dialog
 * means one was shown.
 */
package com.sydetix.hangman.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.veltafen.android.crosspromotion.PromoSteps;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The popups that come by word count (job 8), and the exit popup of the landing. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    Application app;
    ClassicLanding landing;
    GameScreenClassic game;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the landing is built, so the app's start already has it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        landing = PlaySteps.startApp();
    }

    @After
    public void stopApp() {
        PlaySteps.stopApp();
    }

    /** Loses the word on the screen and waits until the result screen has led to the next word. */
    static void finishAWord(GameScreenClassic game) throws Exception {
        // Nine absent letters lose the word, the quickest way to end it; whether it is won or lost
        // does not matter here.
        for (char c : PlaySteps.missing(game).substring(0, 9).toCharArray())
            PlaySteps.press(game, c);
        GameOverScreen over = PlaySteps.gameOver();
        // The wait ends once the result screen is finishing, after which the popups for the new
        // count can be checked.
        assertTrue(PromoSteps.until(over::isFinishing));
    }

    /** What the game does on the way back from a word's result screen, at a given count of words. */
    void backFromWord(int wordPlayCount) {
        ReferenceWrapper.wordPlayCount = wordPlayCount;
        // Raised on every call because reset() leaves it false.
        ReferenceWrapper.isshowReviewPopup = true;
        game.showFaceBookLikePopup();
    }

    boolean likePopupStarted() {
        // Takes the next started intent off the queue, so a later call sees the one after it; any
        // other screen counts as no popup.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(PopupScreen.class.getName());
    }

    /** Taps a button of a dialog; the dialog runs its listener from the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void likePopupComesAtItsWordCountAndLikeOpensThePage() throws Exception {
        game = PlaySteps.play(landing);
        // One below the like count, so the next finished word brings the count to
        // FACEBOOK_POPUP_COUNT and the popup comes.
        ReferenceWrapper.wordPlayCount = MyConfig.FACEBOOK_POPUP_COUNT - 1;
        finishAWord(game);

        PopupScreen popup = PlaySteps.open(PopupScreen.class, PlaySteps.started(PopupScreen.class));
        assertEquals(MyConfig.FACEBOOK_LIKE_INTIAL, PlaySteps.text(popup, R.id.likeNumber));
        // Like closes the popup and opens MyConfig.FACEBOOK_PAGE_URL with a VIEW intent.
        popup.findViewById(R.id.likeButton).performClick();
        assertTrue(popup.isFinishing());
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(MyConfig.FACEBOOK_PAGE_URL, page.getDataString());
    }

    @Test
    public void serverPopupComesAtItsWordCountAndYesOpensItsUrl() throws Exception {
        // As the service's "update" reply stores it: [tag, break count, [[message, url, title, word count]]].
        MitrVector popup = new MitrVector();
        // Message, url, title and word count, in that order; a word count of 1 makes the popup due
        // after the first finished word.
        popup.addElement(new MitrString("A new version is out"));
        popup.addElement(new MitrString("http://service.example:8080/new"));
        popup.addElement(new MitrString("Update"));
        popup.addElement(new MitrString("1"));
        MitrVector popups = new MitrVector();
        popups.addElement(popup);
        MitrVector data = new MitrVector();
        data.addElement(new MitrString("1"));
        data.addElement(new MitrString("50"));
        data.addElement(popups);
        // Stored before play, so the game finds it when a word ends.
        ReferenceWrapper.getRef(landing).getOs().addRecords("NEW_SERVER_POPUP_DATA", data);

        game = PlaySteps.play(landing);
        // No dialog before any word ends; afterwards the latest dialog shows this title and
        // message, and Yes opens the URL.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        finishAWord(game);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent url = nextStarted();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://service.example:8080/new", url.getDataString());
    }

    @Test
    public void exitPopupFromTheLandingExitsOrOpensTheMarket() throws Exception {
        // Only the key-down is sent, and the landing opens the exit popup on it.
        landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Exitpopup exit = PlaySteps.open(Exitpopup.class, PlaySteps.started(Exitpopup.class));
        // This button opens the market link but leaves the exit popup open; exitscreen then closes
        // the popup and the landing with it.
        exit.findViewById(R.id.getdailyhangman).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.sydetix.hangman", market.getDataString());
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.exitscreen).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void likePopupAndReviewDialogComeEveryTheirCountOfWords() throws Exception {
        game = PlaySteps.play(landing);
        // Counts from 1 to FACEBOOK_POPUP_COUNT × REVIEW_POPUP_COUNT cover multiples of one, of
        // the other, and the last count, which is due for both.
        for (int count = 1; count <= MyConfig.FACEBOOK_POPUP_COUNT * MyConfig.REVIEW_POPUP_COUNT; count++) {
            // The dialog seen before the call; a different one afterwards means the review dialog
            // came at this count.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            backFromWord(count);
            assertEquals("like popup at " + count, count % MyConfig.FACEBOOK_POPUP_COUNT == 0, likePopupStarted());
            AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("review dialog at " + count, count % MyConfig.REVIEW_POPUP_COUNT == 0, review != before);
            // No dismisses the dialog without ending the review for good, so it comes again at its
            // next multiple.
            if (review != before)
                press(review, AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void dontShowCheckboxKeepsTheLikePopupAwayUntilUnticked() throws Exception {
        game = PlaySteps.play(landing);
        PopupScreen popup = PlaySteps.open(PopupScreen.class, new Intent(game, PopupScreen.class));
        // Ticking the box stores FACEBOOK_CHECK_BOX, and then no like popup starts even at its
        // count.
        popup.findViewById(R.id.checkBox1).performClick();
        assertNotNull(ReferenceWrapper.getRef(game).getOs().getRecordObject("FACEBOOK_CHECK_BOX"));
        popup.findViewById(R.id.skip).performClick();
        assertTrue(popup.isFinishing());
        backFromWord(MyConfig.FACEBOOK_POPUP_COUNT);
        assertFalse(likePopupStarted());

        popup = PlaySteps.open(PopupScreen.class, new Intent(game, PopupScreen.class));
        // Tick then untick removes the record, and the popup comes again at the next multiple of
        // its count.
        popup.findViewById(R.id.checkBox1).performClick();
        popup.findViewById(R.id.checkBox1).performClick();
        assertNull(ReferenceWrapper.getRef(game).getOs().getRecordObject("FACEBOOK_CHECK_BOX"));
        backFromWord(2 * MyConfig.FACEBOOK_POPUP_COUNT);
        assertTrue(likePopupStarted());
    }

    @Test
    public void reviewDialogComesAtItsWordCountAndOnlyReviewNowEndsItForGood() throws Exception {
        game = PlaySteps.play(landing);
        // One below the review count, so finishing a word brings the count to REVIEW_POPUP_COUNT
        // and the dialog comes.
        ReferenceWrapper.wordPlayCount = MyConfig.REVIEW_POPUP_COUNT - 1;
        finishAWord(game);
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(review.isShowing());
        assertEquals(app.getString(R.string.review_string), shadowOf(review).getMessage().toString());
        press(review, AlertDialog.BUTTON_NEGATIVE);
        // No stores no REVIEW_DONE record, so the dialog comes again at twice the count.
        assertNull(ReferenceWrapper.getRef(game).getOs().getRecordObject("REVIEW_DONE"));

        backFromWord(2 * MyConfig.REVIEW_POPUP_COUNT);
        review = ShadowAlertDialog.getLatestAlertDialog();
        // Review now closes the dialog, opens this app's market page and stores REVIEW_DONE.
        press(review, AlertDialog.BUTTON_POSITIVE);
        assertFalse(review.isShowing());
        Intent market = PlaySteps.started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=com.sydetix.hangman.spanish", market.getDataString());
        assertNotNull(ReferenceWrapper.getRef(game).getOs().getRecordObject("REVIEW_DONE"));

        // After a restart no new dialog comes at the review count: the latest is still the one
        // answered before, since REVIEW_DONE was stored.
        landing = PlaySteps.startApp();
        game = PlaySteps.play(landing);
        backFromWord(MyConfig.REVIEW_POPUP_COUNT);
        assertSame(review, ShadowAlertDialog.getLatestAlertDialog());
    }
}
