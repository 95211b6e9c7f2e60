/*
 * Draws a pill-shaped switch on a CompoundButton and separates the two ways its state changes. A
 * user tap goes through toggle, which flips the state and then calls the listener kept by
 * setOnCheckedChangeListener. setChecked from code only flips and redraws, because the listener
 * never reaches CompoundButton's own callback.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS风格的开关. The listener hears only the user's taps; setChecked from code tells it nothing,
 * so a screen can show the stored state without reacting to it.
 */
public class UISwitchButton extends CompoundButton {
    private OnCheckedChangeListener userListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Not passed to super, so CompoundButton never calls this listener itself and only toggle
        // does.
        userListener = listener;
    }

    /**
     * Called by performClick when the user taps.
     */
    @Override
    public void toggle() {
        super.toggle();
        if (userListener != null) {
            userListener.onCheckedChanged(this, isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51 by 31 dp, which is 102 by 62 pixels at density 2, and resolveSize lets the
        // parent's measure spec override that.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb is inset by a sixteenth of the height, so a 62-pixel-high switch gets a
        // radius-31 track and a radius-27.125 thumb centred one radius from the left or right end.
        float inset = h / 16;
        float thumbRadius = radius - inset;
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xD0, 0xD0, 0xD0));
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
