// Stand-in for SimpleRatingBar (com.github.ome450901:SimpleRatingBar): a row of stars that keeps a rating.
// It draws the empty and filled drawables when given, else plain grey and gold stars; a touch sets the rating
// in steps of the step size, never below the minimum.
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a rating clamped between the minimum and the star count, tells the listener only when the
 * value actually changes, and draws each star as an empty one with the filled one clipped to the
 * part of the rating that falls on it. The constructors ignore the attribute set, so srb_ XML
 * attributes such as the star count, rating, step size or drawables have no effect here, unlike
 * the library, which reads them from the layout; set these through the setters instead.
 */
public class BaseRatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private int numStars = 5;
    private float minimumStars;
    private float rating;
    private float stepSize = 1f;
    private int starPadding;
    private int starWidth;
    private int starHeight;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private OnRatingChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        starWidth = size;
        starHeight = size;
    }

    public void setNumStars(int numStars) {
        if (numStars <= 0) {
            return;
        }
        this.numStars = numStars;
        if (rating > numStars) {
            setRating(numStars);
        }
        requestLayout();
        invalidate();
    }

    public void setMinimumStars(float minimumStars) {
        this.minimumStars = Math.max(0f, Math.min(minimumStars, numStars));
        if (rating < this.minimumStars) {
            setRating(this.minimumStars);
        }
    }

    public void setStepSize(float stepSize) {
        if (stepSize > 0f) {
            this.stepSize = stepSize;
        }
    }

    public void setStarPadding(int starPadding) {
        this.starPadding = Math.max(0, starPadding);
        requestLayout();
    }

    public void setStarWidth(int starWidth) {
        this.starWidth = starWidth;
        requestLayout();
    }

    public void setStarHeight(int starHeight) {
        this.starHeight = starHeight;
        requestLayout();
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        invalidate();
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    private void changeRating(float value, boolean fromUser) {
        float clamped = Math.max(minimumStars, Math.min(value, numStars));
        if (clamped == rating) {
            return;
        }
        rating = clamped;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + numStars * starWidth + (numStars - 1) * starPadding;
        int height = getPaddingTop() + getPaddingBottom() + starHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        for (int i = 0; i < numStars; i++) {
            int left = getPaddingLeft() + i * (starWidth + starPadding);
            float fill = Math.max(0f, Math.min(rating - i, 1f));
            drawStar(canvas, emptyDrawable, Color.LTGRAY, left, top, 1f);
            if (fill > 0f) {
                drawStar(canvas, filledDrawable, Color.rgb(0xFF, 0xB3, 0x00), left, top, fill);
            }
        }
    }

    /** Draws one star, or its left part when fraction is below 1, from the drawable or as a plain shape. */
    private void drawStar(Canvas canvas, Drawable drawable, int color, int left, int top, float fraction) {
        canvas.save();
        canvas.clipRect(left, top, left + starWidth * fraction, top + starHeight);
        if (drawable != null) {
            drawable.setBounds(left, top, left + starWidth, top + starHeight);
            drawable.draw(canvas);
        } else {
            star.reset();
            float cx = left + starWidth / 2f;
            float cy = top + starHeight / 2f;
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? 0.5f : 0.2f;
                float x = cx + (float) Math.cos(angle) * starWidth * radius;
                float y = cy + (float) Math.sin(angle) * starHeight * radius;
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(color);
            canvas.drawPath(star, paint);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = Math.max(0f, event.getX() - getPaddingLeft());
            int index = (int) (x / (starWidth + starPadding));
            float stars = index + Math.min((x - index * (starWidth + starPadding)) / starWidth, 1f);
            changeRating((float) Math.ceil(stars / stepSize) * stepSize, true);
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }
}
