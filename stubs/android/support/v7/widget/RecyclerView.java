// Stand-in for the support library's RecyclerView: a scroll view holding one row per adapter item, rebuilt on every change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private LinearLayout mRows;
    private Adapter mAdapter;
    private List<ViewHolder> mHolders = new ArrayList<>();
    private OnItemTouchListener mTouchListener;
    private boolean mIntercepted;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        rebuild();
    }

    /**
     * The layout manager is ignored here, while the support library's RecyclerView lays out no
     * rows without one.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        // This replaces any earlier listener, while the support library keeps a list of them.
        mTouchListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        mRows.removeAllViews();
        mHolders.clear();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Every change builds a holder for every item, whereas the support library recycles
            // holders and binds only the rows on screen.
            ViewHolder holder = mAdapter.onCreateViewHolder(mRows, mAdapter.getItemViewType(i));
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
            mRows.addView(holder.itemView);
            mHolders.add(holder);
        }
    }

    /** Returns the row at the given point of this view, or null. */
    public ViewHolder findViewHolderUnder(float x, float y) {
        y += getScrollY() - mRows.getTop();
        for (ViewHolder holder : mHolders) {
            if (y >= holder.itemView.getTop() && y < holder.itemView.getBottom())
                return holder;
        }
        return null;
    }

    /** A touch listener that takes a gesture over gets it whole; the rows get a cancel. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
            mIntercepted = false;
        if (mTouchListener == null || !mTouchListener.onInterceptTouchEvent(this, e))
            return super.dispatchTouchEvent(e);
        if (!mIntercepted) {
            mIntercepted = true;
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null)
                mRecyclerView.rebuild();
        }
    }
}
