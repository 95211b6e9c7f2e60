/*
 * Covers the view with a solid colour except inside a rounded rectangle inset from its edges, so
 * whatever lies beneath shows through a rounded window. onMeasure rebuilds two bitmaps at the
 * measured size: a solid colour fill and a white rounded rectangle. onDraw combines them in an
 * offscreen layer with SRC_OUT. configure and setRadius only change fields, so their values appear
 * after the next measure pass.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;

/**
 * Tip: 圆角遮罩Mask。
 *
 *
 * Usage:
 * <pre>
 * {@code
 *                   <com.jalsavan.commission.cusview.RoundMaskView
 *                   android:id="@+id/round_mask"
 *                   android:layout_width="match_parent"
 *                   android:layout_height="match_parent"/>
 *
 *             在java中配置。
 *         roundMaskView = findViewById(R.id.round_mask);
 *         roundMaskView.configure(Color.WHITE, maskMargin);
 * }
 * </pre>
 */
public class RoundMaskView extends View {
    /**
     * Gap in pixels between the view edge and the rounded window; configure sets it.
     */
    private float edgeInset = 5;
    private int radius;

    private Bitmap colorMask, roundedMask;
    private int maskColor;

    private Paint paint = new Paint();
    /**
     * SRC_OUT keeps the source only where the destination is transparent, which here means outside
     * the rounded rectangle.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);//遮挡mask

    public RoundMaskView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public RoundMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RoundMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskView);
        // The radius defaults to 5 dp and the colour to white. With null attrs both defaults
        // apply.
        radius = ta.getDimensionPixelSize(R.styleable.RoundMaskView_rmv_radius, NetworkUtils.dp2px(context, 5));
        maskColor = ta.getColor(R.styleable.RoundMaskView_rmv_maskColor, Color.WHITE);
        ta.recycle();
    }

    //圆角矩形mask
    static Bitmap createRoundRectBitmap(int width, int height, RectF overlayArea, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Only this shape's alpha affects SRC_OUT; its colour never shows.
        canvas.drawRoundRect(overlayArea, radius, radius, paint);
        return bitmap;
    }

    //color mask背景
    static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        try {
            // A 400 x 300 view with inset 5 gets the window RectF(5, 5, 395, 295). A zero width or
            // height makes createBitmap throw, which is caught: the previous bitmaps stay, or if
            // there are none, onDraw draws nothing.
            colorMask = createSolidBitmap(w, h, maskColor);
            roundedMask = createRoundRectBitmap(w, h, new RectF(edgeInset, edgeInset, w - edgeInset, h - edgeInset), radius);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void configure(int maskColor, float maskMargin) {
        this.edgeInset = maskMargin;
        this.maskColor = maskColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != colorMask && null != roundedMask) {
            // The offscreen layer makes the mask the only destination for SRC_OUT. Without it, the
            // cut would also act on whatever was already drawn on the canvas.
            int layerId = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(roundedMask, 0, 0, paint);
            // The rounded mask goes down first as the destination, so the colour layer survives
            // only outside it.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(colorMask, 0, 0, paint);
            // Cleared so the shared paint starts the next frame without the transfer mode.
            paint.setXfermode(null);
            // Restoring composites the layer onto the view.
            canvas.restoreToCount(layerId);
        }
    }
}
