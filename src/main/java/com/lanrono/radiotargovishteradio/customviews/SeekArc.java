/*
 * Draws a circular seek bar and turns touches into progress. A touch goes through updateFromTouch,
 * which converts the angle around the view's centre into a step. updateProgress then clamps that
 * step, reports it to the listener and redraws. setProgress takes the same path but reports
 * fromUser as false. During a drag, the listener sees onStartTrackingTouch, then one
 * onProgressChanged per down and move event, then onStopTrackingTouch on up or cancel.
 */
package com.lanrono.radiotargovishteradio.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrono.radiotargovishteradio.utils.BasicUtils;

/**
 * A circular seek bar. The arc sweeps 300 degrees clockwise from the bottom left (0) to the
 * bottom right (max), leaving a gap at the bottom. A touch sets the progress from its angle
 * around the centre; a touch in the gap goes to the nearer end.
 */
public class SeekArc extends View {

    /**
     * Canvas angle 120 is the lower left, and 120 + 300 = 420, which is 60, the lower right. That
     * leaves a 60-degree gap centred on the bottom, at 90.
     */
    private static final int START_ANGLE = 120;
    private static final int SWEEP_ANGLE = 300;
    private static final int ARC_COLOR = Color.parseColor("#dc2524");

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mThumbRadius;
    /**
     * setMax keeps this at least 1, so it is never zero where onDraw and updateFromTouch divide by
     * it.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    public SeekArc(Context context) {
        super(context);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float width = BasicUtils.dpToPx(4, getResources());
        mThumbRadius = BasicUtils.dpToPx(8, getResources());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(width);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(Color.parseColor("#e1e1e5"));
        // Copies all of the track paint's settings, so the two differ only in colour.
        mArcPaint.set(mTrackPaint);
        mArcPaint.setColor(ARC_COLOR);
        mThumbPaint.setColor(ARC_COLOR);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        // Lowering the max pulls progress down without telling the listener.
        mProgress = Math.min(mProgress, mMax);
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // The listener is called on every update, even when the clamped value did not change.
        mProgress = Math.max(0, Math.min(mMax, progress));
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by the thumb radius so the thumb circle stays inside the view at
        // every point of the arc.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mThumbRadius;
        if (radius <= 0) {
            return;
        }
        // The view's own centre is used, the same point updateFromTouch measures angles around.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With max 100 and progress 50, the sweep is 150 degrees, so the arc ends at canvas angle
        // 270, the top.
        float sweep = SWEEP_ANGLE * mProgress / (float) mMax;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mArcPaint);
        // The thumb sits at the end of the red arc.
        double thumbAngle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + radius * (float) Math.cos(thumbAngle),
                cy + radius * (float) Math.sin(thumbAngle), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent such as a ViewPager from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void updateFromTouch(float x, float y) {
        // Canvas angles: 0 at the right, growing clockwise.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // atan2 gives -180 to 180 degrees, so angle - 120 is at least -300, and adding 720 keeps
        // it positive before the modulo. A touch straight above the centre gives -90, then 510 %
        // 360 = 150, which is progress 50 of 100.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // Values 300 to 360 lie in the gap, and (300 + 360) / 2 = 330 splits it. A touch at
            // canvas angle 80 gives 320 and snaps to the max. The exact bottom, at 90, gives 330
            // and snaps to 0.
            fromStart = fromStart < (SWEEP_ANGLE + 360) / 2 ? SWEEP_ANGLE : 0;
        }
        // Rounds to the nearest whole step of mMax.
        updateProgress((int) Math.round(fromStart * mMax / SWEEP_ANGLE), true);
    }
}
