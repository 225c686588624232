package com.quavolio.ebook.fourth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The audio players' seek bar: one thumb at the playing position over a range of whole steps, and in
 * SELECT_AREA mode the repeat span drawn under it. A drag moves the thumb; when it is let go the
 * listener hears the new position (as the MIN thumb). The constants of RangeSeekBar.kt are its
 * defaults.
 */
public class RangeSeekBar extends View {
    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarPostListener {
        void onValuesChanged(float minValue, float maxValue, Thumb direction);

        void onValuesChanged(int minValue, int maxValue, Thumb direction);
    }

    /** The thumb's position; leftValue is the playing position. */
    public static class Values {
        private final float leftValue;

        Values(float leftValue) {
            this.leftValue = leftValue;
        }

        public float getLeftValue() {
            return leftValue;
        }
    }

    private float minValue = 0f;
    private float maxValue = 100f;
    private float step = 1f;
    private float currValue = 0f;
    private float selectedLeft = 0f;
    private float selectedRight = 0f;
    private RangeSeekBarMode mode = RangeSeekBarMode.NORMAL;
    private OnRangeSeekBarPostListener listenerPost;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRange(int min, int max, int step) {
        minValue = min;
        maxValue = Math.max(min, max);
        this.step = step > 0 ? step : 1;
        currValue = clamp(currValue);
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setCurrentValue(int value) {
        currValue = clamp(value);
        invalidate();
    }

    public float getCurrValue() {
        return currValue;
    }

    public Values getCurrentValues() {
        return new Values(currValue);
    }

    public void setCurrentSelectedValues(int left, int right) {
        selectedLeft = clamp(Math.min(left, right));
        selectedRight = clamp(Math.max(left, right));
        invalidate();
    }

    public RangeSeekBarMode getMode() {
        return mode;
    }

    public void setMode(RangeSeekBarMode mode) {
        this.mode = mode;
        invalidate();
    }

    public OnRangeSeekBarPostListener getListenerPost() {
        return listenerPost;
    }

    public void setListenerPost(OnRangeSeekBarPostListener listenerPost) {
        this.listenerPost = listenerPost;
    }

    private float clamp(float value) {
        float stepped = minValue + Math.round((value - minValue) / step) * step;
        return Math.max(minValue, Math.min(maxValue, stepped));
    }

    private float barLeft() {
        return getPaddingLeft() + 8 * density;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - 8 * density - barLeft());
    }

    private float toX(float value) {
        float span = maxValue - minValue;
        return barLeft() + (span <= 0 ? 0 : (value - minValue) / span * barWidth());
    }

    private float toValue(float x) {
        return clamp(minValue + (x - barLeft()) / barWidth() * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = 4 * density;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(barLeft(), cy - half, barLeft() + barWidth(), cy + half, paint);
        if (mode == RangeSeekBarMode.SELECT_AREA) {
            paint.setColor(0xfff0a030);
            canvas.drawRect(toX(selectedLeft), cy - half, Math.max(toX(selectedRight), toX(selectedLeft) + 2 * density), cy + half, paint);
        }
        paint.setColor(0xffe0592a);
        canvas.drawRect(barLeft(), cy - half / 2, toX(currValue), cy + half / 2, paint);
        canvas.drawCircle(toX(currValue), cy, 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                currValue = toValue(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                currValue = toValue(event.getX());
                invalidate();
                if (listenerPost != null) {
                    listenerPost.onValuesChanged(currValue, currValue, Thumb.MIN);
                    listenerPost.onValuesChanged((int) currValue, (int) currValue, Thumb.MIN);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
