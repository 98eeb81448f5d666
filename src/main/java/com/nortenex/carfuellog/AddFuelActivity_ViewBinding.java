/*
 * Connects AddFuelActivity's bound fields to the views in its window, and routes the date and save
 * clicks to onDateClick and onSaveClick, the work that ButterKnife.bind hands to this class. The
 * constructor fills each field with a lookup that throws when the view is missing or of another
 * type. It keeps the two clickable views so their listeners can be detached later. unbind clears
 * every field and listener and works once; a second call throws.
 */
package com.nortenex.carfuellog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AddFuelActivity's toolbar and fields and routes the date and save clicks.
 */
public class AddFuelActivity_ViewBinding implements Unbinder {
  private AddFuelActivity target;

  /**
   * The date view, kept only so unbind can remove its click listener.
   */
  private View view2131296342;

  private View view2131296478;

  @UiThread
  public AddFuelActivity_ViewBinding(AddFuelActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFuelActivity_ViewBinding(final AddFuelActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.date, "field 'date' and method 'onDateClick'");
    target.date = Utils.castView(view, R.id.date, "field 'date'", TextView.class);
    view2131296342 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the main thread has
    // re-enabled it after the previous one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    target.odometer = Utils.findRequiredViewAsType(source, R.id.odometer, "field 'odometer'", EditText.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volume'", EditText.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", EditText.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    target.full = Utils.findRequiredViewAsType(source, R.id.full, "field 'full'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClick'");
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the save button itself, which onSaveClick uses to hide the keyboard.
        target.onSaveClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFuelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.date = null;
    target.odometer = null;
    target.volume = null;
    target.price = null;
    target.note = null;
    target.full = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // handlers.
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
  }
}
