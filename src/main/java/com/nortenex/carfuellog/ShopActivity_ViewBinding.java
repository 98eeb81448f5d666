/*
 * Wires the shop activity's views. It looks up the four purchase buttons and the toolbar by id and
 * stores them in the activity's fields. Each button gets a click listener that forwards to
 * rmAddClick. The button views are also kept in fields here so unbind can detach their listeners.
 * unbind then clears both the activity's fields and its own, and may run only once.
 */
package com.nortenex.carfuellog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which marks the binding as cleared.
   */
  private ShopActivity target;

  private View view2131296290;

  private View view2131296365;

  private View view2131296366;

  private View view2131296367;

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the content
    // view must already be set, as ShopActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout,
    // and castView does the same when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.adRemoveBt, "field 'adRemoveBt' and method 'rmAddClick'");
    target.adRemoveBt = Utils.castView(view, R.id.adRemoveBt, "field 'adRemoveBt'", Button.class);
    view2131296290 = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread has finished
    // with the current one. castParam hands the clicked view on as a Button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rmAddClick(Utils.castParam(p0, "doClick", 0, "rmAddClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.donate1Bt, "field 'donate1Bt' and method 'rmAddClick'");
    target.donate1Bt = Utils.castView(view, R.id.donate1Bt, "field 'donate1Bt'", Button.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rmAddClick(Utils.castParam(p0, "doClick", 0, "rmAddClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.donate2Bt, "field 'donate2Bt' and method 'rmAddClick'");
    target.donate2Bt = Utils.castView(view, R.id.donate2Bt, "field 'donate2Bt'", Button.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rmAddClick(Utils.castParam(p0, "doClick", 0, "rmAddClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.donate3Bt, "field 'donate3Bt' and method 'rmAddClick'");
    target.donate3Bt = Utils.castView(view, R.id.donate3Bt, "field 'donate3Bt'", Button.class);
    view2131296367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rmAddClick(Utils.castParam(p0, "doClick", 0, "rmAddClick", 0, Button.class));
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    // A second unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adRemoveBt = null;
    target.donate1Bt = null;
    target.donate2Bt = null;
    target.donate3Bt = null;
    target.toolbar = null;

    // Removing the listeners leaves the views with no reference to this binding or the activity.
    view2131296290.setOnClickListener(null);
    view2131296290 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296367.setOnClickListener(null);
    view2131296367 = null;
  }
}
