/*
 * Tests the rating prompt of AppRate under Robolectric. Each start() call builds an AppRate with
 * thresholds of five launches and five days on a plain Activity and calls init, which stands for
 * one app launch. days() moves the Robolectric clock forward. answer() brings the prompt up,
 * presses one of its buttons and checks the last FirebaseAnalytics log line, and the tests then
 * count further launches and days to see whether a new dialog appears. AppRate keeps its counts
 * across AppRate objects, since every start() call makes new ones.
 */
package com.nortenex.carfuellog.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.nortenex.carfuellog.MainActivity;
import com.nortenex.carfuellog.TestSupport;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nortenex.carfuellog.apprate")
public class AppRateTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the app n times the way MainActivity does and returns the latest dialog shown. */
    private AlertDialog start(int n) {
        for (int i = 0; i < n; i++) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage("Rate?")
                    .setPositiveButton("Rate", null)
                    .setNegativeButton("No", null)
                    .setNeutralButton("Later", null);
            new AppRate(activity).setMinDaysUntilPrompt(5).setMinLaunchesUntilPrompt(5)
                    .setCustomDialog(builder).init();
        }
        // ShadowAlertDialog keeps the latest dialog shown in this test, not only in this call, so
        // the tests compare with an earlier dialog by assertSame to prove no new one appeared;
        // null means none has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void days(int n) {
        ShadowSystemClock.advanceBy(Duration.ofDays(n));
    }

    /** Shows the prompt (5 launches over 5 days), presses a button and checks the logged answer. */
    private AlertDialog answer(int button, String logged) {
        start(1);
        // The first launch is on day 0 and launches two to five come after five days, so the fifth
        // launch meets both thresholds.
        days(5);
        AlertDialog dialog = start(4);
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, so the answer is logged before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(logs.get(logs.size() - 1).msg.contains(logged));
        return dialog;
    }

    @Test
    public void mainActivityPromptsOnTheFifthStartAfterFiveDays() {
        com.nortenex.carfuellog.config.Config.setLoginOnStartup(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        days(5);
        for (int i = 0; i < 3; i++)
            Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void noPromptBeforeFiveDays() {
        start(1);
        days(4);
        // Five launches by day 4 give no dialog, so the launch count alone is not enough.
        assertNull(start(4));
        days(1);
        // One more launch once day 5 is reached shows the prompt.
        assertNotNull(start(1));
    }

    @Test
    public void rateOpensStorePageAndNeverAsksAgain() {
        AlertDialog dialog = answer(BUTTON_POSITIVE, FirebaseAnalyticsUtils.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        days(5);
        // Five more days and five more launches bring no new dialog after Rate.
        assertSame(dialog, start(5));
    }

    @Test
    public void noThanksNeverAsksAgain() {
        AlertDialog dialog = answer(BUTTON_NEGATIVE, FirebaseAnalyticsUtils.BUTTON_NEGATIVE);
        days(5);
        assertSame(dialog, start(5));
    }

    @Test
    public void laterRestartsCountingLaunchesAndDays() {
        AlertDialog dialog = answer(BUTTON_NEUTRAL, FirebaseAnalyticsUtils.BUTTON_NEUTRAL);
        days(5);
        // Counting restarted at the click: with five days passed, four launches give no dialog and
        // the fifth gives a new one.
        assertSame(dialog, start(4));
        AlertDialog again = start(1);
        assertNotSame(dialog, again);
        again.getButton(BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no days passed, five launches after a second Later bring no dialog, so the day
        // count restarted too.
        assertSame(again, start(5));
    }

    @Test
    public void crashStopsPromptAndIsHandedOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // Set before start(1); the crash given to whatever default handler is in place after
        // start(1) has to reach this one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn[0] = ex;
            }
        });
        try {
            start(1);
            RuntimeException crash = new RuntimeException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            days(5);
            // After the crash, five launches over five days give no prompt.
            assertNull(start(4));
        } finally {
            // Restores the handler so later tests run with the one they started with.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
