/*
 * Draws a circular progress indicator. setStartAngle and setProgress only store their value and
 * call invalidate. onDraw then fits the largest square inside the padding, shrunk by half the
 * stroke width, centres it, and draws the faint full circle followed by the red arc. The track and
 * the arc share the same colour and stroke width. The track's low alpha is the only thing that
 * sets it apart.
 */
package com.lanrono.radiotargovishteradio.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanrono.radiotargovishteradio.utils.BasicUtils;

/**
 * A faint circle with a red arc of progress percent of the circle on it. Angles are in degrees,
 * clockwise from the top.
 */
public class ProgressArc extends View {

    /**
     * Used for both the track and the arc; the track differs only by its alpha.
     */
    private static final int ARC_COLOR = Color.parseColor("#dc2524");
    private static final int ARC_WIDTH_DP = 4;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mStartAngle = 0;
    private int mProgress = 0;

    public ProgressArc(Context context) {
        super(context);
        init();
    }

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float width = BasicUtils.dpToPx(ARC_WIDTH_DP, getResources());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(width);
        mTrackPaint.setColor(ARC_COLOR);
        // Must come after setColor, because setColor also sets alpha from the colour, which here
        // is opaque.
        mTrackPaint.setAlpha(40);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(width);
        // Only the arc gets round ends; the track is a closed circle.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ARC_COLOR);
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    /**
     * @param progress percent of the full circle, 0 to 100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws a full circle and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke lies outside the path, so the oval is pulled in by that much to keep the
        // stroke from being clipped at the view's edges.
        float inset = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        // A view too small for its padding and stroke draws nothing.
        if (size <= 0) {
            return;
        }
        // Centres the square in the padded area along the longer side.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mArcRect.set(left, top, left + size, top + size);
        canvas.drawOval(mArcRect, mTrackPaint);
        // Subtracting 90 turns the top-based start into the canvas angle, which starts at the
        // right. With start 0 and progress 25, the sweep is 90 degrees, from the top to the right.
        canvas.drawArc(mArcRect, mStartAngle - 90, mProgress * 360 / 100f, false, mArcPaint);
    }
}
