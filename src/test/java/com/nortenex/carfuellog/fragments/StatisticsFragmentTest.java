/*
 * Checks what MainActivity's statistics screen shows. Entries are stored through FuelEntryBO
 * before the activity starts. assertTotals builds each expected text from Config's labels and
 * formatters, so the test follows whatever units and currency the settings give. Other tests cover
 * the two ad views and their click logging, native ads loaded without optional assets, an empty
 * log, and an ad-removal purchase read from the billing cache.
 */
package com.nortenex.carfuellog.fragments;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenex.carfuellog.MainActivity;
import com.nortenex.carfuellog.MyApp;
import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.TestSupport;
import com.nortenex.carfuellog.ad.AdMobNative;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.model.FuelEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Config.setLoginOnStartup(false);
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertTotals(Activity activity, String distance, double volume, double cost,
                                     double consumption, double distanceCost) {
        String unit = Config.getDistanceLabel();
        String currency = Config.getCurrencyLabel();
        // Distance is compared as given, volume through format2 and the other numbers through
        // format1 with their units; cost per distance is per 100 distance units.
        assertEquals(distance + " " + unit, text(activity, R.id.totalDistance));
        assertEquals(Config.format2(volume), text(activity, R.id.totalVolume));
        assertEquals(Config.format1(cost) + " " + currency, text(activity, R.id.totalCost));
        assertEquals(Config.format1(consumption) + " " + Config.getConsumptionLabel(),
                text(activity, R.id.totalConsumption));
        assertEquals(Config.format1(distanceCost) + " " + currency + "/100" + unit,
                text(activity, R.id.totalDistanceCost));
    }

    @Test
    public void showsTotalsOfFillUpsAndBothAds() {
        FuelEntryBO feBO = FuelEntryBO.getInstance();
        // Dates are null and the entries are stored out of odometer order.
        feBO.update(-1, new FuelEntry(-1, null, 1000, 10, 1.5, "", true));
        feBO.update(-1, new FuelEntry(-1, null, 1400, 12, 1.5, "", true));
        feBO.update(-1, new FuelEntry(-1, null, 1200, 8, 2, "", true));

        // Totals count every fill: 10+12+8 = 30 volume and 15+18+16 = 49 cost; 20/400×100 = 5 and
        // 34/400×100 = 8.5.
        Activity activity = start();

        // The oldest fill (10 l for 15) was burnt before the first reading: 20 l and 34 over
        // 400 distance units, per 100 (the default consumption type).
        assertTotals(activity, "400", 30, 49, 5, 8.5);

        ViewGroup banner = activity.findViewById(R.id.adBanner);
        ViewGroup nativeAd = activity.findViewById(R.id.adNative);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        // The native container holds one ad view after the load.
        assertEquals(1, nativeAd.getChildCount());

        banner.getChildAt(0).performClick();
        // logged counts FirebaseAnalytics messages that begin with "ad_clicked ", so each click
        // adds one.
        assertEquals(1, TestSupport.logged("ad_clicked"));
        nativeAd.getChildAt(0).performClick();
        assertEquals(2, TestSupport.logged("ad_clicked"));
    }

    @Test
    public void nativeAdsWithoutTheirOptionalAssetsAreShown() {
        // A plain Activity is enough, since AdMobNative is given only the activity and a
        // container.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup container = new FrameLayout(activity);
        // The ad stand-in leaves out the star rating and the logo on every other pair of loads.
        for (int i = 0; i < 4; i++)
            new AdMobNative().initialize(activity, container, () -> { }, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Each initialize call adds one ad view to the shared container.
        assertEquals(4, container.getChildCount());
        int hiddenStars = 0, emptyLogos = 0;
        for (int i = 0; i < 4; i++) {
            View stars = container.getChildAt(i).findViewById(R.id.appinstall_stars);
            ImageView logo = container.getChildAt(i).findViewById(R.id.contentad_logo);
            // Either view may be absent from an ad's layout, hence the null checks; hidden stars
            // are INVISIBLE, not GONE.
            if (stars != null && stars.getVisibility() == View.INVISIBLE) hiddenStars++;
            if (logo != null && logo.getDrawable() == null) emptyLogos++;
        }
        // Of the four loads, exactly one ad has hidden stars and one has no logo image.
        assertEquals(1, hiddenStars);
        assertEquals(1, emptyLogos);
    }

    @Test
    public void showsZerosWithoutFillUps() {
        // With no entries and zero distance, even the per-distance values show 0.
        assertTotals(start(), "0", 0, 0, 0, 0);
    }

    @Test
    public void ownedAdRemovalHidesAds() {
        // An owned product as the billing library keeps it in its local cache.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).edit()
                .putString("com.nortenex.carfuellog_preferences.products.cache.v2_6",
                        "moto_ad_remove>>>>>{\"productId\":\"moto_ad_remove\"}>>>>>signature")
                .commit();

        // Started after the cache entry is written, so the billing code finds the product when the
        // screen is set up.
        Activity activity = start();

        // GONE rather than INVISIBLE, so the ad views take no space.
        assertEquals(View.GONE, activity.findViewById(R.id.adBanner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adNative).getVisibility());
    }
}
