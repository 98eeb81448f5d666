/*
 * Connects the sign-in screen's layout to the activity. It fills the checkbox and the two
 * container fields. It makes the sign-in, cancel, sign-out and log-out views call signIn,
 * signInCancel, signOutAndDelete and logOut. Clicked views are kept in fields so unbind can remove
 * their listeners; unbind clears everything and throws if run twice.
 */
package com.nortenex.carfuellog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view2131296319;

  private View view2131296426;

  private View view2131296505;

  private View view2131296506;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Searches from the window's decor view, so the layout must already be set, as onCreate does
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description when the id is missing or the view has another
    // type.
    target.loginCheckBox = Utils.findRequiredViewAsType(source, R.id.loginCheckBox, "field 'loginCheckBox'", CheckBox.class);
    target.signedInContainer = Utils.findRequiredViewAsType(source, R.id.signed_in_container, "field 'signedInContainer'", LinearLayout.class);
    target.signedOutContainer = Utils.findRequiredViewAsType(source, R.id.signed_out_container, "field 'signedOutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.signIn, "method 'signIn'");
    view2131296505 = view;
    // The debouncing listener drops repeat taps that arrive before the main thread handles the
    // current one, so a double tap does not start signIn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'signInCancel'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.signOut, "method 'signOutAndDelete'");
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOutAndDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.logOut, "method 'logOut'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginCheckBox = null;
    target.signedInContainer = null;
    target.signedOutContainer = null;

    // Removing the listeners leaves the views with no path back to the activity.
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
  }
}
