package com.nortenex.carfuellog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.FuelEntrySqlDAO;
import com.nortenex.carfuellog.data.UserBO;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next: the app's singletons would outlive
 * the test's application and its database, so each test starts from a fresh process state.
 */
public class TestSupport {

    public static void reset() throws Exception {
        clear(FuelEntryBO.class, "myInstance");
        clear(FuelEntrySqlDAO.class, "myInstance");
        clear(Class.forName(FuelEntrySqlDAO.class.getName() + "$DbHelper"), "mInstance");
        clear(UserBO.class, "myInstance");
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
