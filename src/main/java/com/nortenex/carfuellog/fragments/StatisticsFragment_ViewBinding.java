/*
 * Fills StatisticsFragment's bound fields from its inflated layout and clears them again, the work
 * behind the fragment's ButterKnife.bind call and the Unbinder it keeps. Each lookup throws when
 * its view is missing or of another type.
 */
package com.nortenex.carfuellog.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortenex.carfuellog.R;

public class StatisticsFragment_ViewBinding implements Unbinder {
  private StatisticsFragment target;

  /**
   * Takes the fragment's root view, as a fragment has no window of its own.
   */
  @UiThread
  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.totalDistance = Utils.findRequiredViewAsType(source, R.id.totalDistance, "field 'totalDistance'", TextView.class);
    target.totalVolume = Utils.findRequiredViewAsType(source, R.id.totalVolume, "field 'totalVolume'", TextView.class);
    target.totalCost = Utils.findRequiredViewAsType(source, R.id.totalCost, "field 'totalCost'", TextView.class);
    target.totalConsumption = Utils.findRequiredViewAsType(source, R.id.totalConsumption, "field 'totalConsumption'", TextView.class);
    target.totalDistanceCost = Utils.findRequiredViewAsType(source, R.id.totalDistanceCost, "field 'totalDistanceCost'", TextView.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", ViewGroup.class);
    target.adNative = Utils.findRequiredViewAsType(source, R.id.adNative, "field 'adNative'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    // After onDestroyView the fragment holds no references to views that are no longer shown.
    target.toolbar = null;
    target.totalDistance = null;
    target.totalVolume = null;
    target.totalCost = null;
    target.totalConsumption = null;
    target.totalDistanceCost = null;
    target.adBanner = null;
    target.adNative = null;
  }
}
