/*
 * Walks from the launcher to a game by hand. It takes each started intent from
 * shadowOf(app).getNextStartedActivity, checks the screen class the intent names, and builds that
 * activity from it. The checks read R.array.themes and R.array.storage_name by the same index, so
 * they depend on the two arrays being parallel. The first test checks the chosen theme, its word
 * list and the slot row. The second plays the Mixed theme through PlaySteps and checks that the
 * header names the theme the game drew.
 */
package com.sydetix.hangman.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherContinueArrowPlayShowsTheSlotsOfAWordOfTheChosenTheme() throws Exception {
        // Clears the app's shared reference so the launcher starts without one left over from an
        // earlier test.
        ReferenceWrapper.setRef(null);
        Application app = RuntimeEnvironment.getApplication();
        List<String> themes = Arrays.asList(app.getResources().getStringArray(R.array.themes));
        String[] storage = app.getResources().getStringArray(R.array.storage_name);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DisclamerScreen.class.getName(), launch.getComponent().getClassName());
        DisclamerScreen disclaimer = Robolectric.buildActivity(DisclamerScreen.class, launch).setup().get();
        disclaimer.findViewById(R.id.continue1).performClick();

        Intent toLanding = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassicLanding.class.getName(), toLanding.getComponent().getClassName());
        ClassicLanding landing = Robolectric.buildActivity(ClassicLanding.class, toLanding).setup().get();
        TextView name = (TextView) landing.findViewById(R.id.toptext);
        int shown = themes.indexOf(name.getText().toString());
        // Requires an index above 0, not just a theme: the first theme shown needs a left
        // neighbour, so if it is at index 3 the arrow leads to index 2.
        assertTrue(name.getText() + " is not a theme", shown > 0);

        // The left neighbour of the first theme shown is a theme with its own word list.
        landing.findViewById(R.id.imageView1).performClick();
        int chosen = shown - 1;
        assertEquals(themes.get(chosen), name.getText().toString());
        landing.findViewById(R.id.clTheme).performClick();

        Intent toGame = shadowOf(app).getNextStartedActivity();
        assertEquals(GameScreenClassic.class.getName(), toGame.getComponent().getClassName());
        GameScreenClassic game = Robolectric.buildActivity(GameScreenClassic.class, toGame).setup().get();
        // The game's header is the chosen theme's name in upper case.
        assertEquals(themes.get(chosen).toUpperCase(), ((TextView) game.findViewById(R.id.textView1)).getText().toString());

        String word = game.word;
        // storage[chosen] is the asset file for the theme at the same index; the word must match
        // one trimmed line of it exactly.
        assertTrue(word + " is not in " + storage[chosen] + ".txt", wordsOf(storage[chosen]).contains(word));
        ViewGroup row = (ViewGroup) game.findViewById(R.id.wordLayout);
        int slots = 0;
        // Children with a negative id are not letter slots and are skipped; for "LA CASA" the
        // count is 6, the length without the space.
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i).getId() >= 0)
                slots++;
        assertEquals(word.replace(" ", "").length(), slots);
    }

    @Test
    public void aMixedGameIsHeadedWithTheThemeItDrew() throws Exception {
        ClassicLanding landing = PlaySteps.startApp();
        Application app = RuntimeEnvironment.getApplication();
        List<String> storage = Arrays.asList(app.getResources().getStringArray(R.array.storage_name));
        TextView name = (TextView) landing.findViewById(R.id.toptext);
        // Presses the left arrow until the landing names Mixed.
        while (!name.getText().toString().equals("Mixed"))
            landing.findViewById(R.id.imageView1).performClick();
        GameScreenClassic game = PlaySteps.play(landing);
        PlaySteps.stopApp();
        // Maps the storage the game drew back to its index, then to the theme name at that index.
        String drawn = app.getResources().getStringArray(R.array.themes)[storage.indexOf(game.themeHandler.storageName)];
        assertEquals(drawn.toUpperCase(), ((TextView) game.findViewById(R.id.textView1)).getText().toString());
    }

    /**
     * Reads the asset as UTF-8, one word per line, trimming each line so stray spaces do not spoil
     * the exact match at the caller.
     */
    private List<String> wordsOf(String storageName) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open(storageName + ".txt"), "UTF-8"));
        List<String> lines = new ArrayList<String>();
        for (String line = in.readLine(); line != null; line = in.readLine())
            lines.add(line.trim());
        in.close();
        return lines;
    }
}
