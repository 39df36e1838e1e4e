/*
 * Decides which win-based medals a player holds and which milestone was just reached, from score
 * records that ScoreHandler returns for a theme name. Every method except the constructor fetches
 * records from the theme handler's current theme, except isMedalAchieved, which takes the theme.
 * Some methods fetch a record with the flag false and another with it true. Medal ids 0 to 7 index
 * the static achievemnetText labels, which the constructor fills. The static new_achievement flag
 * is read here but never set.
 */
package com.sydetix.handler;

import android.content.Context;

import com.sydetix.hangman.spanish.R;
import com.sydetix.hangman.spanish.ReferenceWrapper;
import com.sydetix.hangman.spanish.ScoreHandler;
import com.sydetix.struct.ScoreStruct;
import com.sydetix.themes.management.ThemeHandler;

public class AchievementHandler {
    /**
     * Medal count: it sizes achievemnetText and bounds the ids isMedalAchieved recognises (0 to
     * 7).
     */
    public static final int MEDAL_ALLOWED = 8;
    /**
     * Static and rebuilt on every construction; the index equals the medal id, with 0 to 2 for
     * streaks of 5, 10 and 20 and 3 to 7 for win totals of 5, 10, 25, 50 and 100.
     */
    public static String[] achievemnetText;
    /**
     * Streak milestones count as new only when this is 1; getDistancesToAchievement also accepts
     * 2.
     */
    public static int new_achievement = 0;
    ScoreHandler scoreHandler = null;
    ThemeHandler themeHandler = null;
    ReferenceWrapper ref;

    /**
     * The handlers are copied from the wrapper once, so the wrapper must already hold them when
     * this runs.
     */
    public AchievementHandler(ReferenceWrapper wrapper, Context context) {
        ref = wrapper;
        themeHandler = ref.getThemeHandler();
        scoreHandler = ref.getScoreHandler();
        achievemnetText = new String[MEDAL_ALLOWED];
        achievemnetText[0] = context.getResources().getString(R.string.win_streak_string) + " (5)";
        achievemnetText[1] = context.getResources().getString(R.string.win_streak_string) + " (10)";
        achievemnetText[2] = context.getResources().getString(R.string.win_streak_string) + " (20)";
        achievemnetText[3] = context.getResources().getString(R.string.wins_string) + " (5)";
        achievemnetText[4] = context.getResources().getString(R.string.wins_string) + " (10)";
        achievemnetText[5] = context.getResources().getString(R.string.wins_string) + " (25)";
        achievemnetText[6] = context.getResources().getString(R.string.wins_string) + " (50)";
        achievemnetText[7] = context.getResources().getString(R.string.wins_string) + " (100)";
    }

    /**
     * Compares the record fetched with true against the id's threshold, and any id outside 0 to 7
     * gives false; e.g. medalId 4 with Total_Games_Win 12 gives 12 >= 10, true.
     */
    public boolean isMedalAchieved(int medalId, String theam) {
        ScoreStruct sc = scoreHandler.getScoreStruct(theam, true);
        boolean achieved = false;
        if (medalId == 0) {
            if (sc.Continuos_win >= 5)
                achieved = true;
        } else if (medalId == 1) {
            if (sc.Continuos_win >= 10)
                achieved = true;
        } else if (medalId == 2) {
            if (sc.Continuos_win >= 20)
                achieved = true;
        } else if (medalId == 3) {
            if (sc.Total_Games_Win >= 5)
                achieved = true;
        } else if (medalId == 4) {
            if (sc.Total_Games_Win >= 10)
                achieved = true;
        } else if (medalId == 5) {
            if (sc.Total_Games_Win >= 25)
                achieved = true;
        } else if (medalId == 6) {
            if (sc.Total_Games_Win >= 50)
                achieved = true;
        } else if (medalId == 7) {
            if (sc.Total_Games_Win >= 100)
                achieved = true;
        }
        return achieved;
    }

    public int getCountOfNewAchievement() {
        int count = 0;
        ScoreStruct sc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, false);
        ScoreStruct glsc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, true);
        // Checks use exact equality, so a milestone counts only while the value sits exactly on
        // it. The result is at most 2, e.g. streak 10 with flag 1 and total 37 gives 1.
        if (sc.Continuos_win == 20 || sc.Continuos_win == 10 || sc.Continuos_win == 5)
            if (AchievementHandler.new_achievement == 1)
                count++;
        if (glsc.Total_Games_Win == 100 || glsc.Total_Games_Win == 50 || glsc.Total_Games_Win == 25 ||
                glsc.Total_Games_Win == 10 || glsc.Total_Games_Win == 5)
            count++;
        return count;
    }

    public String getNewAchievementDescription(Context context) {
        String achievementDes = "";
        ScoreStruct sc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, false);
        ScoreStruct glsc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, true);
        // The streak label is added only when the flag is 1.
        if (AchievementHandler.new_achievement == 1) {

            if (sc.Continuos_win == 20) {
                achievementDes = "20-in-Row";
            } else if (sc.Continuos_win == 10)
                achievementDes = "10-in-Row";
            else
                achievementDes = "5-in-Row";
        }
        // At most one win milestone is appended, because the chain stops at the first exact match.
        if (glsc.Total_Games_Win == 100) {
            // The separator is added only when streak text is already present, so a lone win label
            // has no leading separator; e.g. flag 1, streak 20, total 50 gives "20-in-Row ' , '50
            // " plus the wins string.
            if (!achievementDes.equalsIgnoreCase(""))
                achievementDes = achievementDes + " ' , '";
            achievementDes = achievementDes + "100 " + context.getResources().getString(R.string.wins_string);
        } else if (glsc.Total_Games_Win == 50) {
            if (!achievementDes.equalsIgnoreCase(""))
                achievementDes = achievementDes + " ' , '";
            achievementDes = achievementDes + "50 " + context.getResources().getString(R.string.wins_string);
        } else if (glsc.Total_Games_Win == 25) {
            if (!achievementDes.equalsIgnoreCase(""))
                achievementDes = achievementDes + " ' , '";
            achievementDes = achievementDes + "25 " + context.getResources().getString(R.string.wins_string);
        } else if (glsc.Total_Games_Win == 10) {
            if (!achievementDes.equalsIgnoreCase(""))
                achievementDes = achievementDes + " ' , '";
            achievementDes = achievementDes + "10 " + context.getResources().getString(R.string.wins_string);
        } else if (glsc.Total_Games_Win == 5) {
            if (!achievementDes.equalsIgnoreCase(""))
                achievementDes = achievementDes + " ' , '";
            achievementDes = achievementDes + "5 " + context.getResources().getString(R.string.wins_string);
        }
        return achievementDes;
    }

    /**
     * Returns 0 when a milestone is hit exactly and the flag is 1 or 2, 1 to 3 when that many wins
     * remain, else -1. Nearer distances are tested first, so they take priority.
     */
    public int getDistancesToAchievement() { //0,1,2,3,-1;

        ScoreStruct sesc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, false);
        ScoreStruct glsc = scoreHandler.getScoreStruct(themeHandler.currentTheme.name, true);
        if ((glsc.Total_Games_Win == 100 || glsc.Total_Games_Win == 50 || glsc.Total_Games_Win == 25 ||
                sesc.Continuos_win == 20 || sesc.Continuos_win == 10 || sesc.Continuos_win == 5
                || glsc.Total_Games_Win == 10 || glsc.Total_Games_Win == 5) && (AchievementHandler.new_achievement == 1
                || AchievementHandler.new_achievement == 2))
            return 0;
        // A streak counts as one away only when both records show the same value, e.g. both at 19.
        if (glsc.Total_Games_Win == 99 || glsc.Total_Games_Win == 49 || glsc.Total_Games_Win == 24 || glsc.Total_Games_Win == 9 || glsc.Total_Games_Win == 4 ||
                (sesc.Continuos_win == 19 && glsc.Continuos_win == 19) || (sesc.Continuos_win == 9 && glsc.Continuos_win == 9)
                || (sesc.Continuos_win == 4 && glsc.Continuos_win == 4))
            return 1;

        // At distance two, the record fetched with true must hold a streak from the false record's
        // value up to just under the next milestone; e.g. 18 and 19 qualify for the 20 streak.
        if (glsc.Total_Games_Win == 98 || glsc.Total_Games_Win == 48 || glsc.Total_Games_Win == 23 || glsc.Total_Games_Win == 8 || glsc.Total_Games_Win == 3
                || (sesc.Continuos_win == 18 && (glsc.Continuos_win >= 18 && glsc.Continuos_win < 20)) || (sesc.Continuos_win == 8 && (glsc.Continuos_win >= 8 && glsc.Continuos_win < 10))
                || (sesc.Continuos_win == 3 && (glsc.Continuos_win >= 3 && glsc.Continuos_win < 5)))
            return 2;
        if (glsc.Total_Games_Win == 97 || glsc.Total_Games_Win == 47 || glsc.Total_Games_Win == 22 || glsc.Total_Games_Win == 7
                || (sesc.Continuos_win == 17 && (glsc.Continuos_win >= 17 && glsc.Continuos_win < 20)) || (sesc.Continuos_win == 7 && (glsc.Continuos_win >= 7 && glsc.Continuos_win < 10)))
            return 3;

        // Reached when no milestone is within three wins, e.g. total 60 with a streak of 12.
        return -1;
    }

}
