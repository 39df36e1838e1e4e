/*
 * Checks the cross-promotion flow under Robolectric in three ways: where the daily alarm is
 * scheduled given the stored day count, what the alarm's broadcast asks the server for given the
 * stored last-open day, and where a tapped notification leads for each action code. Each test
 * starts from PromoSteps.freshApp() and a running StandInServer. Each test ends by stopping the
 * server and then resetting again, so preferences and singletons set by one test do not reach the
 * next.
 */
package com.veltafen.android.crosspromotion;

import static com.veltafen.android.crosspromotion.PromoSteps.assertFivePmAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.StandInServer;
import stubs.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {
    /**
     * Started and stopped around each test; the tests read back the app's calls through await and
     * requests.
     */
    StandInServer server = new StandInServer();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference file named after the package, which the tests seed (durationInDays,
     * LAST_TIME) and read (SET_SCHEDULER) to drive and check the promotion code.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void start() throws Exception {
        PromoSteps.freshApp();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Resetting after the server stops leaves the app state clean for whatever runs next, not
        // only for the next test in this class.
        PromoSteps.freshApp();
    }

    @Test
    public void alarmIsAtFivePmTheStoredNumberOfDaysAhead() {
        // setDaily is expected to use this stored 3 as the day count, so the alarm must land at 5
        // pm three days ahead.
        prefs.edit().putInt("durationInDays", 3).commit();
        CrossPromotion.getInstance().setContext(app);

        CustomScheduler.getCustomScheduler(app).setDaily();

        // peekNextScheduledAlarm gives the earliest alarm Robolectric recorded without firing it;
        // RTC_WAKEUP means a wall-clock time that wakes the device.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertFivePmAfter(3, alarm.getTriggerAtMs());
        // Scheduling is also expected to record that the scheduler is on.
        assertEquals("ON", prefs.getString("SET_SCHEDULER", null));
    }

    /** The alarm's broadcast, as AlarmManager sends it. */
    private void deliverAlarm() {
        app.sendBroadcast(new Intent(app, CustomReceiver.class));
        // In Robolectric, sendBroadcast only queues delivery; idling the main looper runs
        // CustomReceiver before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmOnTheDayTheAppWasOpenedOnlyLogsOnAnotherDayItAsksForData() throws Exception {
        // Today's date in dd-MMM-yyyy form, so the alarm sees the app as opened today and should
        // only send logNotification.
        prefs.edit().putString("LAST_TIME", new SimpleDateFormat("dd-MMM-yyyy").format(new Date())).commit();
        deliverAlarm();
        assertNotNull(server.await("logNotification"));
        // Every request recorded so far is checked, not just the latest, so a data request sent
        // next to the log call also fails the test.
        for (Request r : server.requests())
            assertNotEquals("getNotificationData", r.call);

        // A date long past makes the alarm treat the app as not opened today, which must bring a
        // getNotificationData request.
        prefs.edit().putString("LAST_TIME", "01-Jan-2000").commit();
        deliverAlarm();
        assertNotNull(server.await("getNotificationData"));
    }

    /**
     * Builds a reply vector in the order title, text, link, action code, image (null here), hands
     * it to SchedulerData, and shows the notification. It returns the Intent held by the
     * notification's tap PendingIntent.
     */
    private Intent tapFor(int action) {
        MitrVector reply = new MitrVector();
        reply.addElement(new MitrString("Title"));
        reply.addElement(new MitrString("Text"));
        reply.addElement(new MitrString("http://promo.example/game"));
        reply.addElement(new MitrInteger(action));
        reply.addElement(null);
        SchedulerData.getInstance().setData(reply);
        CrossPromotion.getInstance().showNotification();
        // 12 is the notification id the test expects showNotification to use; the inner shadowOf
        // unwraps the PendingIntent to the Intent it would fire.
        return shadowOf(shadowOf(nm).getNotification(12).contentIntent).getSavedIntent();
    }

    @Test
    public void tapOpensTheLinkForActionOneAndTheAppForActionTwo() {
        CrossPromotion.getInstance().setContext(app);

        Intent link = tapFor(SchedulerData.ACTION_LINK_OPEN);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://promo.example/game"), link.getData());

        Intent open = tapFor(SchedulerData.ACTION_APP_OPEN);
        // ACTION_APP_OPEN must fire the same component as the package's own launch intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), open.getComponent());
    }
}
