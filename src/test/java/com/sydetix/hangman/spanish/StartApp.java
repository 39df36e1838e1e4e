package com.sydetix.hangman.spanish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.BindException;

/**
 * Host that starts the app from its launcher and plays it as a player would. Not a test: its name
 * matches none of surefire's default includes, so only the start command in the README runs it:
 *
 *   mvn -B -q test -Dtest=StartApp -Dtheme=<theme on the landing> -Dletters=<keys to press>
 *
 * It starts the stand-in server, opens the launcher, presses Continue, moves with the landing's
 * arrows to the theme, presses Play and then the letter keys, following every screen the app
 * opens. Each screen's texts are printed and a screenshot is saved under <buildDir>/screens/. The
 * app's own console output goes to app-output.log there. The display is a common phone's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The real console, kept before System.out is redirected, so the host's own lines still reach
     * it.
     */
    PrintStream out = System.out;
    File shots;
    int shot = 0;
    CharSequence lastToast;

    @Test
    public void start() throws Exception {
        String theme = System.getProperty("theme");
        // With no theme given the run is skipped rather than failed, for example when a suite
        // picks this class up.
        Assume.assumeTrue("give the theme with -Dtheme=<name>", theme != null);
        String letters = System.getProperty("letters", "");
        shots = new File(System.getProperty("buildDir", "target"), "screens");
        shots.mkdirs();
        // Autoflush keeps the app's log complete even when the play below throws.
        System.setOut(new PrintStream(new FileOutputStream(new File(shots, "app-output.log")), true));
        StandInServer server = new StandInServer();
        try {
            server.start();
        } catch (BindException e) {
            // A stand-in started by hand (StandInServer.main) already answers there.
            out.println("port " + StandInServer.PORT + " is taken; using the server that listens there");
            // No server is stopped at the end that this run did not start.
            server = null;
        }
        try {
            // Key ids are looked up by letter and keys() walks only 'A' to 'Z', so lowercase
            // letters would find no key.
            play(theme, letters.toUpperCase());
        } finally {
            System.setOut(out);
            if (server != null)
                server.stop();
        }
    }

    void play(String theme, String letters) throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        Activity disclaimer = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        out.println("> Continue");
        disclaimer.findViewById(R.id.continue1).performClick();
        Activity landing = next();

        TextView name = (TextView) landing.findViewById(R.id.toptext);
        View left = landing.findViewById(R.id.imageView1);
        View right = landing.findViewById(R.id.imageView2);
        String seen = name.getText().toString();
        // Walks left as far as the arrows go, then right, so a theme is found from any starting
        // position; seen lists the names in landing order, with left ones prepended and right ones
        // appended.
        while (!isTheme(name, theme) && left.getVisibility() == View.VISIBLE) {
            out.println("> left arrow: " + name.getText());
            left.performClick();
            idle();
            seen = name.getText() + ", " + seen;
        }
        while (!isTheme(name, theme) && right.getVisibility() == View.VISIBLE) {
            out.println("> right arrow: " + name.getText());
            right.performClick();
            idle();
            seen = seen + ", " + name.getText();
        }
        // Both arrows are exhausted, so seen holds every theme that was passed.
        if (!isTheme(name, theme))
            throw new IllegalArgumentException("no theme " + theme + " on the landing; it offers " + seen);
        show(landing);
        out.println("> Play");
        landing.findViewById(R.id.clTheme).performClick();
        GameScreenBase game = (GameScreenBase) next();

        // Tracks whether the game's latest state was already shown, so the final state is printed
        // once after the loop.
        boolean shown = true;
        for (char c : letters.toCharArray()) {
            // The game may have closed itself after a word, for example at the pack popup; the
            // remaining letters are then dropped.
            if (game.isFinishing())
                break;
            View key = game.findViewById(keyId(c));
            // Characters without a key, such as digits or spaces, are skipped without output.
            if (key == null)
                continue;
            // A pressed key is disabled; a touch on it does nothing.
            if (!key.isClickable()) {
                out.println("> key " + c + " (already pressed)");
                continue;
            }
            out.println("> key " + c);
            key.performClick();
            idle();
            shown = false;
            if (!game.isWordComplete) {
                out.println("   word: " + slots(game.findViewById(R.id.wordLayout)));
                continue;
            }
            // The word ended: the game shows it whole, opens its result screen after a short
            // animation, which closes itself again and leads to the next word or the pack popup.
            show(game);
            // The result screen opens only after an animation, so it is polled for, up to about 5
            // s.
            Activity over = waitForNext();
            // Follows the chain of screens that close by themselves; it stops at one that stays
            // open or when no next screen starts.
            while (over != null && waitUntilFinished(over)) {
                over = nextOrNull();
            }
            // The chain may have finished the game itself, and a finished screen is not shown.
            if (!game.isFinishing())
                show(game);
            shown = true;
        }
        if (!shown && !game.isFinishing())
            show(game);
    }

    boolean isTheme(TextView name, String theme) {
        // Case and surrounding spaces are ignored, so -Dtheme=mixed matches "Mixed".
        return name.getText().toString().trim().equalsIgnoreCase(theme.trim());
    }

    /** The id of the key for a letter; NO_ID (no view) for a character without a key. */
    int keyId(char c) {
        try {
            return R.id.class.getField("imageButton_" + c).getInt(null);
        } catch (Exception e) {
            return View.NO_ID;
        }
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        show(activity);
        return activity;
    }

    Activity nextOrNull() throws Exception {
        idle();
        // getNextStartedActivity consumes the intent, so each started screen is opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    Activity next() throws Exception {
        Activity activity = nextOrNull();
        if (activity == null)
            throw new IllegalStateException("no screen was opened");
        return activity;
    }

    Activity waitForNext() throws Exception {
        // 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100; i++) {
            Activity activity = nextOrNull();
            if (activity != null)
                return activity;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Waits for a screen that closes by itself; on one that waits for the player it presses the
     * button that goes on playing: Continue (new medal), New pack, Skip (like popup).
     */
    boolean waitUntilFinished(Activity activity) throws Exception {
        int[] goOn = { R.id.continueachievement, R.id.newPack, R.id.skip };
        // Gives up after about 5 s and returns false if the screen is still open.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            for (int id : goOn) {
                View button = activity.findViewById(id);
                // The check is repeated because a click earlier in the same round may already have
                // closed the screen.
                if (button != null && button.isShown() && !activity.isFinishing()) {
                    out.println("> " + activity.getResources().getResourceEntryName(id));
                    button.performClick();
                }
            }
            Thread.sleep(50);
            idle();
        }
        return activity.isFinishing();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void show(Activity activity) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        out.println("== " + activity.getClass().getSimpleName());
        print(root);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The toast is compared by identity, so the same toast is not printed again on the next
        // screen, while a new toast with equal text still is.
        if (toast != null && toast != lastToast)
            out.println("   toast: " + toast);
        lastToast = toast;

        // The root must be laid out, because Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A black fill makes transparent areas appear black in the PNG instead of see-through.
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        // The zero-padded counter keeps files sorted in capture order up to 999, e.g.
        // 007-GameScreenClassic.png.
        File file = new File(shots, String.format("%03d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("   screenshot: " + file);
    }

    /** Prints the shown texts; the word row and the keypad are printed as one line each. */
    void print(View view) {
        // A hidden view hides its whole subtree.
        if (!view.isShown())
            return;
        if (view.getId() == R.id.wordLayout) {
            out.println("   word: " + slots(view));
        } else if (view.getId() == R.id.keypadLayout) {
            out.println("   keys: " + keys(view));
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0)
                out.println("   " + text.replace("\n", "\n   "));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }

    /** One character per slot, "_" for a hidden one; the slots carry their index in the word. */
    String slots(View view) {
        ViewGroup row = (ViewGroup) view;
        StringBuilder word = new StringBuilder();
        int last = -1;
        for (int i = 0; i < row.getChildCount(); i++) {
            View slot = row.getChildAt(i);
            // Only letter slots have non-negative ids; other children of the row are ignored.
            if (slot.getId() < 0)
                continue;
            // A gap in the indexes marks a space in the word, e.g. slot ids 0, 1, 3 print "L A
            // S".
            if (last >= 0 && slot.getId() > last + 1)
                word.append("  ");
            last = slot.getId();
            String letter = "_";
            ViewGroup frame = (ViewGroup) slot;
            // The last non-empty text in the frame is taken as the letter.
            for (int j = 0; j < frame.getChildCount(); j++)
                if (frame.getChildAt(j) instanceof TextView && ((TextView) frame.getChildAt(j)).getText().toString().trim().length() > 0)
                    letter = ((TextView) frame.getChildAt(j)).getText().toString().trim();
            word.append(letter).append(' ');
        }
        return word.toString().trim();
    }

    /** The letters whose keys can still be pressed. */
    String keys(View view) {
        StringBuilder keys = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            View key = view.findViewById(keyId(c));
            // A pressed key is made unclickable, so only unpressed letters are listed.
            if (key != null && key.isClickable())
                keys.append(c);
        }
        return keys.toString();
    }
}
