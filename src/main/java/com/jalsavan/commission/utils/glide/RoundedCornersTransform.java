/*
 * Draws each bitmap Glide hands it into a rectangle with rounded corners of a dp radius, and can
 * square off any of the four corners. roundCrop paints the whole image through a shader as a
 * rounded rect. Then, for each corner whose flag is false, it repaints a radius-sized square from
 * the same shader over that corner, so the corner's original pixels come back.
 */
package com.jalsavan.commission.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 创建一个转换器给Glide
 */


public class RoundedCornersTransform extends BitmapTransformation {

    private float radius = 0f;
    // 是否显示左上角圆角
    private boolean squareTopLeft = false;
    // 是否显示右上角圆角
    private boolean squareTopRight = false;
    // 是否显示左下角圆角
    private boolean squareBottomLeft = false;
    // 是否显示右下角圆角
    private boolean squareBottomRight = false;

    public RoundedCornersTransform(Context context) {
        // Defaults to a 5 dp radius with all four corners rounded.
        this(context, 5);
    }

    public RoundedCornersTransform(Context context, int radius) {
        this(context, radius, true, true, true, true);
    }

    public RoundedCornersTransform(Context context, int radius, boolean squareTopLeft,
                                   boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        super(context);
        // Converts dp to px with the system density, e.g. 5 dp at density 3 is 15 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A null from the pool leads to a fresh bitmap of the source's size; the outWidth and
        // outHeight passed to transform are not used.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 如果四个角全为圆角, 则直接返回
        if (squareTopLeft && squareTopRight && squareBottomLeft && squareBottomRight) {
            return result;
        }
        // 左上角直角
        if (!squareTopLeft) {
            // The square is radius by radius, which is exactly the area the rounded arc trimmed
            // away.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        // 右上角直角
        if (!squareTopRight) {
            // For a 200x100 bitmap and a 15 px radius this fills (185,0)-(200,15); the shader maps
            // the same source pixels there, so the corner looks uncut.
            canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
        }
        // 左下角直角
        if (!squareBottomLeft) {
            canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
        }
        // 右下角直角
        if (!squareBottomRight) {
            canvas.drawRect(rectF.right - radius, rectF.bottom - radius,
                    rectF.right, rectF.bottom, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The rounded pixel radius is included, e.g. "…RoundedCornersTransform15". The corner
        // flags are included as well.
        return getClass().getName() + Math.round(radius) + squareTopLeft + squareTopRight
                + squareBottomLeft + squareBottomRight;
    }
}
