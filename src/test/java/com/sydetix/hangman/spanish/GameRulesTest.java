/*
 * Plays words on a started game to pin down its rules. These cover strikes and the hint, the score
 * of each word across the global, pack and theme totals, the streak and win medals, and how a
 * theme hands out its words. Some tests press letters through PlaySteps. Others set wrongGuesses
 * and call actionOnWordCompletion directly, so that each count of wrong guesses can be checked
 * without typing. The app is stopped after each test so that its shared state does not reach the
 * next one.
 */
package com.sydetix.hangman.spanish;

import static com.sydetix.hangman.spanish.PlaySteps.gameOver;
import static com.sydetix.hangman.spanish.PlaySteps.missing;
import static com.sydetix.hangman.spanish.PlaySteps.play;
import static com.sydetix.hangman.spanish.PlaySteps.press;
import static com.sydetix.hangman.spanish.PlaySteps.startApp;
import static com.sydetix.hangman.spanish.PlaySteps.text;
import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sydetix.handler.AchievementHandler;
import com.sydetix.struct.HangManWord;
import com.sydetix.themes.management.ThemeHandler;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules a played word rests on: strikes, the hint's limit, the score, medals, the word source. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @After
    public void stopApp() {
        PlaySteps.stopApp();
    }

    @Test
    public void eachNewWrongLetterIsOneStrikeAndTheHintOneMoreOnlyUpToSeven() throws Exception {
        GameScreenClassic game = play(startApp());
        String wrong = missing(game);
        // Each of the first eight missing letters is pressed twice, and the total is eight strikes
        // rather than sixteen, so a repeated letter costs nothing.
        for (int i = 0; i < 8; i++) {
            press(game, wrong.charAt(i));
            press(game, wrong.charAt(i));
        }
        assertEquals(8, game.wrongGuesses);
        // At eight strikes the hint is refused: no strike is added and the hint view keeps its
        // default text.
        game.findViewById(R.id.hintLayout).performClick();
        assertEquals("no hint above 7", 8, game.wrongGuesses);
        assertEquals(game.getString(R.string.hint_string), text(game, R.id.hint2));
        // The ninth strike loses the word.
        press(game, wrong.charAt(8));
        assertTrue(game.isWordComplete);
        // Waiting for the result screen to finish lets the game move on to a new word with no
        // strikes, which the presses below assume.
        assertTrue(until(gameOver()::isFinishing));

        // Seven strikes is the highest count at which the hint is given; taking it costs one more
        // strike, 7 + 1 = 8, and shows the word's hint.
        for (int i = 0; i < 7; i++)
            press(game, missing(game).charAt(i));
        game.findViewById(R.id.hintLayout).performClick();
        assertEquals(8, game.wrongGuesses);
        assertEquals(game.hint, text(game, R.id.hint2));
        // A second tap on the same word adds nothing, and at eight strikes the word is still open.
        game.findViewById(R.id.hintLayout).performClick();
        assertEquals("once a word", 8, game.wrongGuesses);
        assertFalse(game.isWordComplete);
    }

    @Test
    public void aWonWordScoresTenLessItsWrongGuessesAndALostOneNothing() throws Exception {
        GameScreenClassic game = play(startApp());
        ReferenceWrapper ref = ReferenceWrapper.getRef(game);
        String theme = ref.getThemeHandler().currentTheme.name;
        int total = 0;
        // With 0 to 8 wrong guesses a won word scores 10, 9, … 2, which sums to 54. Nine wrong
        // guesses is a loss and adds 0. All four totals must move together after every word.
        for (int wrong = 0; wrong <= 9; wrong++) {
            game.wrongGuesses = wrong;
            game.actionOnWordCompletion(wrong < 9);
            int score = wrong < 9 ? 10 - wrong : 0;
            total += score;
            assertEquals(total, ref.GLOBAL_SCORE);
            assertEquals(total, ref.getPackHandler().getPackScore());
            // The two records the score handler keeps for the theme, chosen by true and false,
            // both take each word's points.
            assertEquals(total, ref.getScoreHandler().getScoreStruct(theme, true).score);
            assertEquals(total, ref.getScoreHandler().getScoreStruct(theme, false).score);
        }
        assertEquals(54, total);
    }

    @Test
    public void medalsComeAtFiveTenAndTwentyInARowAndAtFiveTenTwentyFiveFiftyAndAHundredWins() throws Exception {
        GameScreenClassic game = play(startApp());
        ReferenceWrapper ref = ReferenceWrapper.getRef(game);
        ViewGroup header = (ViewGroup) game.findViewById(R.id.achuevmentLayout);
        List<Integer> streakMedals = new ArrayList<>();
        List<Integer> winMedals = new ArrayList<>();
        List<Integer> shown = new ArrayList<>();
        // A hundred wins in a row with no wrong guesses. The test reads a value of 1 as a streak
        // medal and any non-zero value at 5, 10, 25, 50 or 100 wins as a win medal, so at 5 and 10
        // one word earns both.
        for (int wins = 1; wins <= 100; wins++) {
            game.wrongGuesses = 0;
            game.actionOnWordCompletion(true);
            if (AchievementHandler.new_achievement == 1)
                streakMedals.add(wins);
            if (AchievementHandler.new_achievement != 0 && Arrays.asList(5, 10, 25, 50, 100).contains(wins))
                winMedals.add(wins);
            // getAchievementContainer rebuilds the header, and its child count is the number of
            // medals shown.
            game.getAchievementContainer();
            shown.add(header.getChildCount());
        }
        assertEquals(Arrays.asList(5, 10, 20), streakMedals);
        assertEquals(Arrays.asList(5, 10, 25, 50, 100), winMedals);
        // Medals in the header after 4, 5, 10, 20, 25, 50 and 100 wins in a row.
        assertEquals(Arrays.asList(0, 2, 4, 5, 6, 7, 8),
                Arrays.asList(shown.get(3), shown.get(4), shown.get(9), shown.get(19), shown.get(24), shown.get(49), shown.get(99)));
        // Three streak medals plus five win medals make 8.
        assertEquals(8, ReferenceWrapper.count_classic_achievements);

        // After a loss a new run of five is no medal: the best run is already a hundred.
        game.wrongGuesses = 9;
        // Nine wrong guesses lose the word and end the run of a hundred.
        game.actionOnWordCompletion(false);
        // The win total goes from 100 to 105, which reaches no win-medal threshold either.
        for (int i = 0; i < 5; i++) {
            game.wrongGuesses = 0;
            game.actionOnWordCompletion(true);
        }
        assertEquals(0, AchievementHandler.new_achievement);
        assertEquals(8, ReferenceWrapper.count_classic_achievements);
    }

    /** The theme's words: weight list 0 holds two, weight 2 one, weight 4 three. */
    static Set<String> wordsOfTheme(ReferenceWrapper ref) {
        // Each inner array is one weight list, in weight order; the empty arrays keep the places
        // of weights 1 and 3. Every word gets the same hint text.
        String[][] weights = {{"CASA", "PERRO"}, {}, {"LUNA"}, {}, {"SOL", "MAR", "RIO"}};
        MitrVector all = new MitrVector();
        Set<String> words = new HashSet<>();
        for (String[] weight : weights) {
            MitrVector list = new MitrVector();
            for (String word : weight) {
                MitrVector entry = new MitrVector();
                entry.addElement(new MitrString(word));
                entry.addElement(new MitrString("pista"));
                list.addElement(entry);
                words.add(word);
            }
            all.addElement(list);
        }
        // Each call stores the full set of lists under the theme's storage name before a round.
        ref.getOs().addRecords(ref.getThemeHandler().currentTheme.storageName, all);
        return words;
    }

    @Test
    public void aThemeGivesEachWordOnceAndHasNoNewPackOnceWeightListZeroIsUsed() throws Exception {
        ReferenceWrapper ref = ReferenceWrapper.getRef(startApp());
        ThemeHandler themes = ref.getThemeHandler();
        // Five rounds show that storing the words anew makes the theme hand out the full set
        // again.
        for (int round = 0; round < 5; round++) {
            Set<String> left = wordsOfTheme(ref);
            int count = left.size();
            for (int i = 0; i < count; i++) {
                // Six words are drawn per round; removing each one from the set fails on a repeat
                // or on a word that was not stored.
                HangManWord word = themes.getWord(true, null, false);
                assertTrue(word.word + " given twice or not from the theme", left.remove(word.word));
            }
            // Passing true as the last argument asks for the first word of a new pack, and none
            // comes after weight list 0's two words are given.
            assertNull("weight list 0 is used", themes.getWord(true, null, true));
        }
        // Storing the words again refills weight list 0, so a request for a new pack gets a word.
        wordsOfTheme(ref);
        assertNotNull(themes.getWord(true, null, true));
    }
}
