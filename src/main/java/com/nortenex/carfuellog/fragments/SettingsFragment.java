package com.nortenex.carfuellog.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;

import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.utils.FirebaseLogUtils;

/**
 * Settings tab: the units, consumption type and currency that Config reads, stored in the default
 * SharedPreferences, and the entries that open the account screen and the shop.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes are logged only while the screen is resumed. onPause unregisters before calling
        // super.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every changed key is logged. The cast requires the host activity to be a
        // FragmentActivity.
        FirebaseLogUtils.logSharedPreff((FragmentActivity) getActivity(), key);
    }
}
