package com.nortenex.carfuellog;

import com.google.firebase.auth.FirebaseAuth;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.FuelEntrySqlDAO;
import com.nortenex.carfuellog.data.UserBO;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next: the app's singletons would outlive
 * the test's application and its database, so each test starts from a fresh process state. (The
 * cloud database stand-in already keeps one database per application.)
 */
public class TestSupport {

    /**
     * Robolectric keeps static fields between tests, so every singleton and the signed-in user are
     * dropped here.
     */
    public static void reset() throws Exception {
        clear(FuelEntryBO.class, "myInstance");
        clear(FuelEntrySqlDAO.class, "myInstance");
        // Class.forName takes the nested class as Outer$Inner, so a rename of DbHelper or its
        // field fails only at run time.
        clear(Class.forName(FuelEntrySqlDAO.class.getName() + "$DbHelper"), "mInstance");
        clear(UserBO.class, "myInstance");
        FirebaseAuth.getInstance().signOut();
    }

    /** How often the analytics stand-in logged this event. */
    public static long logged(String event) {
        // The trailing space keeps an event from also counting longer event names that start with
        // it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(item -> item.msg.startsWith(event + " ")).count();
    }

    static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
