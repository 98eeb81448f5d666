// Stand-in for the design library's Snackbar: a message bar at the bottom of the window's content.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private FrameLayout mParent;
    private LinearLayout mBar;
    private Button mAction;
    private int mDuration;
    private Callback mCallback;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            dismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mBar = new LinearLayout(parent.getContext());
        mBar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(32, 32, 32, 32);
        mBar.addView(message, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(parent.getContext());
        mAction.setVisibility(View.GONE);
        mBar.addView(mAction);
    }

    public static Snackbar make(View view, int resId, int duration) {
        // Unlike the design library, which walks up the views to a CoordinatorLayout or the
        // content frame, this always uses the window's content frame.
        FrameLayout content = (FrameLayout) view.getRootView().findViewById(android.R.id.content);
        return new Snackbar(content, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        mAction.setText(resId);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBar.getParent() == null)
                    return;
                listener.onClick(v);
                dismiss(Callback.DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    public Snackbar addCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public void show() {
        mParent.addView(mBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration other than LENGTH_LONG waits 1500 ms here, whereas the design library also
        // takes a positive duration as milliseconds.
        mHandler.postDelayed(mTimeout, mDuration == LENGTH_LONG ? 2750 : 1500);
    }

    /** Removes the bar once; only the first dismissal reaches the callback. */
    private void dismiss(int event) {
        if (mBar.getParent() == null)
            return;
        mHandler.removeCallbacks(mTimeout);
        mParent.removeView(mBar);
        if (mCallback != null)
            mCallback.onDismissed(this, event);
    }

    public static class Callback {
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        public void onDismissed(Snackbar snackbar, int event) {
        }
    }
}
