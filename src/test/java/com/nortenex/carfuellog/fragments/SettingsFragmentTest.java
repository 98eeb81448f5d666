/*
 * Drives the settings screen of MainActivity. The settings action opens the preference list, and
 * tap() clicks the row with a given key and runs the posted work. The test then checks that
 * picking the first consumption type stores mpv and changes the label, that an analytics message
 * names the key, and that the shop row starts ShopActivity.
 */
package com.nortenex.carfuellog.fragments;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.nortenex.carfuellog.MainActivity;
import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.ShopActivity;
import com.nortenex.carfuellog.TestSupport;
import com.nortenex.carfuellog.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Config.setLoginOnStartup(false);
    }

    /** Taps the settings row of the preference with this key. */
    private static void tap(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to Preference, so the list must hold only preferences;
            // the row is clicked with a null view and its position as id.
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedConsumptionTypeIsUsedAndLoggedAndShopOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.action_settings).performClick();
        // Runs the work the click posted, so the settings list is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("l/100km", Config.getConsumptionLabel());

        tap(list, Config.KEY_CONSUMPTION_TYPE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 0, 0); // distance per volume
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mpv", Config.getConsumptionType());
        assertEquals("km/l", Config.getConsumptionLabel());
        boolean logged = false;
        // Any FirebaseAnalytics message that contains the key counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            logged |= item.msg.contains(Config.KEY_CONSUMPTION_TYPE);
        assertTrue(logged);

        tap(list, "shop");
        assertEquals(ShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
