/*
 * Connects FuelsFragment to its layout: it looks up the required recycler view and toolbar into
 * the fragment's fields and sends clicks on the floating button to onFabClick. unbind clears those
 * fields and the click listener, and may run only once.
 */
package com.nortenex.carfuellog.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortenex.carfuellog.R;

public class FuelsFragment_ViewBinding implements Unbinder {
  private FuelsFragment target;

  /**
   * The floating button is kept so that unbind can remove its click listener.
   */
  private View view2131296380;

  @UiThread
  public FuelsFragment_ViewBinding(final FuelsFragment target, View source) {
    this.target = target;

    View view;
    target.fuelRecycleView = Utils.findRequiredViewAsType(source, R.id.fuelRecycleView, "field 'fuelRecycleView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view2131296380 = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelsFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fuelRecycleView = null;
    target.toolbar = null;

    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
