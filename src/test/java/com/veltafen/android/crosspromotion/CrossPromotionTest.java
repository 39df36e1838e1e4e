package com.veltafen.android.crosspromotion;

import static com.veltafen.android.crosspromotion.PromoSteps.assertFivePmAfter;
import static com.veltafen.android.crosspromotion.PromoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sydetix.hangman.spanish.ClassicLanding;
import com.sydetix.hangman.spanish.R;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Properties;

import stubs.StandInServer;
import stubs.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    StandInServer server = new StandInServer();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The promotion's settings are read from the preferences named after the package, in private
     * mode.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void start() throws Exception {
        PromoSteps.freshApp();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        PromoSteps.freshApp();
    }

    /** The landing starts the promotion; the alarm goes to the manager the scheduler was given. */
    ShadowAlarmManager landing() {
        ClassicLanding landing = Robolectric.buildActivity(ClassicLanding.class).setup().get();
        // The shadow of the landing's own alarm service, where the scheduler's alarm is expected.
        return shadowOf((AlarmManager) landing.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void landingStoresTheSettingsArmsTheDailyAlarmAndAsksForPopupData() throws Exception {
        ShadowAlarmManager alarms = landing();

        assertEquals("Hangman Spanish", prefs.getString("appName", null));
        assertEquals(R.drawable.hangmanicon, prefs.getInt("icon", -1));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // assertFivePmAfter subtracts durationInDays times 86,400,000 ms and requires the result
        // to be today at 17:xx:00; with 3 days the alarm is three days from today at five pm.
        assertFivePmAfter(prefs.getInt("durationInDays", 0), alarm.getTriggerAtMs());
        // The alarm's pending intent must start CustomReceiver.
        assertEquals(CustomReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Request popup = server.await("getPopupData");
        assertEquals("/promotionService/service", popup.path);
        MitrVector post = (MitrVector) popup.data;
        // In the popup post, element 0 is the app name and element 2 the package name.
        assertEquals("Hangman Spanish", post.elementAt(0).toString());
        assertEquals(app.getPackageName(), post.elementAt(2).toString());
        String header = PromoSteps.promoData().getProperty("getPopupData.header");
        assertTrue(until(() -> header.equals(SchedulerData.getInstance().getHeader())));
    }

    @Test
    public void firedAlarmRearmsAndShowsTheStandInsNotificationWhichOpensTheApp() throws Exception {
        ShadowAlarmManager alarms = landing();
        Properties data = PromoSteps.promoData();
        // The popup reply is awaited first, so its data is in SchedulerData before the alarm
        // fires.
        assertTrue(until(() -> data.getProperty("getPopupData.header").equals(SchedulerData.getInstance().getHeader())));
        // The app was last opened on another day.
        prefs.edit().putString("LAST_TIME", "01-Jan-2000").commit();

        // Fires the alarm that was armed; the notification is then awaited under id 12.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(() -> shadowOf(nm).getNotification(12) != null));

        // After firing, the next alarm is one day later at five pm, so the alarm has been armed
        // again.
        assertFivePmAfter(1, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertNotNull(server.await("getNotificationData"));
        Notification n = shadowOf(nm).getNotification(12);
        assertEquals(data.getProperty("getNotificationData.header"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(data.getProperty("getNotificationData.message"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.hangmanicon, n.icon);
        // The stand-in's action (2) makes the tap open the app at its launcher.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Only the components are compared: the tap must lead to the launcher's screen.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), tap.getComponent());
    }
}
