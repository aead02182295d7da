/*
 * ListView with swipe-to-dismiss and an undo popup. While swiping is enabled, touches pass through
 * trackSwipe first. A mostly horizontal drag past the touch slop, in an allowed direction, takes
 * over the gesture, slides and fades one row, and on release beyond half the width calls delete
 * for that row. delete asks the OnDismissCallback to remove the item and queues the Undoable it
 * returns. showUndo builds the popup once and retitles it, the Undo button reverts one or all
 * queued items, and mHideUndo discards the rest after the delay; mUndoables is the state these
 * paths share.
 */
package com.cx.ongo.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows can be swiped away (past half the width) or deleted with delete(). The
 * OnDismissCallback removes the item and returns an Undoable, which an "Undo" popup can revert
 * until it hides after the undo hide delay; then, or on discardUndo(), it is discarded.
 */
public class EnhancedListView extends ListView {

    /**
     * SINGLE keeps one pending item and discards the older one on each delete; MULTILEVEL stacks
     * items and undoes the newest first; COLLAPSED stacks them, titles the popup with the count
     * and undoes all at once.
     */
    public enum UndoStyle {
        SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP
    }

    /**
     * Directions follow layout direction: START is toward the start edge, which is the left in LTR
     * and the right in RTL.
     */
    public enum SwipeDirection {
        BOTH, START, END
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    /**
     * A null title shows "Item deleted"; discard runs from discardUndo once the item can no longer
     * be undone.
     */
    public static abstract class Undoable {

        public abstract void undo();

        public String getTitle() {
            return null;
        }

        public void discard() {
        }
    }

    /** Set by a caller so the next delete shows no undo; that delete clears it. */
    public boolean dontShowUndo;

    private OnDismissCallback mDismissCallback;
    private UndoStyle mUndoStyle = UndoStyle.SINGLE_POPUP;
    private SwipeDirection mSwipeDirection = SwipeDirection.BOTH;
    /**
     * Off until enableSwipeToDismiss; then both touch overrides route events through trackSwipe.
     */
    private boolean mSwipeEnabled;
    /**
     * 0 means no inner view, so the whole row moves.
     */
    private int mSwipingLayout;
    private int mUndoHideDelay = 5000;
    /**
     * Defaults to true, so a newly shown popup does not start its timer until the next touch on
     * the list.
     */
    private boolean mRequireTouchBeforeDismiss = true;
    private boolean mUndoShowable = true;
    /**
     * Dismissed items that can still be undone, oldest first; the last entry is the newest.
     */
    private final List<Undoable> mUndoables = new ArrayList<Undoable>();
    private PopupWindow mUndoPopup;
    private TextView mUndoTitle;
    /**
     * Platform touch slop in pixels; a drag must exceed it horizontally before it counts as a
     * swipe.
     */
    private final int mSlop;
    private float mDownX, mDownY;
    /**
     * Adapter position under the finger at ACTION_DOWN, deleted if the swipe completes.
     */
    private int mDownPosition;
    private View mSwipeView;
    private boolean mSwiping;

    /**
     * Posted with the hide delay; when it fires, every pending undo is discarded and the popup
     * closes.
     */
    private final Runnable mHideUndo = new Runnable() {
        @Override
        public void run() {
            discardUndo();
        }
    };

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EnhancedListView setDismissCallback(OnDismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
        return this;
    }

    public EnhancedListView setUndoStyle(UndoStyle undoStyle) {
        mUndoStyle = undoStyle;
        return this;
    }

    public EnhancedListView enableSwipeToDismiss() {
        mSwipeEnabled = true;
        return this;
    }

    /** The id of the view inside a row that moves with the finger; the whole row if not found. */
    public EnhancedListView setSwipingLayout(int swipingLayoutId) {
        mSwipingLayout = swipingLayoutId;
        return this;
    }

    public EnhancedListView setSwipeDirection(SwipeDirection direction) {
        mSwipeDirection = direction;
        return this;
    }

    public EnhancedListView setUndoHideDelay(int hideDelay) {
        mUndoHideDelay = hideDelay;
        return this;
    }

    /** When true the undo popup only starts hiding after the user touches the list again. */
    public EnhancedListView setRequireTouchBeforeDismiss(boolean touchBeforeDismiss) {
        mRequireTouchBeforeDismiss = touchBeforeDismiss;
        return this;
    }

    public void setUndoShowable(boolean undoShowable) {
        mUndoShowable = undoShowable;
    }

    /** Dismisses the item at the position at once: the callback removes it, its Undoable is kept. */
    public void delete(int position) {
        // The callback is called without a null check, so setDismissCallback must run before
        // delete or before a completed swipe.
        Undoable undoable = mDismissCallback.onDismiss(this, position);
        if (undoable != null) {
            // In single style the earlier pending item is discarded before the new one is queued,
            // so at most one Undoable waits.
            if (mUndoStyle == UndoStyle.SINGLE_POPUP) {
                discardUndo();
            }
            mUndoables.add(undoable);
            if (mUndoShowable && !dontShowUndo) {
                showUndo();
            }
        }
        // Cleared on every call, even when the callback returned null, so the flag covers one
        // delete only.
        dontShowUndo = false;
    }

    /** Discards every pending Undoable and hides the popup. */
    public void discardUndo() {
        for (Undoable undoable : mUndoables) {
            undoable.discard();
        }
        mUndoables.clear();
        // Cancels a pending timer so it cannot fire later on an empty queue.
        removeCallbacks(mHideUndo);
        if (mUndoPopup != null) {
            mUndoPopup.dismiss();
        }
    }

    private void showUndo() {
        if (mUndoPopup == null) {
            LinearLayout bar = new LinearLayout(getContext());
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(24, 8, 8, 8);
            bar.setBackgroundColor(0xEE333333);
            mUndoTitle = new TextView(getContext());
            mUndoTitle.setTextColor(Color.WHITE);
            Button undoButton = new Button(getContext());
            undoButton.setText("Undo");
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            bar.addView(mUndoTitle);
            bar.addView(undoButton);
            mUndoPopup = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        int count = mUndoables.size();
        // The title comes from the newest Undoable; collapsed style with several items replaces
        // it, so 3 pending items read "3 items deleted".
        String title = mUndoables.get(count - 1).getTitle();
        if (mUndoStyle == UndoStyle.COLLAPSED_POPUP && count > 1) {
            title = count + " items deleted";
        }
        mUndoTitle.setText(title != null ? title : "Item deleted");
        // Each show restarts the countdown when no touch is required; when touch is required, the
        // timer waits for the ACTION_DOWN in trackSwipe.
        removeCallbacks(mHideUndo);
        if (!mRequireTouchBeforeDismiss) {
            postDelayed(mHideUndo, mUndoHideDelay);
        }
        // Without a window token the popup is not shown, though the Undoable stays queued.
        if (!mUndoPopup.isShowing() && getWindowToken() != null) {
            mUndoPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 48);
        }
    }

    /** Collapsed undo reverts all pending deletes, newest first; the others revert the newest. */
    private void undo() {
        if (mUndoStyle == UndoStyle.COLLAPSED_POPUP) {
            // Newest first, the reverse of the order in which the items were deleted.
            for (int i = mUndoables.size() - 1; i >= 0; i--) {
                mUndoables.get(i).undo();
            }
            mUndoables.clear();
        } else if (!mUndoables.isEmpty()) {
            mUndoables.remove(mUndoables.size() - 1).undo();
        }
        // An emptied queue closes the popup and cancels its timer; otherwise the popup is retitled
        // with the next newest item and its timer restarted.
        if (mUndoables.isEmpty()) {
            removeCallbacks(mHideUndo);
            mUndoPopup.dismiss();
        } else {
            showUndo();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture away from the row views once a swipe has started.
        return (mSwipeEnabled && trackSwipe(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (mSwipeEnabled && trackSwipe(ev)) || super.onTouchEvent(ev);
    }

    /** Follows a horizontal swipe on one row; returns true while the swipe owns the gesture. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When touch is required, any touch while items are pending starts or restarts the
                // hide countdown.
                if (mRequireTouchBeforeDismiss && !mUndoables.isEmpty()) {
                    removeCallbacks(mHideUndo);
                    postDelayed(mHideUndo, mUndoHideDelay);
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSwipeView = null;
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                if (mDownPosition != INVALID_POSITION) {
                    // getChildAt takes an index among the visible children: position 12 with 10
                    // first visible is child 2.
                    View row = getChildAt(mDownPosition - getFirstVisiblePosition());
                    View inner = mSwipingLayout != 0 ? row.findViewById(mSwipingLayout) : null;
                    mSwipeView = inner != null ? inner : row;
                }
                // Down is never consumed, so taps and scrolls still reach the list.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeView == null) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                // A drag of 20 px right and 5 px down, with a slop of 16, starts a swipe under
                // BOTH: it passes the slop, beats the vertical move and is allowed.
                if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && isAllowed(dx)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A synthetic CANCEL makes ListView's own handling drop its press and scroll
                    // tracking for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mSwipeView.setTranslationX(dx);
                    // Alpha falls linearly with distance: 500 px across a 1000 px list leaves the
                    // row at 0.5.
                    mSwipeView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mSwipeView = null;
                    return false;
                }
                float distance = ev.getX() - mDownX;
                // Only a real UP dismisses, and only past half the width in an allowed direction;
                // a CANCEL always snaps the row back.
                boolean dismiss = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(distance) > getWidth() / 2f && isAllowed(distance);
                // The row is reset before delete runs the callback.
                mSwipeView.setTranslationX(0);
                mSwipeView.setAlpha(1f);
                mSwipeView = null;
                mSwiping = false;
                if (dismiss) {
                    delete(mDownPosition);
                }
                return true;
            default:
                return mSwiping;
        }
    }

    private boolean isAllowed(float dx) {
        // dx < 0 is a leftward move; comparing it with RTL flips the meaning, so left is toward
        // the start in LTR but toward the end in RTL.
        boolean towardsStart = (dx < 0) != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        return mSwipeDirection == SwipeDirection.BOTH
                || (mSwipeDirection == SwipeDirection.START) == towardsStart;
    }
}
