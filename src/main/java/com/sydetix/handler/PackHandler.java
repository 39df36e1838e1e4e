package com.sydetix.handler;

import android.content.Context;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.hangman.spanish.Constants;
import com.sydetix.hangman.spanish.R;
import com.sydetix.hangman.spanish.ReferenceWrapper;

/**
 * Counts the words of the current pack of Constants.SIZE_OF_DAILY_GAME_PACK words. Progress is
 * saved under the record "PACK" after every change, so a pack goes on after a restart.
 */
public class PackHandler {
    ReferenceWrapper ref;
    int wordsPlayed = 0;
    int correctWords = 0;
    int currentStreak = 0;
    int longestStreak = 0;
    int packScore = 0;

    public PackHandler(ReferenceWrapper wrapper) {
        ref = wrapper;
        // The five integers are read in the order storePack writes them; a missing record keeps
        // every count at 0.
        MitrVector v = (MitrVector) ref.getOs().getRecordObject("PACK");
        if (v != null) {
            wordsPlayed = ((MitrInteger) v.elementAt(0)).intValue();
            correctWords = ((MitrInteger) v.elementAt(1)).intValue();
            currentStreak = ((MitrInteger) v.elementAt(2)).intValue();
            longestStreak = ((MitrInteger) v.elementAt(3)).intValue();
            packScore = ((MitrInteger) v.elementAt(4)).intValue();
        }
    }

    /**
     * Called once for every finished word: a score above 0 is a win, 0 a loss.
     */
    public void addPackScore(int score) {
        wordsPlayed++;
        if (score > 0) {
            correctWords++;
            currentStreak++;
            // The longest streak never drops within a pack; a loss resets only currentStreak, and
            // only resetPack clears it.
            if (currentStreak > longestStreak)
                longestStreak = currentStreak;
        } else
            currentStreak = 0;
        // A negative score also counts as a loss but still lowers packScore.
        packScore += score;
        storePack();
    }

    public boolean isPackComplete() {
        return wordsPlayed >= Constants.SIZE_OF_DAILY_GAME_PACK;
    }

    /**
     * Example: if the pack size were 10 and 3 words were played, 7 are left.
     */
    public int getWordsLeftInPack() {
        return Constants.SIZE_OF_DAILY_GAME_PACK - wordsPlayed;
    }

    public void resetPack() {
        wordsPlayed = 0;
        correctWords = 0;
        currentStreak = 0;
        longestStreak = 0;
        packScore = 0;
        storePack();
    }

    /**
     * Headline of the pack popup: the master text when every word of the pack was guessed in one
     * streak, the normal text otherwise.
     */
    public String getLongestStreakMesage(Context context) {
        if (longestStreak == Constants.SIZE_OF_DAILY_GAME_PACK)
            return context.getResources().getString(R.string.pack_complete_mastero_string);
        return context.getResources().getString(R.string.pack_complete_normnal_string);
    }

    public int getLongestStreak() {
        return longestStreak;
    }

    public int getCorrectWords() {
        return correctWords;
    }

    public int getPackScore() {
        return packScore;
    }

    /**
     * Returns the word entry, [0] word and [1] hint; the caller removes it from the list. The first
     * word drawn after a finished pack starts the next pack, also when the pack popup was left
     * without "new pack".
     */
    public MitrVector getPackWord(MitrVector words, int position) {
        // The reset comes before the draw, so the word drawn counts toward the new pack.
        if (isPackComplete())
            resetPack();
        return (MitrVector) words.elementAt(position);
    }

    /**
     * Drops words from the end so the list holds whole packs only; a list shorter than one pack
     * is emptied.
     */
    public void removeWordsForRoundFigureWhenReadFromFile(MitrVector words) {
        // Example: 23 words with a pack size of 10 give extra 3, so 20 remain; size() is read anew
        // on each pass, always dropping the current last element.
        int extra = words.size() % Constants.SIZE_OF_DAILY_GAME_PACK;
        for (int i = 0; i < extra; i++)
            words.removeElement(words.size() - 1);
    }

    private void storePack() {
        // Keep this order in step with the constructor's reads at indices 0 to 4.
        MitrVector v = new MitrVector();
        v.addElement(new MitrInteger(wordsPlayed));
        v.addElement(new MitrInteger(correctWords));
        v.addElement(new MitrInteger(currentStreak));
        v.addElement(new MitrInteger(longestStreak));
        v.addElement(new MitrInteger(packScore));
        ref.getOs().addRecords("PACK", v);
    }
}
