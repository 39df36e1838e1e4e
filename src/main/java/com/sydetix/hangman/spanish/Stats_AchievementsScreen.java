/*
 * Shows, for one theme at a time, either that theme's play statistics or its eight achievement
 * ribbons, swapping a freshly inflated layout into the midLayout container whenever the mode
 * changes. The shared state is themeNumber, an index into themeVec, plus MODE_ACTIVE and myView,
 * which always point at the mode layout now on screen. Arrow clicks and DPAD keys move themeNumber
 * within bounds and then refresh whichever mode MODE_ACTIVE names. Ribbon clicks or focus show an
 * achievement text, and the options menu shares and logs the selected theme's details.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.handler.AchievementHandler;
import com.sydetix.handler.MailHandler;
import com.sydetix.struct.MyThemeStruct;
import com.sydetix.struct.ScoreStruct;
import com.sydetix.themes.management.ThemeHandler;

/**
 * Score screen
 */
public class Stats_AchievementsScreen extends Activity {

    /**
     * Reassigned twice inside setStatistcisData, first with the all-time struct and then with the
     * current one, so after that method returns it holds the current-period struct.
     */
    ScoreStruct sc;       //temporary container for score details
    /**
     * Fetched again with the all-time flag only to read the all-time streak, because sc has by
     * then been replaced with the current struct.
     */
    ScoreStruct gc;     //temporary container for all time score details used for the streak
    MitrVector themeVec;  //vector containing themes details (returned by themeHandler)
    AchievementHandler achHandler;

    /**
     * The mode layout currently inside midLayout, replaced on every mode switch. Stats text views
     * and ribbons are looked up through it, so each refresh only finds its views when the matching
     * layout is the inflated one; the MODE_ACTIVE checks before each refresh keep the two in step.
     */
    View myView = null;

    //current values of streaks , wins and games played
    String currentWin;
    String currentPlay;
    String currentStreak;

    //all time values of streaks , wins and games played
    String allTimeWin;
    String allTimePlay;
    String allTimeStreak;


    /**
     * Kept between 0 and themeVec.size() - 1 by the arrow handlers and passed both to elementAt
     * and to getThemeName, so one index drives the displayed name and the data lookups.
     */
    int themeNumber; //current theme
    ThemeHandler themeHandler;


    /**
     * Starts at 0, which matches neither mode constant, until onCreate sets STATISTICS; the three
     * values are plain instance ints compared by value.
     */
    int MODE_ACTIVE = 0;         //indicating the current active mode - achievement or statistics
    int ACHIEVEMENT = 1;
    int STATISTICS = 2;

    /**
     * Sets up the screen in statistics mode for the current theme
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting the layout
        setContentView(R.layout.scorescreen);

        /*
           Initializing appropriate handlers from the reference wrapper
         */
        achHandler = ReferenceWrapper.getRef(this).getAchievementHandler(this);
        // themeVec is the handler's own themes vector, not a separate list, and the screen starts
        // on the handler's current themeIndex.
        themeHandler = ReferenceWrapper.getRef(this).getThemeHandler();
        themeVec = themeHandler.themes;
        themeNumber = themeHandler.themeIndex;
        // A recreated activity returns to the theme the user was browsing, read back from the
        // decimal string that onSaveInstanceState wrote, e.g. "3" gives index 3.
        if (savedInstanceState != null)
            themeNumber = Integer.parseInt(savedInstanceState.getString("THEME_INDEX"));


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then placed into midLayout; removeAllViews beforehand
        // ensures only one mode layout is shown. This must happen before setStatistcisData, which
        // reads its text views through myView.
        myView = inflater.inflate(R.layout.statistics, null);

        LinearLayout statisticsLayout = (LinearLayout) myView.findViewById(R.id.statisticsLayout);

        LinearLayout middLayout = (LinearLayout) findViewById(R.id.midLayout);
        middLayout.removeAllViews();
        middLayout.addView(myView);

        /*
            setting the statistics data and theme name
         */
        setStatistcisData();

        // themeNumber comes from themeHandler.themeIndex, or from the saved state, and is used
        // directly as an index into themeVec. It must be a valid index here, otherwise elementAt
        // fails during creation.
        MyThemeStruct theme = (MyThemeStruct) themeVec.elementAt(themeNumber);
        String name = theme.name;

        TextView tx = (TextView) findViewById(R.id.themetextscore);
        tx.setText(name);

        // Set before any arrow can be used so that theme changes refresh statistics. Only the four
        // controls in the outer layout are wired here; ribbon listeners are attached in
        // setAchievementFocus because ribbons exist only after that layout is inflated.
        MODE_ACTIVE = STATISTICS;
        registerListner();

        //setting custom fonts
        TextView text_stats = (TextView) findViewById(R.id.statsButtonString);
        // The mode button labels live in the outer layout, not in midLayout, so this font survives
        // mode switches that replace only the middle content.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
        text_stats.setTypeface(type);
        TextView text_ach = (TextView) findViewById(R.id.achievementButtonString);
        text_ach.setTypeface(type);
    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The index is stored as text, e.g. theme 2 becomes "2", and onCreate parses it back with
        // Integer.parseInt.
        super.onSaveInstanceState(bundle);
        //persists the current Theme position
        bundle.putString("THEME_INDEX", "" + themeNumber);

    }


    /**
     * Registering the mode buttons and the theme arrows left and right
     */
    private void registerListner() {
        FrameLayout achievementButton = (FrameLayout) findViewById(R.id.achievementButton);
        // All four outer controls share one listener that dispatches on the view id.
        achievementButton.setOnClickListener(myOnClickListner);

        FrameLayout statsButton = (FrameLayout) findViewById(R.id.statsButton);
        statsButton.setOnClickListener(myOnClickListner);

        ImageView leftArrow = (ImageView) findViewById(R.id.themearrowleftscore);
        leftArrow.setOnClickListener(myOnClickListner);

        ImageView rightArrow = (ImageView) findViewById(R.id.themearrowrightscore);
        rightArrow.setOnClickListener(myOnClickListner);

    }


    /**
     * Sets the stats data for current theme
     */
    private void setStatistcisData() {

        //all time and current details
        sc = ReferenceWrapper.getRef(this).getScoreHandler().getScoreStruct(themeHandler.getThemeName(themeNumber), true);
        // Counts become text by concatenation with an empty string, e.g. 12 becomes "12".
        allTimeWin = "" + sc.Total_Games_Win;
        allTimePlay = "" + sc.Total_Games_Played;
        // From here sc holds the current (false) struct. currentStreak below relies on that, so
        // this call must stay before currentStreak is set below.
        sc = ReferenceWrapper.getRef(this).getScoreHandler().getScoreStruct(themeHandler.getThemeName(themeNumber), false);
        currentWin = "" + sc.Total_Games_Win;
        currentPlay = "" + sc.Total_Games_Played;

        //all time details for the streak
        gc = ReferenceWrapper.getRef(this).getScoreHandler().getScoreStruct(themeHandler.getThemeName(themeNumber), true);
        // The all-time streak comes from gc while currentStreak comes from sc, which now holds the
        // current struct, so the two streak labels read from different structs.
        allTimeStreak = "" + gc.Continuos_win;
        currentStreak = "" + sc.Continuos_win;


        //setting the details onto the textviews
        TextView textcurrentwin = (TextView) myView.findViewById(R.id.currentwins);
        // Each label is the count, a space and a localized suffix, e.g. "5 " followed by the wins
        // string. The views are found through myView, so the statistics layout must be the
        // inflated one.
        textcurrentwin.setText(currentWin + " " + getResources().getString(R.string.wins_with_s_string));

        TextView currentplay = (TextView) myView.findViewById(R.id.currentplay);
        currentplay.setText(currentPlay + " " + getResources().getString(R.string.play_with_s_string));

        TextView alltimewin = (TextView) myView.findViewById(R.id.alltimewin);
        alltimewin.setText(allTimeWin + " " + getResources().getString(R.string.wins_with_s_string));

        TextView alltimeplay = (TextView) myView.findViewById(R.id.alltimeplay);
        alltimeplay.setText(allTimePlay + " " + getResources().getString(R.string.play_with_s_string));

        TextView currentwinstreak = (TextView) myView.findViewById(R.id.currentstreakwin);
        // Both streak labels reuse the wins suffix rather than a streak-specific one.
        currentwinstreak.setText(currentStreak + " " + getResources().getString(R.string.wins_with_s_string));

        TextView alltimestreak = (TextView) myView.findViewById(R.id.alltimestreakwin);
        alltimestreak.setText(allTimeStreak + " " + getResources().getString(R.string.wins_with_s_string));

    }


    /**
     * Listener for the mode buttons, the theme arrows and the achievement icons
     */
    private View.OnClickListener myOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setAchievementFocus inflates the achievement layout and wires the ribbons, so it
            // must run before any ribbon lookup; the stats branch likewise inflates statistics
            // before filling it.
            if (v.getId() == R.id.achievementButton) {
                setAchievementFocus();
                setAchievementData();
            } else if (v.getId() == R.id.statsButton) {
                setStatisticsFocus();
                setStatistcisData();
            } else if (v.getId() == R.id.themearrowrightscore) {
                TextView tx;
                // No wrap-around: with 4 themes and index 3, the click does nothing.
                if (themeNumber < themeVec.size() - 1) {                 //if not the last theme then increment current theme number and set name
                    themeNumber++;
                    MyThemeStruct theme = (MyThemeStruct) themeVec.elementAt(themeNumber);
                    String name = theme.name;

                    tx = (TextView) findViewById(R.id.themetextscore);
                    tx.setText(name);

                    // Refreshes only the mode now shown, since myView holds just that layout.
                    if (MODE_ACTIVE == STATISTICS) {
                        setStatistcisData();
                    } else {
                        setAchievementData();
                    }

                }

            } else if (v.getId() == R.id.themearrowleftscore) {

                TextView tx;
                // Stops at index 0, so the left arrow never wraps to the last theme.
                if (themeNumber > 0) {                          //if not the first theme then decrement current theme number and set name
                    themeNumber--;

                    MyThemeStruct theme = (MyThemeStruct) themeVec.elementAt(themeNumber);
                    String name = theme.name;

                    tx = (TextView) findViewById(R.id.themetextscore);
                    tx.setText(name);

                    if (MODE_ACTIVE == STATISTICS) {
                        setStatistcisData();
                    } else {
                        setAchievementData();
                    }

                }


            } else if (v.getId() == R.id.ribben1) {
                // ribben1 to ribben8 map in order to achievemnetText indices 0 to 7, the same
                // order setAchievementData uses for isMedalAchieved. The text view is in the
                // achievement layout and is reached through myView.
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[0]);
            } else if (v.getId() == R.id.ribben2) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[1]);
            } else if (v.getId() == R.id.ribben3) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[2]);
            } else if (v.getId() == R.id.ribben4) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[3]);
            } else if (v.getId() == R.id.ribben5) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[4]);
            } else if (v.getId() == R.id.ribben6) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[5]);
            } else if (v.getId() == R.id.ribben7) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[6]);
            } else if (v.getId() == R.id.ribben8) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[7]);
            }

        }


    };


    /**
     * Same id-to-text mapping as the click handler, so DPAD focus shows a ribbon's text without a
     * click. hasFocus is not checked, so the text is also set when a ribbon loses focus.
     */
    public View.OnFocusChangeListener myonFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.ribben1) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[0]);
            } else if (v.getId() == R.id.ribben2) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[1]);
            } else if (v.getId() == R.id.ribben3) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[2]);
            } else if (v.getId() == R.id.ribben4) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[3]);
            } else if (v.getId() == R.id.ribben5) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[4]);
            } else if (v.getId() == R.id.ribben6) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[5]);
            } else if (v.getId() == R.id.ribben7) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[6]);
            } else if (v.getId() == R.id.ribben8) {
                TextView tx = (TextView) myView.findViewById(R.id.textforAcheievement);
                tx.setText(AchievementHandler.achievemnetText[7]);
            }

        }
    };

    /**
     * Handling the DPAD left, right and up buttons
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TextView tx;

        MyThemeStruct theme;
        String name;

        // focusId stays 0 when nothing has focus, which matches no id, so no branch below runs.
        View vs = getCurrentFocus();

        int focusId = 0;
        if (vs != null) {
            focusId = getCurrentFocus().getId();
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left from the achievement button switches back to statistics mode; left on the left
            // arrow steps the theme back, stopping at index 0.
            if (focusId == R.id.achievementButton) {
                setStatisticsFocus();
                setStatistcisData();
            } else if (focusId == R.id.themearrowleftscore) {           //if not the first theme then decrement current theme number and set name
                if (themeNumber > 0) {
                    themeNumber--;
                    theme = (MyThemeStruct) themeVec.elementAt(themeNumber);
                    name = theme.name;

                    tx = (TextView) findViewById(R.id.themetextscore);
                    tx.setText(name);
                    if (MODE_ACTIVE == STATISTICS) {
                        setStatistcisData();
                    } else {
                        setAchievementData();

                    }
                }


            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            // Right from the stats button switches into achievement mode and colours the ribbons.
            if (focusId == R.id.statsButton) {
                setAchievementFocus();
                setAchievementData();
            } else if (focusId == R.id.themearrowrightscore) {       //increment current theme number and set name
                // Stops at the last theme, as a click on the right arrow does.
                if (themeNumber < themeVec.size() - 1) {
                    themeNumber++;
                    theme = (MyThemeStruct) themeVec.elementAt(themeNumber);
                    name = theme.name;

                    tx = (TextView) findViewById(R.id.themetextscore);
                    tx.setText(name);
                    if (MODE_ACTIVE == STATISTICS) {
                        setStatistcisData();
                    } else {
                        setAchievementData();

                    }
                }


            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // Up from the right arrow moves focus to the stats button only in statistics mode; up
            // from ribbons 1 to 4 moves focus to the achievement button.
            if (focusId == R.id.themearrowrightscore) {
                if (MODE_ACTIVE == STATISTICS) {
                    FrameLayout statsbutton = (FrameLayout) findViewById(R.id.statsButton);
                    statsbutton.requestFocus();
                }

            } else if (focusId == R.id.ribben1 ||
                    focusId == R.id.ribben2 ||
                    focusId == R.id.ribben3 ||
                    focusId == R.id.ribben4) {

                FrameLayout achievementButton = (FrameLayout) findViewById(R.id.achievementButton);
                achievementButton.requestFocus();

            }

        }
        // Whatever branch ran, the key still goes to the superclass, and its result is returned,
        // so this method itself never reports a key as consumed.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Setting the initial focus when mode is achievement
     */
    public void setAchievementFocus() {
        // Each call inflates a new achievement layout, so the ribbon listeners below must be
        // attached again every time; the previous myView is dropped from midLayout.
        MODE_ACTIVE = ACHIEVEMENT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.achievement, null);
        LinearLayout achievementLayout = (LinearLayout) myView.findViewById(R.id.achievementLayout);

        LinearLayout middleLayout = (LinearLayout) findViewById(R.id.midLayout);
        middleLayout.removeAllViews();
        middleLayout.addView(myView);

        FrameLayout stats_button = (FrameLayout) findViewById(R.id.statsButton);
        // The two button backgrounds are swapped to mark achievements as the active mode;
        // setStatisticsFocus does the reverse.
        stats_button.setBackgroundResource(R.drawable.selectorscore_non_click_arrow);

        FrameLayout achievement_button = (FrameLayout) findViewById(R.id.achievementButton);
        achievement_button.setBackgroundResource(R.drawable.selectorscore_arrow);

        ImageButton ribbon1 = (ImageButton) myView.findViewById(R.id.ribben1);
        // Every ribbon gets both the focus listener and the click listener, so touch and DPAD
        // navigation both show its text.
        ribbon1.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon1.setOnClickListener(myOnClickListner);

        ImageButton ribbon2 = (ImageButton) myView.findViewById(R.id.ribben2);
        ribbon2.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon2.setOnClickListener(myOnClickListner);

        ImageButton ribbon3 = (ImageButton) myView.findViewById(R.id.ribben3);
        ribbon3.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon3.setOnClickListener(myOnClickListner);

        ImageButton ribbon4 = (ImageButton) myView.findViewById(R.id.ribben4);
        ribbon4.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon4.setOnClickListener(myOnClickListner);

        ImageButton ribbon5 = (ImageButton) myView.findViewById(R.id.ribben5);
        ribbon5.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon5.setOnClickListener(myOnClickListner);

        ImageButton ribbon6 = (ImageButton) myView.findViewById(R.id.ribben6);
        ribbon6.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon6.setOnClickListener(myOnClickListner);

        ImageButton ribbon7 = (ImageButton) myView.findViewById(R.id.ribben7);
        ribbon7.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon7.setOnClickListener(myOnClickListner);

        ImageButton ribbon8 = (ImageButton) myView.findViewById(R.id.ribben8);
        ribbon8.setOnFocusChangeListener(myonFocusChangeListener);
        ribbon8.setOnClickListener(myOnClickListner);

        // Colours the ribbons for the current theme once the new views exist.
        setAchievementData();
    }

    /**
     * Setting the initial focus when mode is statistics
     */
    public void setStatisticsFocus() {
        // Only switches the layout and button backgrounds; callers fill the data afterwards with
        // setStatistcisData.
        MODE_ACTIVE = STATISTICS;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.statistics, null);

        LinearLayout statisticsLayout = (LinearLayout) myView.findViewById(R.id.statisticsLayout);

        LinearLayout midleLayout = (LinearLayout) findViewById(R.id.midLayout);
        midleLayout.removeAllViews();
        midleLayout.addView(myView);


        FrameLayout achievement_button = (FrameLayout) findViewById(R.id.achievementButton);
        achievement_button.setBackgroundResource(R.drawable.selectorscore_non_click_arrow);

        FrameLayout stats_button = (FrameLayout) findViewById(R.id.statsButton);
        stats_button.setBackgroundResource(R.drawable.selectorscore_arrow);

    }

    /**
     * Setting the achievement icons based on the achievement status for the theme
     */

    private void setAchievementData() {
        boolean achObtained;
        ImageButton ribbon;

        // Medal indices 0 to 7 map in order to ribben1 to ribben8: an achieved medal gets
        // selectorscore_ribbon1, any other gets selectorscore_ribbon2. Each call passes the
        // current theme's name, so changing themeNumber first is enough to recolour.
        achObtained = achHandler.isMedalAchieved(0, themeHandler.getThemeName(themeNumber));

        ribbon = (ImageButton) myView.findViewById(R.id.ribben1);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

        achObtained = achHandler.isMedalAchieved(1, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben2);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

        achObtained = achHandler.isMedalAchieved(2, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben3);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

        achObtained = achHandler.isMedalAchieved(3, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben4);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

        achObtained = achHandler.isMedalAchieved(4, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben5);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

        achObtained = achHandler.isMedalAchieved(5, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben6);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);


        achObtained = achHandler.isMedalAchieved(6, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben7);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);


        achObtained = achHandler.isMedalAchieved(7, themeHandler.getThemeName(themeNumber));
        ribbon = (ImageButton) myView.findViewById(R.id.ribben8);
        if (achObtained)
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon1);
        else
            ribbon.setBackgroundResource(R.drawable.selectorscore_ribbon2);

    }

    /**
     * Creates the menu items from XML
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is built from the classicscoremenu resource.
        MenuInflater menuInflater = new MenuInflater(this);

        //the filled xml is inflated in this region using the inflater(menu)
        menuInflater.inflate(R.menu.classicscoremenu, menu);


        // code for menu bg image

        LayoutInflater li = getLayoutInflater();
        // The factory is installed on the activity's inflater when the menu is created. It handles
        // only views whose name matches that class name, ignoring case, and returns null for all
        // others, which lets the inflater create those views the normal way.
        li.setFactory(new LayoutInflater.Factory() {
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
                    try { // Ask our inflater to create the view
                        LayoutInflater inflater = getLayoutInflater();
                        // The prefix is null because the name passed in is already fully
                        // qualified.
                        final View view = inflater.createView(name, null, attrs);
                        /* The background gets refreshed each time a new item is added the options
                        * menu.  So each time Android applies the default background we need to set
                        * our own background. This is done by posting the background change
                        * as a runnable to a handler */

                        new Handler().post(new Runnable() {
                            // Casting to TextView assumes the created menu item view is a
                            // TextView. The font size comes from
                            // GameScreenConfig.NORMAL_FONT_SIZE.
                            public void run() {
                                // sets the background of the item
                                view.setBackgroundResource(R.drawable.selectormenu);
                                ((TextView) view).setTextColor(Color.WHITE);
                                ((TextView) view).setTextSize(GameScreenConfig.NORMAL_FONT_SIZE);
                            }
                        });
                        // If creation throws either caught exception, control falls through to
                        // return null, so that item is left to default inflation.
                        return view;
                    } catch (InflateException e) {
                    } catch (ClassNotFoundException e) {
                    }
                }
                return null;
            }
        });

        // Returning true lets the menu be shown.
        return true;
    }

    /**
     * Menu item listner for Share
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // An item counts as handled only when its title equals the localized share string; any
        // other item returns false without reaching the superclass.
        boolean handled = false;


        if (item.getTitle().equals(getResources().getString(R.string.share))) {
            handled = true;

            // Details are fetched for the theme at themeNumber, read from the ReferenceWrapper
            // theme vector. Elements 0 and 1 are cast to MitrString and 3, 4 and 5 to MitrInteger;
            // element 2 is not read here.
            MitrVector logDetails = ReferenceWrapper.getRef(this).getThemeLevelDetails(((MyThemeStruct) ReferenceWrapper.getRef(this).getThemeHandler().themes.elementAt(themeNumber)).name, this);
            String themename = ((MitrString) logDetails.elementAt(0)).toString();
            String levelname = ((MitrString) logDetails.elementAt(1)).toString();
            int medal = ((MitrInteger) logDetails.elementAt(3)).intValue();
            int wordcount = ((MitrInteger) logDetails.elementAt(4)).intValue();
            int streak = ((MitrInteger) logDetails.elementAt(5)).intValue();

            // The same vector is shared first and then logged with the "STATS" tag, so the shared
            // values and the logged details come from one lookup.
            MailHandler.getShareStatsAchievementOnTheme(this, themename, levelname, wordcount, medal, streak);

            ReferenceWrapper.getRef(this).getLogger().sendStatsAchievementMailLogsOnTheme(logDetails, "STATS");
        }

        return handled;

    }


}
