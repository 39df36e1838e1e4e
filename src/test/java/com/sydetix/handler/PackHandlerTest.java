/*
 * Checks PackHandler's word-pack bookkeeping on a new ReferenceWrapper. Each test feeds words
 * through getPackWord and then addPackScore, in the order the game uses them. It then checks the
 * current pack's count of correct words, its longest streak, its score and the words left. The
 * shared reference is cleared before each test, so no pack state carries over from an earlier
 * test.
 */
package com.sydetix.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sydetix.hangman.spanish.Constants;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackHandlerTest {
    private static final int PACK = Constants.SIZE_OF_DAILY_GAME_PACK;

    private ReferenceWrapper ref;
    private PackHandler pack;

    @Before
    public void startApp() {
        // Clearing the shared reference first makes getRef build it from this test's activity
        // instead of reusing one an earlier test made.
        ReferenceWrapper.setRef(null);
        ref = ReferenceWrapper.getRef(Robolectric.buildActivity(Activity.class).setup().get());
        pack = new PackHandler(ref);
    }

    // One word as the game plays it: drawn from the list, then scored (0 on a loss).
    private void play(int score) {
        MitrVector entry = new MitrVector();
        entry.addElement(new MitrString("CASA"));
        entry.addElement(new MitrString("Lugar"));
        MitrVector words = new MitrVector();
        words.addElement(entry);
        assertEquals("CASA", pack.getPackWord(words, 0).elementAt(0).toString());
        pack.addPackScore(score);
    }

    @Test
    public void winsAndLossesGiveCorrectWordsLongestStreakAndScore() {
        // The wins fall in runs of 2 (10, 8), 3 (7, 6, 5) and 1 (9), so the longest streak is 3.
        // The six non-zero scores are the correct words, and they sum to 10+8+7+6+5+9 = 45.
        int[] scores = {10, 8, 0, 7, 6, 5, 0, 9};
        for (int score : scores)
            play(score);
        assertEquals(6, pack.getCorrectWords());
        assertEquals(3, pack.getLongestStreak());
        assertEquals(45, pack.getPackScore());
        assertEquals(PACK - scores.length, pack.getWordsLeftInPack());
    }

    @Test
    public void aWordAfterACompletePackStartsTheNextPack() {
        // Filling the pack exactly and then playing one more word shows that the finished pack's
        // score is dropped and counting restarts: one word used and a score of 3.
        for (int i = 0; i < PACK; i++)
            play(10);
        play(3);
        assertEquals(PACK - 1, pack.getWordsLeftInPack());
        assertEquals(3, pack.getPackScore());
    }

    @Test
    public void aWordListIsTrimmedToWholePacks() {
        // There are 2*PACK+5 names; trimming removes the five beyond two whole packs and leaves W0
        // as the first element.
        MitrVector words = new MitrVector();
        for (int i = 0; i < 2 * PACK + 5; i++)
            words.addElement(new MitrString("W" + i));
        pack.removeWordsForRoundFigureWhenReadFromFile(words);
        assertEquals(2 * PACK, words.size());
        assertEquals("W0", words.elementAt(0).toString());
    }
}
