/*
 * Opens a game from the landing before each test and drives its options menu through the window,
 * as a tap on an item would. It then checks the screen or intent each item leads to: statistics
 * and medals with their mail share, help and the return to the same word, the notification
 * setting, the feedback and share mails, and the store review. Started activities are taken in
 * order from the application's shadow queue, and screens a test needs are built by PlaySteps.open
 * from those intents. Each test must therefore take intents in the order the app starts them. The
 * cross-promotion scheduler singleton is cleared by reflection so that each test's landing makes a
 * new one.
 */
package com.sydetix.hangman.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydetix.handler.MailHandler;
import com.veltafen.android.crosspromotion.CrossPromotion;
import com.veltafen.android.crosspromotion.CustomScheduler;
import com.veltafen.android.crosspromotion.PromoSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The game's options menu and the screens it opens (job 7), each run from a game started on the landing. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    Application app;
    ClassicLanding landing;
    ActivityController<GameScreenClassic> gameController;
    GameScreenClassic game;

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A new process has no scheduler yet; the one a former test made holds that test's context.
        Field scheduler = CustomScheduler.class.getDeclaredField("instance");
        // The field is private and static, so reflection needs setAccessible; null makes the
        // landing below create a new scheduler.
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        landing = PlaySteps.startApp();
        openGame();
    }

    @After
    public void stopApp() {
        PlaySteps.stopApp();
    }

    void openGame() throws Exception {
        // Tapping the theme button asks for the game screen. The game is then built from the
        // intent the landing started, so it gets the extras the landing put in.
        landing.findViewById(R.id.clTheme).performClick();
        gameController = Robolectric.buildActivity(GameScreenClassic.class, PlaySteps.started(GameScreenClassic.class)).setup();
        game = gameController.get();
    }

    /** Selects an item of the options menu the screen inflated, as the platform does when it is tapped. */
    static void select(Activity screen, int itemId) {
        // performPanelIdentifierAction reports whether the item was handled, so the assertion
        // fails for an item the screen's menu does not hold.
        assertTrue(screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
    }

    /** The mail the chooser that was opened offers. */
    Intent mail() {
        // Each call takes the next started activity, so calls must follow the app's start order.
        // The mail itself travels as the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }

    String string(int id) {
        return app.getString(id);
    }

    @Test
    public void statsShowTheThemesScoresAndMedalsAndShareThem() throws Exception {
        // Earlier sessions: six words of this theme, the first five won in a row.
        String theme = game.themeHandler.currentTheme.name;
        ScoreHandler scores = ReferenceWrapper.getRef(game).getScoreHandler();
        // Once the won word of this session is added, the all-time figures become 6 wins in 7
        // plays with a best run of 5, while the current figures are 1, 1 and 1.
        for (int i = 0; i < 6; i++) {
            scores.scoreUpdate(theme, ScoreHandler.UPDATE_TYPE_GAME_PLAYED, 0);
            if (i < 5)
                scores.scoreUpdate(theme, ScoreHandler.UPDATE_TYPE_GAME_WIN, 10);
        }
        // This session: one word won.
        landing = PlaySteps.startApp();
        openGame();
        PlaySteps.guessAll(game);
        // The game asks for the word's result screen; that screen is not opened here.
        PlaySteps.started(GameOverScreen.class);

        select(game, R.id.Stats);
        Stats_AchievementsScreen stats = PlaySteps.open(Stats_AchievementsScreen.class, PlaySteps.started(Stats_AchievementsScreen.class));
        assertEquals(theme, PlaySteps.text(stats, R.id.themetextscore));
        String wins = " " + string(R.string.wins_with_s_string), plays = " " + string(R.string.play_with_s_string);
        // The values follow the order in assertStats: current wins, plays and streak, then
        // all-time wins, plays and streak.
        assertStats(stats, "1" + wins, "1" + plays, "1" + wins, "6" + wins, "7" + plays, "5" + wins);

        stats.findViewById(R.id.achievementButton).performClick();
        String streak = string(R.string.win_streak_string), won = string(R.string.wins_string);
        String[] medals = {streak + " (5)", streak + " (10)", streak + " (20)", won + " (5)", won + " (10)", won + " (25)", won + " (50)", won + " (100)"};
        // The ribbon ids ribben1 to ribben8 are looked up by name through R.id. Only the first
        // streak medal and the first win medal are earned, and they use the ribbon1 art while the
        // rest show ribbon2. Each tap shows the medal's name with its threshold.
        for (int i = 0; i < 8; i++) {
            View ribbon = stats.findViewById(R.id.class.getField("ribben" + (i + 1)).getInt(null));
            int earned = i == 0 || i == 3 ? R.drawable.selectorscore_ribbon1 : R.drawable.selectorscore_ribbon2;
            assertEquals("ribbon " + (i + 1), earned, shadowOf(ribbon.getBackground()).getCreatedFromResId());
            ribbon.performClick();
            assertEquals(medals[i], PlaySteps.text(stats, R.id.textforAcheievement));
        }

        // The theme on the left, unplayed: no medal; then its statistics.
        stats.findViewById(R.id.themearrowleftscore).performClick();
        // themeIndex - 1 is the theme to the left of the current one.
        assertEquals(game.themeHandler.getThemeName(game.themeHandler.themeIndex - 1), PlaySteps.text(stats, R.id.themetextscore));
        assertEquals(R.drawable.selectorscore_ribbon2, shadowOf(stats.findViewById(R.id.ribben1).getBackground()).getCreatedFromResId());
        stats.findViewById(R.id.statsButton).performClick();
        // An unplayed theme shows zero in all six fields.
        assertStats(stats, "0" + wins, "0" + plays, "0" + wins, "0" + wins, "0" + plays, "0" + wins);
        stats.findViewById(R.id.themearrowrightscore).performClick();
        assertEquals(theme, PlaySteps.text(stats, R.id.themetextscore));
        assertStats(stats, "1" + wins, "1" + plays, "1" + wins, "6" + wins, "7" + plays, "5" + wins);
        // The same arrows from the keypad.
        dpad(stats, R.id.themearrowleftscore, KeyEvent.KEYCODE_DPAD_LEFT);
        assertStats(stats, "0" + wins, "0" + plays, "0" + wins, "0" + wins, "0" + plays, "0" + wins);
        dpad(stats, R.id.themearrowrightscore, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(theme, PlaySteps.text(stats, R.id.themetextscore));
        assertStats(stats, "1" + wins, "1" + plays, "1" + wins, "6" + wins, "7" + plays, "5" + wins);

        // The stats screen's share item mails the figures of the theme shown: 7 plays, a best run
        // of 5 and the 2 earned medals.
        select(stats, R.id.share);
        Intent mail = mail();
        assertEquals("Hangman Spanish: Check out my scores!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("I have played 7 words in category " + theme + "."));
        assertTrue(body, body.contains("My longest streak is 5 words."));
        assertTrue(body, body.contains("I now have 2 achievements."));
    }

    /** A keypad press while the given view has the focus. */
    static void dpad(Activity screen, int focusId, int keyCode) {
        // The key event goes to the focused view, so the arrow is focused first; only ACTION_DOWN
        // is sent.
        shadowOf(screen).setCurrentFocus(screen.findViewById(focusId));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    void assertStats(Activity stats, String... texts) {
        // texts must hold at least six entries, given in the order of these ids.
        int[] ids = {R.id.currentwins, R.id.currentplay, R.id.currentstreakwin, R.id.alltimewin, R.id.alltimeplay, R.id.alltimestreakwin};
        for (int i = 0; i < ids.length; i++)
            assertEquals(texts[i], PlaySteps.text(stats, ids[i]));
    }

    @Test
    public void helpShowsTheHelpTextAndBackReturnsToTheSameWord() throws Exception {
        // A wrong letter changes the board, so the check after returning shows that the game kept
        // its progress and not just the word.
        PlaySteps.press(game, PlaySteps.missing(game).charAt(0));
        String word = game.word, shown = PlaySteps.shown(game);

        select(game, R.id.help);
        Intent toHelp = PlaySteps.started(HelpScreen.class);
        // The game is paused and stopped as the platform does when help covers it; the restart
        // below is the matching return.
        gameController.pause().stop();
        HelpScreen help = PlaySteps.open(HelpScreen.class, toHelp);
        assertTrue(shows(help.getWindow().getDecorView(), string(R.string.help_string)));

        // A full back press, down and then up, is sent through the help screen's dispatch.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
        gameController.restart().start().resume();
        assertFalse(game.isFinishing());
        assertEquals(word, game.word);
        assertEquals(shown, PlaySteps.shown(game));
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text and returns whether
     * it is shown. A hidden match returns false for that view, and the search goes on among its
     * siblings.
     */
    boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void settingsTurnTheNotificationSchedulerOffAndOnAndTheChoiceHolds() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The landing armed it on this first start.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        SettingScreen settings = openSettings();
        // checkBox3 is the scheduler option, and it starts checked because the landing armed the
        // scheduler.
        CheckBox box = (CheckBox) settings.findViewById(R.id.checkBox3);
        assertTrue(box.isChecked());
        // Unchecking and saving turns the scheduler off and removes its alarm, and the screen
        // finishes on save.
        box.performClick();
        settings.findViewById(R.id.saveButton).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(CrossPromotion.getInstance().isSchedulerOn());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        settings = openSettings();
        box = (CheckBox) settings.findViewById(R.id.checkBox3);
        assertFalse(box.isChecked());
        // Checking the box again arms a new alarm, whose trigger time assertFivePmAfter checks
        // with the argument 1.
        box.performClick();
        settings.findViewById(R.id.saveButton).performClick();
        assertTrue(CrossPromotion.getInstance().isSchedulerOn());
        PromoSteps.assertFivePmAfter(1, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());

        // A new settings screen reads the saved choice, so the box is checked again.
        assertTrue(((CheckBox) openSettings().findViewById(R.id.checkBox3)).isChecked());
    }

    SettingScreen openSettings() throws Exception {
        select(game, R.id.setting);
        return PlaySteps.open(SettingScreen.class, PlaySteps.started(SettingScreen.class));
    }

    @Test
    public void feedbackAndShareOpenAMailChooserWithTheMailHandlersMail() {
        select(game, R.id.feedback);
        Intent mail = mail();
        // The feedback mail goes to a single address; the subject carries the version, and the
        // body lists version, device and pin and ends in two line feeds.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hangman Spanish1.2.1 : Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Version : 1.2.1 \nDevice : " + ReferenceWrapper.deviceName + " \nPin : " + ReferenceWrapper.phoneId + "\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // The game's own share item sends a different mail from the stats one: an invitation with
        // MailHandler.url in its opening line.
        select(game, R.id.share);
        mail = mail();
        assertEquals("Check out this game: Hangman Spanish", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Hey,\n\nCheck out this game - Hangman Spanish - " + MailHandler.url));
        assertTrue(body, body.contains("I am guessing new words one after another."));
    }

    @Test
    public void reviewOpensTheMarketAndIsRecordedAsDone() throws Exception {
        select(game, R.id.review);
        // The review item opens the store page for the app's package and stores a REVIEW_DONE
        // record, which the test reads back from the app's storage.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.sydetix.hangman.spanish", market.getDataString());
        assertNotNull(ReferenceWrapper.getRef(game).getOs().getRecordObject("REVIEW_DONE"));
    }
}
