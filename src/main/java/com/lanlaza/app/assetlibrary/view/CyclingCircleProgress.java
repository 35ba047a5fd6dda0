/*
 * Draws a loading spinner made of a ring of dots that chase one another around the view's center.
 * initView reads the dot count, cycle duration and color from XML and sizes the dot array; every
 * layout pass refills that array from the current size, then restarts all animation. A slow
 * animator turns the whole view while one animator per dot advances that dot's angle, each with a
 * staggered start. The animators only write angles into shared fields and invalidate, and onDraw
 * turns those angles into canvas rotations, dot sizes and alpha.
 */
package com.lanlaza.app.assetlibrary.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanlaza.app.assetlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CyclingCircleProgress extends View {
    private static final String TAG = "CyclingCircleProgress";

    /**
     * Serves two roles in Circle.calRadius: the size factor for the middle of the sweep and the
     * percent threshold that decides whether the percent is mirrored.
     */
    private static final float MOVING_CIRCLE_RESIZE_RADIUS_OFFSET = 0.625F;
    private static final float CIRCLE_RADIUS_OFFSET = 0.2F;
    /**
     * Orbit radius as a fraction of the view's smaller side; dots are CIRCLE_RADIUS_OFFSET of that
     * orbit.
     */
    private static final float CYCLING_CIRCLE_RADIUS_OFFSET = 0.4f;
    private static final int DEFAULT_CIRCLE_COUNT = 6;
    private static final int DEFAULT_CIRCLE_ANIMATION_DURATION_MS = 2560;
    private static final String DEFAULT_COLOR = "#000000";

    private Circle[] mCircles;
    private int mCircleCount;
    private int mCircleAnimateDuration;
    private String mColor;
    /**
     * Angle for the whole view, written by the rotate animator and applied through setRotation in
     * onDraw.
     */
    private float mRotate;
    private PointF mCenter;
    private float mRadius;
    /**
     * Keeps every running animator so the next layout pass can cancel them before starting new
     * ones.
     */
    private final List<Animator> mAnimators = new ArrayList<>();

    public CyclingCircleProgress(Context context) {
        super(context);
        initView(context, null);
    }

    public CyclingCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CyclingCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns the whole view around its pivot, on top of each dot's own angle below.
        setRotation(mRotate);
        if (mCircles != null) {
            for (Circle circle : mCircles) {
                // Save and restore keep one dot's rotation from adding to the next dot's.
                canvas.save();
                canvas.rotate(circle.degree, mCenter.x, mCenter.y);
                circle.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
        // Rebuilt on every layout so the geometry tracks the current size; each pass also replaces
        // the animators of the last one.
        initCircles(getWidth(), getHeight());
        startRotateAnimation();
    }

    protected void startRotateAnimation() {
        Log.d(TAG, "startAnimation() called");
        for (Animator animator : mAnimators) {
            animator.cancel();
        }
        mAnimators.clear();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 360F);
        // A full view turn takes two dot cycles, so the default 2560 ms gives 5120 ms per turn.
        valueAnimator.setDuration(mCircleAnimateDuration * 2);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    mRotate = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        valueAnimator.start();
        mAnimators.add(valueAnimator);

        startCircleAnimation();
    }

    private void startCircleAnimation() {
        Log.d(TAG, "startCircleAnimation: ");
        for (Circle circle : mCircles) {
            // The keyframes are spaced evenly along the animation's progress, so the 180-degree
            // sweep from 90 to 270 takes the same share of time as the 10-degree crawl from 0 to
            // 10. The dots creep near the top and rush through the bottom.
            Animator animator = makeMoveAnimation(mCircleAnimateDuration, circle, 0F, 10F, 90F, 270F, 350F, 360F);
            // The delay applies only before the first cycle, so each dot stays 90 ms behind the
            // one before it; dot 5 starts 450 ms after dot 0.
            animator.setStartDelay(circle.id * 90);
            animator.start();
            mAnimators.add(animator);
        }
    }

    private void initCircles(int width, int height) {
        Log.d(TAG, "initCircles() called with: width = [" + width + "], height = [" + height + "]");
        // Integer division: a width of 101 gives a center x of 50.
        mCenter = new PointF(width / 2, height / 2);
        // Uses the smaller side: a 100x80 view gets center (50, 40), orbit radius 32, dot center
        // at y 8 and dot radius 6.4.
        int min = Math.min(width, height);
        mRadius = min * CYCLING_CIRCLE_RADIUS_OFFSET;
        for (int i = 0; i < mCircleCount; i++) {
            float x = mCenter.x;
            // The cast truncates: a 101x101 view gives orbit radius 40.4 and y = (int) 9.6 = 9.
            // Every dot starts at the same point and differs only by its angle.
            float y = (int) (mCenter.y - mRadius);
            float radius = mRadius * CIRCLE_RADIUS_OFFSET;
            // Fills the same slots on each layout, replacing the Circles that the old animators
            // still hold.
            mCircles[i] = new Circle(i, x, y, radius, mColor);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyclingCircleProgress);
            mCircleCount = typedArray.getInt(R.styleable.CyclingCircleProgress_circleCount, DEFAULT_CIRCLE_COUNT);
            mCircleAnimateDuration = typedArray.getInt(R.styleable.CyclingCircleProgress_durationMs, DEFAULT_CIRCLE_ANIMATION_DURATION_MS);
            // getString gives null when the attribute is absent; Circle.update then falls back to
            // DEFAULT_COLOR.
            mColor = typedArray.getString(R.styleable.CyclingCircleProgress_circleColor);

            // The TypedArray must be recycled after use; it is read in full before this.
            typedArray.recycle();
        }
        mCircles = new Circle[mCircleCount];
    }

    private Animator makeMoveAnimation(long duration, final Circle circle, float... values) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float value = (Float) animation.getAnimatedValue();
                    // Writes the captured dot's angle, which onDraw, calRadius and update all
                    // read.
                    circle.degree = value;
                    invalidate();
                }
            }
        });
        return valueAnimator;
    }

    private static final class Circle {
        public final float x;
        public final float y;
        public final float radius;
        public float degree;
        public String color;
        public Paint paint;
        public final int id;

        public Circle(int id, float x, float y, float radius, String color) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.radius = radius;
            degree = 0F;
            this.color = color;
            update();
        }

        /**
         * Recomputes the paint each frame because alpha depends on the current angle.
         */
        public void draw(Canvas canvas) {
            update();
            float calRadius = calRadius();
            canvas.drawCircle(x, y, calRadius, paint);
        }

        private float calRadius() {
            // Example: degree 36 gives percent 0.1, mirrored to 0.9, so radius is 0.9r. Degree 72
            // gives 0.2, which fails the strict test, so it is mirrored to 0.8 and gives 0.8r.
            // Degree 180 gives 0.625r. Degree 360 gives r.
            float percent = degree / 360.0F;
            float v;
            if ((percent > 0.2F && percent < 0.8F)) {
                v = radius * MOVING_CIRCLE_RESIZE_RADIUS_OFFSET;
            } else {
                if (!(percent > MOVING_CIRCLE_RESIZE_RADIUS_OFFSET)) {
                    percent = 1 - percent;
                }
                if ((percent > MOVING_CIRCLE_RESIZE_RADIUS_OFFSET)) {
                    v = percent * radius;
                } else {
                    v = MOVING_CIRCLE_RESIZE_RADIUS_OFFSET * radius;
                }
            }
            return v;
        }

        public void update() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
            }
            if (color == null) {
                color = DEFAULT_COLOR;
            }
            // drop the alpha part of an #AARRGGBB color
            if (color.length() > 7) {
                color = "#" + color.substring(3);
            }
            // Degree 0 gives 255 and degree 180 gives 127, then 128. Degree 270 gives 191, then
            // 64, which is flipped back to 191. The dot fades to about half at the bottom and
            // returns to full at the top.
            int alpha = (int) (degree / 360F * 255F);
            alpha = (255 - alpha);
            if (alpha <= 127) {
                alpha = 255 - alpha;
            }
            // Expects "#RRGGBB" after the trim; substring(5) takes whatever remains for blue.
            int colorR = Integer.parseInt(color.substring(1, 3), 16);
            int colorG = Integer.parseInt(color.substring(3, 5), 16);
            int colorB = Integer.parseInt(color.substring(5), 16);
            paint.setColor(Color.argb(alpha, colorR, colorG, colorB));
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public String toString() {
            return "Circle{" +
                    "x=" + x +
                    ", y=" + y +
                    ", radius=" + radius +
                    ", degree=" + degree +
                    ", color=" + color +
                    ", paint=" + paint +
                    '}';
        }
    }
}
