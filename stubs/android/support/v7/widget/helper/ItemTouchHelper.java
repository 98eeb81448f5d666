// Stand-in for the support library's ItemTouchHelper: a long horizontal drag across a row swipes it.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {

    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    private Callback mCallback;
    private RecyclerView.ViewHolder mHolder;
    private float mDownX, mDownY;
    private boolean mSwiping;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /**
     * Passing null throws here, unlike the library, where null detaches the helper.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    /** Takes the gesture over once it has gone a third of the row's width, mostly sideways. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mHolder = rv.findViewHolderUnder(mDownX, mDownY);
            mSwiping = false;
        }
        float dx = e.getX() - mDownX;
        boolean far = mHolder != null && Math.abs(dx) > mHolder.itemView.getWidth() / 3f
                && Math.abs(dx) > Math.abs(e.getY() - mDownY);
        if (action == MotionEvent.ACTION_MOVE) {
            mSwiping |= far;
        } else if (action == MotionEvent.ACTION_UP && far) {
            mSwiping = true;
            mCallback.onSwiped(mHolder, dx > 0 ? RIGHT : LEFT);
        }
        return mSwiping;
    }

    public abstract static class Callback {
        /**
         * Only onSwiped is abstract here; the library's Callback also requires getMovementFlags
         * and onMove.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }
}
