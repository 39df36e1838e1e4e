/*
 * Robolectric tests that play the classic game the way a player does. PlaySteps.startApp clears
 * the app's statics and opens the landing, words may be planted in the current theme's store,
 * letter keys are pressed, and each screen the app starts is found among the started intents and
 * opened by hand. Assertions read the game screen's fields (word, wrongGuesses, isWordComplete),
 * the resource ids behind drawables, view texts, and the score and pack figures behind
 * ReferenceWrapper. A new word only appears after its result screen has been opened and has closed
 * itself, so the tests wait for that before reading the next word.
 */
package com.sydetix.hangman.spanish;

import static com.sydetix.hangman.spanish.PlaySteps.gameOver;
import static com.sydetix.hangman.spanish.PlaySteps.guessAll;
import static com.sydetix.hangman.spanish.PlaySteps.key;
import static com.sydetix.hangman.spanish.PlaySteps.missing;
import static com.sydetix.hangman.spanish.PlaySteps.open;
import static com.sydetix.hangman.spanish.PlaySteps.play;
import static com.sydetix.hangman.spanish.PlaySteps.press;
import static com.sydetix.hangman.spanish.PlaySteps.shown;
import static com.sydetix.hangman.spanish.PlaySteps.startApp;
import static com.sydetix.hangman.spanish.PlaySteps.started;
import static com.sydetix.hangman.spanish.PlaySteps.text;
import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydetix.struct.ScoreStruct;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** One word played to its end and what follows it, each job as a player runs it from the landing. */
@RunWith(RobolectricTestRunner.class)
public class PlayWordTest {
    /**
     * Read once when the class loads, before any test changes it, so it holds the usual pack size;
     * tests expect counts such as PACK - 1 words left after one word, and stopApp writes it back.
     */
    private static final int PACK = Constants.SIZE_OF_DAILY_GAME_PACK;

    /**
     * Runs after every test, a failing one too, so a pack size set to 1 or 2 and the service
     * address changed by startApp never carry into the next test.
     */
    @After
    public void stopApp() {
        Constants.SIZE_OF_DAILY_GAME_PACK = PACK;
        PlaySteps.stopApp();
    }

    /** Puts the given words in weight list 0 of the landing's theme, the other weights empty. */
    static void wordsOfTheme(Activity landing, String... words) {
        // Uses the landing's ReferenceWrapper, so it must run after startApp and before play for
        // the game to take its words from this list.
        ReferenceWrapper ref = ReferenceWrapper.getRef(landing);
        MitrVector all = new MitrVector();
        // Five weight lists are written and only list 0 gets words; called with no words, it
        // leaves the theme with no words at all, as the pack test after a restart needs.
        for (int weight = 0; weight < 5; weight++)
            all.addElement(new MitrVector());
        for (String word : words) {
            MitrVector entry = new MitrVector();
            entry.addElement(new MitrString(word));
            // Each entry is [word, hint], and the hint is built from the word so every planted
            // word has its own.
            entry.addElement(new MitrString("pista de " + word));
            ((MitrVector) all.elementAt(0)).addElement(entry);
        }
        // Stored under the current theme's storageName, the key the game reads this theme's words
        // from, as the first test's planted word shows.
        ref.getOs().addRecords(ref.getThemeHandler().currentTheme.storageName, all);
    }

    /** The drawable on top of the gallows. */
    static int gallows(Activity game) {
        // The frame stacks the gallows drawings; its last child is the one drawn on top, so it
        // names the current stage.
        ViewGroup frame = (ViewGroup) game.findViewById(R.id.gameFrame);
        // getCreatedFromResId gives the resource id the Robolectric shadow recorded when the
        // drawable was loaded, so it can be compared with R.drawable ids such as stand or rope.
        return shadowOf(frame.getChildAt(frame.getChildCount() - 1).getBackground()).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A press of Back: the key goes down and up. */
    static boolean back(Activity screen) {
        // Returns whether the down event was handled; the up event follows so the screen sees a
        // whole press, and its own result is ignored.
        boolean handled = screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return handled;
    }

    static void waitUntilClosed(Activity screen) throws Exception {
        // until returns whether the screen reached finishing while the main looper ran; false
        // fails the assert with the screen's name.
        assertTrue(screen.getClass().getSimpleName() + " stays open", until(screen::isFinishing));
    }

    @Test
    public void lettersFillTheSlotsOrRaiseTheGallowsUntilTheWordIsWonOrLost() throws Exception {
        // Fixes the screen size and density so the converted 15 and the gap's layout width come
        // out the same on every run.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        ClassicLanding landing = startApp();
        // Nine slots: ¿ Q U É and P A S A ?, the space getting none. Only A to Z have keys, so ¿,
        // É and ? can never be guessed and are shown at once, giving ¿__É____?.
        wordsOfTheme(landing, "¿QUÉ PASA?");
        GameScreenClassic game = play(landing);

        // Characters without a key are there from the start; the space has no slot, only a 15 dp gap.
        assertEquals("¿__É____?", shown(game));
        ViewGroup row = (ViewGroup) game.findViewById(R.id.wordLayout);
        // The child right after the slot with id 3 is expected to be the gap, with the width
        // Converter.pxTodpConvert gives for 15; shown skips it because its id is negative.
        assertEquals(Converter.pxTodpConvert(game, 15), row.getChildAt(row.indexOfChild(row.findViewById(3)) + 1).getLayoutParams().width);
        press(game, 'Z');
        assertEquals(1, game.wrongGuesses);
        assertEquals(R.drawable.wrong, background(key(game, 'Z')));
        assertFalse(key(game, 'Z').isClickable());
        assertEquals(R.drawable.stand, gallows(game));
        // Z is pressed again although its key is no longer clickable; the wrong count must stay at
        // 1.
        press(game, 'Z');
        assertEquals("a letter already tried", 1, game.wrongGuesses);
        // O is not in the word either: the second wrong letter moves the gallows from stand to
        // rope.
        press(game, 'O');
        assertEquals(R.drawable.rope, gallows(game));
        // A is in the word twice and both slots fill at once; a correct key loses its background
        // instead of taking the wrong drawable, and the wrong count stays 2.
        press(game, 'A');
        assertEquals("¿__É_A_A?", shown(game));
        assertFalse(key(game, 'A').isClickable());
        assertNull(key(game, 'A').getBackground());
        assertEquals(2, game.wrongGuesses);
        // Q, U, P and S are the last hidden letters; after S the word is complete, the result
        // screen is started with RESULT 1 for a win, and the gallows shows the happy face.
        for (char c : "QUPS".toCharArray())
            press(game, c);
        assertEquals("¿QUÉPASA?", shown(game));
        assertTrue(game.isWordComplete);
        Intent won = started(GameOverScreen.class);
        assertEquals(1, won.getIntExtra("RESULT", -1));
        assertEquals(R.drawable.happyface, gallows(game));
        // The result screen must be opened by hand and must close itself; only then has the game
        // loaded the next word that the second half reads from game.word.
        waitUntilClosed(open(GameOverScreen.class, won));

        // The next word, from the theme's own list, is lost on the ninth new wrong letter.
        String word = game.word;
        // Computed from the new word: the first eight of its absent letters take the gallows to
        // rightleg, and the ninth ends the word as a loss with RESULT 0.
        String wrong = missing(game);
        for (int i = 0; i < 8; i++)
            press(game, wrong.charAt(i));
        assertEquals(R.drawable.rightleg, gallows(game));
        assertFalse(game.isWordComplete);
        press(game, wrong.charAt(8));
        assertTrue(game.isWordComplete);
        // On a loss every letter is revealed; spaces have no slot, so they are dropped from the
        // expected text.
        assertEquals(word.replace(" ", ""), shown(game));
        Intent lost = started(GameOverScreen.class);
        assertEquals(0, lost.getIntExtra("RESULT", -1));
        assertEquals(R.drawable.hangblackthird, gallows(game));
    }

    @Test
    public void theHintShowsOnceAWordForOneWrongGuess() throws Exception {
        GameScreenClassic game = play(startApp());
        // Before the hint is bought, hint2 shows the placeholder text, not the word's hint.
        assertEquals(game.getString(R.string.hint_string), text(game, R.id.hint2));
        // Tapping the hint shows game.hint and costs one wrong guess, so the gallows reaches its
        // first stage, stand.
        game.findViewById(R.id.hintLayout).performClick();
        assertEquals(game.hint, text(game, R.id.hint2));
        assertEquals(1, game.wrongGuesses);
        assertEquals(R.drawable.stand, gallows(game));
        // A second tap on a hint already shown costs nothing more.
        game.findViewById(R.id.hintLayout).performClick();
        assertEquals(1, game.wrongGuesses);
    }

    @Test
    public void aThemeWithItsHintOnShowsTheHintFromTheStartForFree() throws Exception {
        ClassicLanding landing = startApp();
        // A theme's hint flag 0 (server themes may carry it; the bundled ones have 1).
        ReferenceWrapper.getRef(landing).getThemeHandler().currentTheme.hint = 0;
        // The flag is changed before play, so the new game screen already sees it.
        GameScreenClassic game = play(landing);
        assertEquals(game.hint, text(game, R.id.hint2));
        game.findViewById(R.id.hintLayout).performClick();
        // The hint was free: tapping it added no wrong guess.
        assertEquals(0, game.wrongGuesses);
    }

    @Test
    public void theResultScreenShowsTheOutcomeAndWordsLeftThenANewWordFollows() throws Exception {
        GameScreenClassic game = play(startApp());
        Set<String> played = new HashSet<>();
        played.add(game.word);
        guessAll(game);
        GameOverScreen over = gameOver();
        assertEquals(game.getString(R.string.conratz_string), text(over, R.id.conratzText));
        // One word of the pack is used, so PACK - 1 words are left, shown in quotes; no medal was
        // won, so the medal popup's continue button is absent.
        assertEquals("\"" + (PACK - 1) + " " + game.getString(R.string.words_left_in_pack_string) + "\"", text(over, R.id.wordLeft));
        assertNull(over.findViewById(R.id.continueachievement));
        waitUntilClosed(over);
        // The result screen returns RESULT_OK, and the game loads a word not yet played in this
        // test, with every slot hidden, the wrong count back to 0 and keys clickable again.
        assertEquals(Activity.RESULT_OK, shadowOf(over).getResultCode());
        assertTrue(game.word + " again", played.add(game.word));
        // replaceAll(".", "_") turns every remaining character into an underscore, so this expects
        // the new word to hold only keyed letters besides spaces.
        assertEquals(game.word.replace(" ", "").replaceAll(".", "_"), shown(game));
        assertEquals(0, game.wrongGuesses);
        assertTrue(key(game, game.word.charAt(0)).isClickable());

        // Nine absent letters lose the second word; its result screen shows the sorry text and
        // image, and PACK - 2 words are left.
        String wrong = missing(game);
        for (int i = 0; i < 9; i++)
            press(game, wrong.charAt(i));
        over = gameOver();
        assertEquals(game.getString(R.string.sorry_you_lose_string), text(over, R.id.conratzText));
        assertEquals(R.drawable.sorrytxt, background(over.findViewById(R.id.result)));
        assertEquals("\"" + (PACK - 2) + " " + game.getString(R.string.words_left_in_pack_string) + "\"", text(over, R.id.wordLeft));
        waitUntilClosed(over);
        assertTrue(game.word + " again", played.add(game.word));
    }

    /** The landing after a start of the app in which the landing's theme has four words won before. */
    static ClassicLanding afterFourWins() {
        // The first start gives a ReferenceWrapper whose score handler records four played and won
        // games of 10 points each for the landing's theme.
        ReferenceWrapper ref = ReferenceWrapper.getRef(startApp());
        String theme = ref.getThemeHandler().currentTheme.name;
        for (int i = 0; i < 4; i++) {
            ref.getScoreHandler().scoreUpdate(theme, ScoreHandler.UPDATE_TYPE_GAME_PLAYED, 0);
            ref.getScoreHandler().scoreUpdate(theme, ScoreHandler.UPDATE_TYPE_GAME_WIN, 10);
        }
        // A second start clears the statics, so the four wins are read back from the store; the
        // next win is the fifth, which the share test expects as the '5 wins' medal.
        return startApp();
    }

    static int medals(Activity game) {
        // Each child of this header layout is one medal shown in the game.
        return ((ViewGroup) game.findViewById(R.id.achuevmentLayout)).getChildCount();
    }

    @Test
    public void aMedalJustWonWaitsForContinueAndThenShowsInTheHeader() throws Exception {
        GameScreenClassic game = play(afterFourWins());
        assertEquals(0, medals(game));
        String word = game.word;
        guessAll(game);
        GameOverScreen over = gameOver();
        View popup = over.findViewById(R.id.frameLayout1);
        assertEquals(game.getString(R.string.game_over_share_achievement_popup_one_string), text(popup.findViewById(R.id.textView1)));
        // Time passes and the main looper runs, yet the result screen must still be open: with a
        // medal popup it waits for Continue instead of closing itself.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the medal popup waits", over.isFinishing());
        // Continue closes the result screen, the game moves to a new word, and its header shows
        // the new medal.
        over.findViewById(R.id.continueachievement).performClick();
        assertTrue(over.isFinishing());
        assertNotEquals(word, game.word);
        assertEquals(1, medals(game));

        // After a fresh start the medal is still shown, so it was stored and not only kept in
        // statics.
        assertEquals(1, medals(play(startApp())));
    }

    @Test
    public void shareOnTheMedalPopupMailsTheMedalAndGoesOn() throws Exception {
        GameScreenClassic game = play(afterFourWins());
        String word = game.word;
        String theme = ReferenceWrapper.getRef(game).getThemeHandler().currentTheme.name;
        guessAll(game);
        GameOverScreen over = gameOver();
        // Share closes the result screen as Continue does, and the game goes on to a new word.
        over.findViewById(R.id.sharebutton).performClick();
        assertTrue(over.isFinishing());
        assertNotEquals(word, game.word);
        // Intents started on the way are passed over until a chooser appears.
        Intent chooser = PlaySteps.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(chooser);
        // The chooser wraps the send intent in EXTRA_INTENT; that intent's EXTRA_TEXT names the
        // medal and the theme it was won in.
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("a new achievement ( '5 " + game.getString(R.string.wins_string) + "' )"));
        assertTrue(mail, mail.contains("in category '" + theme + "'"));
    }

    static void assertFigures(ScoreStruct figures, int played, int won, int streak, int score) {
        // Each check names its figure, so a failure shows which of the four differs.
        assertEquals("played", played, figures.Total_Games_Played);
        assertEquals("won", won, figures.Total_Games_Win);
        assertEquals("streak", streak, figures.Continuos_win);
        assertEquals("score", score, figures.score);
    }

    @Test
    public void aWonAndALostWordCountInEveryScoreAndTheFiguresSurviveARestart() throws Exception {
        ClassicLanding landing = startApp();
        String themeShown = text(landing, R.id.toptext);
        GameScreenClassic game = play(landing);
        ReferenceWrapper ref = ReferenceWrapper.getRef(game);
        String theme = ref.getThemeHandler().currentTheme.name;
        String wrong = missing(game);
        // Two wrong letters before the win: the figures below expect that win to score 8, which
        // fits 10 less one per wrong letter, as in the pack test where 10 and 9 make 19.
        press(game, wrong.charAt(0));
        press(game, wrong.charAt(1));
        guessAll(game);
        waitUntilClosed(gameOver());
        assertEquals(1, ref.getScoreHandler().getScoreStruct(theme, false).Continuos_win);
        // Recomputed for the next word, which nine absent letters lose; the loss adds a played
        // game and no points.
        wrong = missing(game);
        for (int i = 0; i < 9; i++)
            press(game, wrong.charAt(i));
        waitUntilClosed(gameOver());

        // The global score of 8 comes from the win alone.
        assertEquals(8, ref.GLOBAL_SCORE);
        assertFigures(ref.getScoreHandler().getScoreStruct(theme, true), 2, 1, 1, 8);
        // The true set keeps the streak at 1 after the loss, while the false set's streak drops to
        // 0.
        assertFigures(ref.getScoreHandler().getScoreStruct(theme, false), 2, 1, 0, 8);
        assertEquals(PACK - 2, ref.getPackHandler().getWordsLeftInPack());
        assertEquals(8, ref.getPackHandler().getPackScore());

        // A restart clears the statics and builds a new ReferenceWrapper; the landing still shows
        // the same theme.
        ClassicLanding restarted = startApp();
        assertEquals(themeShown, text(restarted, R.id.toptext));
        GameScreenClassic again = play(restarted);
        ReferenceWrapper after = ReferenceWrapper.getRef(again);
        assertNotSame(ref, after);
        assertEquals(8, after.GLOBAL_SCORE);
        assertFigures(after.getScoreHandler().getScoreStruct(theme, true), 2, 1, 1, 8);
        // After the restart only the true figures remain, so those are the stored ones and the
        // false ones belonged to the session that ended.
        assertFigures(after.getScoreHandler().getScoreStruct(theme, false), 0, 0, 0, 0);
        assertEquals(PACK - 2, after.getPackHandler().getWordsLeftInPack());
        assertEquals(8, after.getPackHandler().getPackScore());
        assertEquals(1, after.getPackHandler().getCorrectWords());
        // reset() set these counters to 0, so 2 and 1 must have been read back from the store when
        // the app started.
        assertEquals(2, ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions);
        assertEquals(1, ReferenceWrapper.count_wordscorrect_daily_and_classic_across_sessions);
    }

    @Test
    public void aUsedPackShowsItsFiguresAndNewPackGoesOnUntilTheThemeHasNoNewPack() throws Exception {
        // Packs of two words; the four planted words make exactly two packs and no third.
        Constants.SIZE_OF_DAILY_GAME_PACK = 2;
        ClassicLanding landing = startApp();
        wordsOfTheme(landing, "CASA", "PERRO", "LUNA", "SOL");
        GameScreenClassic game = play(landing);
        String theme = text(game, R.id.textView1);
        guessAll(game);
        waitUntilClosed(gameOver());
        // The second word is won with one wrong letter and ends the pack: the result screen shows
        // no words-left text, starts the pack popup and closes itself.
        press(game, missing(game).charAt(0));
        guessAll(game);
        GameOverScreen over = gameOver();
        assertEquals("", text(over, R.id.wordLeft));
        PackWinPopup pack = open(PackWinPopup.class, started(PackWinPopup.class));
        assertTrue(over.isFinishing());
        // Both words were won in a row, so the streak and the correct count are 2, with the plural
        // label.
        assertEquals("2", text(pack, R.id.longStreak));
        assertEquals("2", text(pack, R.id.correctScore));
        assertEquals(game.getString(R.string.correct_words_string), text(pack, R.id.correctScoreText));
        // 19 is 10 for the first word with no wrong letter plus 9 for the second with one.
        assertEquals("19", text(pack, R.id.packScore));
        String word = game.word;
        // New pack closes the popup and keeps the same game screen and theme, now on a word not
        // played yet.
        pack.findViewById(R.id.newPack).performClick();
        assertTrue(pack.isFinishing());
        assertFalse(game.isFinishing());
        assertNotEquals(word, game.word);
        assertEquals(theme, text(game, R.id.textView1));

        String wrong = missing(game);
        for (int i = 0; i < 9; i++)
            press(game, wrong.charAt(i));
        over = gameOver();
        // The lost word leaves one word, shown with the singular label.
        assertEquals("\"1 " + game.getString(R.string.word_left_in_pack_string) + "\"", text(over, R.id.wordLeft));
        waitUntilClosed(over);
        guessAll(game);
        gameOver();
        pack = open(PackWinPopup.class, started(PackWinPopup.class));
        // The loss broke the streak, so the win after it makes the longest streak 1; one correct
        // word takes the singular label, and the pack scores 10 from that win alone.
        assertEquals("1", text(pack, R.id.longStreak));
        assertEquals(game.getString(R.string.correct_word_string), text(pack, R.id.correctScoreText));
        assertEquals("10", text(pack, R.id.packScore));
        pack.findViewById(R.id.newPack).performClick();
        // All four words are used, so New pack opens the complete popup instead and the game
        // screen closes; Home there leaves only the landing.
        PackCompletePopup complete = open(PackCompletePopup.class, started(PackCompletePopup.class));
        assertTrue(game.isFinishing());
        complete.findViewById(R.id.homeScreen).performClick();
        assertTrue(complete.isFinishing());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void homeOrBackOnThePackPopupLeavesTheGameForTheLandingAlsoWhenTheGameIsGone() throws Exception {
        // A one-word pack, so the first win ends it and the pack popup follows the result screen.
        Constants.SIZE_OF_DAILY_GAME_PACK = 1;
        ClassicLanding landing = startApp();
        GameScreenClassic game = play(landing);
        guessAll(game);
        gameOver();
        PackWinPopup pack = open(PackWinPopup.class, started(PackWinPopup.class));
        // Home closes the popup and also the game behind it.
        pack.findViewById(R.id.homeScreen).performClick();
        assertTrue(pack.isFinishing());
        assertTrue(game.isFinishing());
        assertFalse(landing.isFinishing());

        // After a restart of the app the popup comes back alone, with no game screen behind it.
        wordsOfTheme(startApp());
        // The restart with no words planted empties the theme; the popup is opened with no intent
        // and no game behind it, and Home, Back and New pack must each still work, New pack
        // leading to the complete popup since no words are left.
        pack = open(PackWinPopup.class, null);
        pack.findViewById(R.id.homeScreen).performClick();
        assertTrue(pack.isFinishing());
        pack = open(PackWinPopup.class, null);
        assertTrue(back(pack));
        assertTrue(pack.isFinishing());
        open(PackWinPopup.class, null).findViewById(R.id.newPack).performClick();
        started(PackCompletePopup.class);
    }

    @Test
    public void backAsksBeforeLeavingTheGameAndIsIgnoredWhileAWordEnds() throws Exception {
        ClassicLanding landing = startApp();
        GameScreenClassic game = play(landing);
        // Back on the game is handled by asking first; No closes the question and letters still
        // count afterwards.
        assertTrue(back(game));
        PackExitPopupScreen ask = open(PackExitPopupScreen.class, started(PackExitPopupScreen.class));
        // The question shows the full pack count, as no word has ended yet.
        assertEquals(PACK + " " + game.getString(R.string.words_left_string), text(ask, R.id.textView1));
        ask.findViewById(R.id.noButton).performClick();
        assertTrue(ask.isFinishing());
        assertFalse(game.isFinishing());
        String wrong = missing(game);
        press(game, wrong.charAt(0));
        assertEquals(1, game.wrongGuesses);

        guessAll(game);
        // While the finished word waits for its result screen, Back is still taken in but starts
        // nothing, and a further wrong letter is not counted; peekNextStartedActivity looks
        // without removing, so gameOver still finds the result screen.
        assertTrue(back(game));
        press(game, wrong.charAt(1));
        assertEquals(1, game.wrongGuesses);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        waitUntilClosed(gameOver());

        // Between words Back asks again; Yes closes the question and the game, clears the game
        // from ReferenceWrapper and leaves the landing open.
        assertTrue(back(game));
        ask = open(PackExitPopupScreen.class, started(PackExitPopupScreen.class));
        ask.findViewById(R.id.yesButton).performClick();
        assertTrue(ask.isFinishing());
        assertTrue(game.isFinishing());
        assertNull(ReferenceWrapper.getRef(game).getGameClassic());
        assertFalse(landing.isFinishing());

        // After a restart of the app the question comes back alone; Yes still closes it.
        startApp();
        ask = open(PackExitPopupScreen.class, null);
        ask.findViewById(R.id.yesButton).performClick();
        assertTrue(ask.isFinishing());
    }
}
