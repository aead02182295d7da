/*
 * Custom View that draws a 0–10 rating as a clockwise arc from twelve o'clock over a grey track,
 * with half the value shown in the centre (6 reads "3.0"). On ACTION_DOWN it asks the listener
 * whether rating may start. Each down, move and up event maps the touch angle to a rating and
 * reports it as pending. Up then reports the final rating together with whether a drag happened,
 * and cancel resets the rating to 0. mTracking ties the events of one gesture together.
 */
package com.cx.ongo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular rating bar from 0 to 10 half-stars: the arc runs clockwise from the top and the
 * value in the middle is shown in stars. Touching or dragging round the circle sets the rating.
 */
public class CircleBar extends View {

    /**
     * Callbacks for one touch gesture; onStartRating returning false refuses the gesture before
     * any tracking starts.
     */
    public interface OnRatingSliderChangeListener {
        boolean onStartRating();

        void onPendingRating(int rating);

        void onFinalRating(int rating, boolean isMoving);

        void onCancelRating();
    }

    /**
     * Ten steps per full turn, so each step is 36 degrees and half a star.
     */
    private static final int MAX_RATING = 10;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private OnRatingSliderChangeListener mListener;
    private int mRating;
    /**
     * True from an accepted ACTION_DOWN until up or cancel; move events outside a tracked gesture
     * are ignored.
     */
    private boolean mTracking;
    /**
     * Set by any ACTION_MOVE in the gesture and passed to onFinalRating as isMoving.
     */
    private boolean mMoved;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(10 * density);
        mTrackPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFFFFB300);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * density);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setOnRatingSliderChangeListener(OnRatingSliderChangeListener listener) {
        mListener = listener;
    }

    /** Sets the rating in half-stars (0-10) and reports it as pending, so a shown label follows. */
    public void setRating(int rating) {
        // Out-of-range input is clamped: -3 becomes 0 and 14 becomes 10.
        mRating = Math.max(0, Math.min(MAX_RATING, rating));
        invalidate();
        if (mListener != null) {
            mListener.onPendingRating(mRating);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 160 dp square; resolveSize lets an exact or smaller limit from the parent
        // win.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one stroke width of margin, so the 10 dp stroke, centred on the oval
        // edge, stays inside the view.
        float radius = Math.min(cx, cy) - mArcPaint.getStrokeWidth();
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(mOval, mTrackPaint);
        // The sweep is rating times 36 degrees from -90 (the top): rating 7 draws 252 degrees.
        canvas.drawArc(mOval, -90, mRating * 360f / MAX_RATING, false, mArcPaint);
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs sit centred on cy.
        canvas.drawText(Float.toString(mRating / 2f), cx,
                cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null && !mListener.onStartRating()) {
                    return false;
                }
                mTracking = true;
                mMoved = false;
                // Keeps a scrolling parent from taking over the drag while the finger circles.
                getParent().requestDisallowInterceptTouchEvent(true);
                track(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    mMoved = true;
                    track(event);
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    mTracking = false;
                    // The lift-off point is tracked too, so releasing at a new angle counts.
                    track(event);
                    if (mListener != null) {
                        mListener.onFinalRating(mRating, mMoved);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    // A cancelled gesture leaves the rating at 0, and only onCancelRating is
                    // called, not onFinalRating.
                    mRating = 0;
                    invalidate();
                    if (mListener != null) {
                        mListener.onCancelRating();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The rating is the angle from the top, clockwise, in tenths of a turn. */
    private void track(MotionEvent event) {
        // atan2(dx, -dy) measures clockwise from the top because screen y grows downward: straight
        // right gives 90 degrees, straight left -90, which becomes 270 after the shift.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        // Rounds to the nearest 36-degree step: 100 degrees gives 2.78 and rates 3, while 350
        // degrees rounds to 10, a full circle.
        int rating = (int) Math.round(angle * MAX_RATING / 360);
        if (rating != mRating) {
            mRating = rating;
            invalidate();
        }
        // Pending is reported on every tracked event, even when the rating did not change.
        if (mListener != null) {
            mListener.onPendingRating(mRating);
        }
    }
}
