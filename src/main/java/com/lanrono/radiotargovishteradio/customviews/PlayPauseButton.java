/*
 * Builds a square image button that switches between a play image and a pause image and can spin
 * while it switches. The constructors run init, which applies defaults, then any XML attributes,
 * and wires clicks to toggle. Every state change goes through setIsPlaying, which notifies the
 * change listener and then calls updatePlayPauseButton. That method either swaps the image at once
 * or starts the rotation in animateButton, and both paths end by calling the animation-end
 * listener. The shared state is mIsPlaying, read again when the rotation finishes, and the
 * per-direction animate flags.
 */
package com.lanrono.radiotargovishteradio.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.BasicUtils;

public class PlayPauseButton extends AppCompatImageView {
    /**
     * Starting state: the button begins as not playing, so it first shows the play image.
     */
    private static final boolean IS_PLAYING = false;
    private static final int PAUSE_BUTTON_IMAGE = R.drawable.ic_pause_red;
    private static final int PLAY_BUTTON_IMAGE = R.drawable.ic_play_red;
    private static final boolean DEFAULT_ANIMATE_PAUSE = true;
    private static final boolean DEFAULT_ANIMATE_PLAY = true;
    /**
     * Size and padding defaults are raw numbers that init passes through BasicUtils.dpToPx before
     * use.
     */
    private static final int DEFAULT_BUTTON_SIZE = 50;
    private static final int DEFAULT_PADDING = 6;
    /**
     * Duration given to ObjectAnimator.setDuration, so it is in milliseconds.
     */
    private static final int DEFAULT_ROTATION_DURATION = 360;
    private static final int DEFAULT_ROTATION_ANGLE = 180;
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    private boolean mAnimatePause;
    private boolean mAnimatePlay;
    private boolean mIsPlaying;
    private int mPauseImageResource;
    private int mPlayImageResource;
    /**
     * Re-entry guard: true while setIsPlaying is notifying and updating, so a nested call from the
     * change listener only stores the new state.
     */
    private boolean mBroadcasting;
    /**
     * Width and height after conversion; onMeasure uses it for both.
     */
    private int mButtonSize;
    private int mPadding;
    private int mRotationDuration;
    private int mRotationAngle;
    private OnChangeListener mOnChangeListener;
    private OnAnimationEndListener mOnAnimationEndListener;

    private interface OnChangeListener {
        void onChanged(PlayPauseButton view, boolean isPlaying);
    }

    private interface OnAnimationEndListener {
        void onAnimationEnd(PlayPauseButton view, boolean isPlaying);
    }

    public PlayPauseButton(Context context) {
        super(context);
        init(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Defaults are assigned before attributes are read, because initAttributes falls back to the
     * current field values for several entries.
     */
    private void init(Context context, AttributeSet attr) {
        mButtonSize = BasicUtils.dpToPx(DEFAULT_BUTTON_SIZE, getResources());
        mPadding = BasicUtils.dpToPx(DEFAULT_PADDING, getResources());
        mIsPlaying = IS_PLAYING;
        mAnimatePause = DEFAULT_ANIMATE_PAUSE;
        mAnimatePlay = DEFAULT_ANIMATE_PLAY;
        mPauseImageResource = PAUSE_BUTTON_IMAGE;
        mPlayImageResource = PLAY_BUTTON_IMAGE;
        mRotationDuration = DEFAULT_ROTATION_DURATION;
        mRotationAngle = DEFAULT_ROTATION_ANGLE;

        // In the layout editor, attributes and the click listener are skipped, so the preview
        // always shows the default play image.
        if (!isInEditMode()) {
            if (attr != null) {
                initAttributes(context, attr);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
        // The image is set directly here, without animation or listeners, so the first state is
        // shown without a callback.
        setImageResource((mIsPlaying) ? mPauseImageResource : mPlayImageResource);
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    private TypedArray getTypedArray(Context context, AttributeSet attr, int[] attributes) {
        return context.obtainStyledAttributes(attr, attributes, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attr) {
        TypedArray a = getTypedArray(context, attr, R.styleable.PlayPauseButton);

        if (a != null) {
            try {
                // Size and padding are read as plain integers and converted the same way as the
                // defaults.
                mButtonSize = BasicUtils.dpToPx(a.getInt(R.styleable.PlayPauseButton_size, DEFAULT_BUTTON_SIZE), getResources());
                mAnimatePause = a.getBoolean(R.styleable.PlayPauseButton_animatePause, mAnimatePause);
                mAnimatePlay = a.getBoolean(R.styleable.PlayPauseButton_animatePlay, mAnimatePlay);
                mPadding = BasicUtils.dpToPx(a.getInt(R.styleable.PlayPauseButton_buttonPadding, DEFAULT_PADDING), getResources());

                // Custom images are taken only when both are given; one alone is ignored, so the
                // pair always matches.
                if (a.getResourceId(R.styleable.PlayPauseButton_pauseImage, 0) != 0 && a.getResourceId(R.styleable.PlayPauseButton_playImage, 0) != 0) {
                    mPauseImageResource = a.getResourceId(R.styleable.PlayPauseButton_pauseImage, PAUSE_BUTTON_IMAGE);
                    mPlayImageResource = a.getResourceId(R.styleable.PlayPauseButton_playImage, PLAY_BUTTON_IMAGE);
                }
                mRotationDuration = a.getInt(R.styleable.PlayPauseButton_rotationDuration, mRotationDuration);
                mRotationAngle = a.getInt(R.styleable.PlayPauseButton_rotationAngle, mRotationAngle);
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                a.recycle();
            }
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /* OVERRIDDEN METHODS */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mButtonSize, mButtonSize);
    }

    /* PUBLIC METHODS */
    public void setAnimatePause(boolean animatePause) {
        mAnimatePause = animatePause;
    }

    public void setAnimatePlay(boolean animatePlay) {
        mAnimatePlay = animatePlay;
    }

    public void setIsPlaying(boolean isPlaying) {
        // Setting the current state again does nothing and fires no listener.
        if (mIsPlaying == isPlaying) {
            return;
        }

        mIsPlaying = isPlaying;
        if (mBroadcasting) {
            return;
        }

        // The change listener runs before the image updates, and while the guard is set, so a
        // listener that calls setIsPlaying again cannot start a second animation.
        mBroadcasting = true;
        if (mOnChangeListener != null) {
            mOnChangeListener.onChanged(this, isPlaying);
        }
        updatePlayPauseButton(isPlaying);
        mBroadcasting = false;
    }

    /**
     * Overrides the animate flag for this one change only. Going to playing is governed by
     * mAnimatePause and going to paused by mAnimatePlay. The old flag can be restored right away
     * because updatePlayPauseButton reads it before setIsPlaying returns.
     */
    public void setIsPlaying(boolean isPlaying, boolean animate) {
        if (isPlaying) {
            boolean tempAnimatePause = mAnimatePause;
            setAnimatePause(animate);
            setIsPlaying(isPlaying);
            setAnimatePause(tempAnimatePause);
        } else {
            boolean tempAnimatePlay = mAnimatePlay;
            setAnimatePlay(animate);
            setIsPlaying(isPlaying);
            setAnimatePlay(tempAnimatePlay);
        }
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        mOnAnimationEndListener = onAnimationEndListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    /**
     * Takes an unconverted value, unlike the four-argument View.setPadding it calls, which takes
     * pixels.
     */
    public void setPadding(int padding) {
        mPadding = BasicUtils.dpToPx(padding, getResources());
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    /**
     * Only stores the id; the shown image changes at the next state change.
     */
    public void setPauseResource(int pauseImage) {
        mPauseImageResource = pauseImage;
    }

    public void setPlayResource(int playImage) {
        mPlayImageResource = playImage;
    }

    public void setRotationAngle(int angle) {
        mRotationAngle = angle;
    }

    public void setRotationDuration(int duration) {
        mRotationDuration = duration;
    }

    /**
     * Stores the converted size; it takes effect the next time the view is measured.
     */
    public void setSize(int size) {
        mButtonSize = BasicUtils.dpToPx(size, getResources());
    }

    public void toggle() {
        setIsPlaying(!mIsPlaying);
    }

    /**
     * Despite its name, the argument sets whichever flag governs the coming change. Example: when
     * playing, toggle(false) switches to paused without rotating.
     */
    public void toggle(boolean animatePause) {
        if (!mIsPlaying) {
            boolean tempAnimatePause = mAnimatePause;
            setAnimatePause(animatePause);
            toggle();
            setAnimatePause(tempAnimatePause);
        } else {
            boolean tempAnimatePlay = mAnimatePlay;
            setAnimatePlay(animatePause);
            toggle();
            setAnimatePlay(tempAnimatePlay);
        }
    }

    /**
     * Shows the image for the current state without animation or callbacks.
     */
    private void setResources() {
        setImageResource((mIsPlaying) ? mPauseImageResource : mPlayImageResource);
    }

    /**
     * The target state picks the flag. Becoming playing shows the pause image, so it checks
     * mAnimatePause. Without animation, the image swaps at once and the end listener fires at
     * once, so listeners see the same callback either way.
     */
    private void updatePlayPauseButton(boolean toPlaying) {
        if (toPlaying) {
            if (mAnimatePause) {
                animateButton(toPlaying);
            } else {
                super.setImageResource(mPauseImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        } else {
            if (mAnimatePlay) {
                animateButton(toPlaying);
            } else {
                super.setImageResource(mPlayImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        }
    }

    private void animateButton(boolean toPlaying) {
        // mIsPlaying already holds the new state here, so going to playing turns 0 to the rotation
        // angle (180 by default) and going to paused turns minus that angle to 0; both end at a
        // turned position showing the right image.
        int firstAngle = (mIsPlaying) ? 0 : -mRotationAngle;
        int secondAngle = (mIsPlaying) ? mRotationAngle : 0;

        AnimatorSet transformationSet = new AnimatorSet();
        // Animates the View rotation property by name, so the whole button turns, not just its
        // image.
        ObjectAnimator imageTransformation = ObjectAnimator.ofFloat(this, "rotation", firstAngle, secondAngle);
        imageTransformation.setDuration(mRotationDuration);
        imageTransformation.setInterpolator(ACCELERATE_INTERPOLATOR);
        imageTransformation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setImageResource(mIsPlaying ? mPauseImageResource : mPlayImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(PlayPauseButton.this, mIsPlaying);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The set holds only this one animator and starts it at once.
        transformationSet.play(imageTransformation);
        transformationSet.start();
    }
}
