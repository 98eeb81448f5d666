/*
 * Decides at each init call whether to show a rate-the-app dialog, using counters in its own
 * SharedPreferences file. The builder-style setters give the minimum launches, the minimum days
 * and the dialog builder, and they must run before init. init installs a crash handler that marks
 * the app as crashed, counts this launch and records the first-launch time once. It shows the
 * dialog only when both thresholds are met and no stored flag blocks it. onClick turns the chosen
 * button into a stored never-again flag or into a reset of the counters.
 */
package com.nortenex.carfuellog.apprate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;

import static com.nortenex.carfuellog.apprate.PrefsContract.*;

/**
 * Asks the person to rate the app once it has been started often enough over enough days,
 * unless they rated it, declined, or the app has crashed.
 */
public class AppRate implements DialogInterface.OnClickListener {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private Context mContext;
    private SharedPreferences mPrefs;
    private AlertDialog.Builder mDialogBuilder;
    /**
     * Both thresholds stay 0 unless their setters run, and a 0 threshold is met from the first
     * launch on.
     */
    private int mMinLaunches;
    private int mMinDays;

    public AppRate(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(int days) {
        mMinDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(int launches) {
        mMinLaunches = launches;
        return this;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        mDialogBuilder = builder;
        return this;
    }

    public void init() {
        // Reusing an earlier CrashHandler's saved handler keeps repeated init calls from wrapping
        // handlers inside each other.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashHandler)
            previous = ((CrashHandler) previous).mPrevious;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous, mPrefs));

        long now = System.currentTimeMillis();
        int launches = mPrefs.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        // The stored first-launch time wins; now is used and written only on the first run.
        long firstLaunch = mPrefs.getLong(PREF_DATE_FIRST_LAUNCH, now);
        mPrefs.edit()
                .putInt(PREF_LAUNCH_COUNT, launches)
                .putLong(PREF_DATE_FIRST_LAUNCH, firstLaunch)
                .apply();

        // && binds tighter than ||, so this returns when never-again is set, or when a crash is
        // recorded and the don't-show-if-crashed flag is true, which it is when unset.
        if (mPrefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)
                || mPrefs.getBoolean(PREF_APP_HAS_CRASHED, false)
                && mPrefs.getBoolean(PREF_DONT_SHOW_IF_CRASHED, true))
            return;

        // The int day count widens to long before multiplying. With 5 launches and 3 days set,
        // launch 5 after more than three days shows the dialog; launch 5 on day two waits.
        if (launches >= mMinLaunches && now - firstLaunch >= mMinDays * DAY_MILLIS) {
            // mDialogBuilder must have been set through setCustomDialog before init gets here.
            mDialogBuilder.setPositiveButton(R.string.apprate_positive_button, this)
                    .setNegativeButton(R.string.apprate_negative_button, this)
                    .setNeutralButton(R.string.apprate_neutral_button, this)
                    .create()
                    .show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = mPrefs.edit();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Opens the store listing for this package through the market: URI scheme.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mContext.getPackageName())));
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                FirebaseAnalyticsUtils.logAppRate(FirebaseAnalyticsUtils.BUTTON_POSITIVE);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                FirebaseAnalyticsUtils.logAppRate(FirebaseAnalyticsUtils.BUTTON_NEGATIVE);
                break;
            // Later restarts both counters from now, so the full wait applies again before the
            // next prompt.
            case DialogInterface.BUTTON_NEUTRAL:
                editor.putInt(PREF_LAUNCH_COUNT, 0)
                        .putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                FirebaseAnalyticsUtils.logAppRate(FirebaseAnalyticsUtils.BUTTON_NEUTRAL);
                break;
        }
        // One apply covers every branch; any other button value writes nothing.
        editor.apply();
    }

    /** Records a crash, then hands the exception on to the handler that was there before. */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mPrevious;
        private final SharedPreferences mPrefs;

        CrashHandler(Thread.UncaughtExceptionHandler previous, SharedPreferences prefs) {
            mPrevious = previous;
            mPrefs = prefs;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // commit, not apply, so the flag reaches disk before the exception is passed on and
            // the process may end.
            mPrefs.edit().putBoolean(PREF_APP_HAS_CRASHED, true).commit();
            // With no earlier handler the exception stops here.
            if (mPrevious != null)
                mPrevious.uncaughtException(thread, ex);
        }
    }
}
