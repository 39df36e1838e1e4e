package com.veltafen.android.crosspromotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydetix.hangman.spanish.ReferenceWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubs.StandInServer;

/** Steps the cross-promotion and referral tests share. */
public class PromoSteps {

    /** The promotion singletons and the app's reference outlive a test in the same class loader. */
    public static void freshApp() throws Exception {
        ReferenceWrapper.setRef(null);
        // Each class keeps its singleton in a static field named "instance"; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        for (Class<?> c : new Class<?>[] { CrossPromotion.class, CustomScheduler.class, SchedulerData.class }) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** What the stand-in serves for the promotion service. */
    public static Properties promoData() throws Exception {
        Properties p = new Properties();
        // Read through a UTF-8 reader, because Properties.load on a stream assumes ISO-8859-1.
        try (Reader r = new InputStreamReader(new FileInputStream(new File(StandInServer.DATA, "promo.properties")), "UTF-8")) {
            p.load(r);
        }
        return p;
    }

    /** The time CustomScheduler aims at: today at 17:mm:00 (any minute), then days later. */
    public static void assertFivePmAfter(int days, long triggerAtTime) {
        Calendar today = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        // Steps back whole days of 86400000 ms, e.g. with days = 1 tomorrow at 17:05 becomes today
        // at 17:05.
        at.setTimeInMillis(triggerAtTime - 86400000L * days);
        assertEquals(today.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        // The minute is left unchecked on purpose.
        assertEquals(0, at.get(Calendar.SECOND));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // The condition is checked right after each idle, so one that already holds returns
        // without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(50);
        }
        return false;
    }
}
