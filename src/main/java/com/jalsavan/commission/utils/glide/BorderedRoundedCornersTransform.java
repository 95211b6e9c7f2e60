/*
 * Draws each bitmap Glide hands it into a rounded rectangle, optionally framed by a solid border.
 * Sizes arrive in dp and are converted to pixels once in the constructors. transform passes the
 * source to roundCrop, which paints the image and then strokes the border. getId feeds the same
 * settings into the cache key.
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
 * 带边框的圆角图片Transform
 */

public class BorderedRoundedCornersTransform extends BitmapTransformation {

    private float radius = 0f;
    //边框宽度
    private float borderWidth = 0;
    //边框颜色
    private int borderColor;

    /**
     * 无边框的构造方法
     */

    public BorderedRoundedCornersTransform(Context context, int radius) {
        super(context);
        // Uses the system display density, e.g. radius 5 on a density-3 screen gives 15 px;
        // borderWidth is converted the same way.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    /**
     * 带边框的构造方法
     *
     * @param borderWidth 单位dp
     */
    public BorderedRoundedCornersTransform(Context context, int radius, int borderWidth, int borderColor) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * 默认方法
     */
    public BorderedRoundedCornersTransform(Context context) {
        // Defaults to a 5 dp radius with borderWidth left at 0, so no border is drawn.
        this(context, 5);
    }


    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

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
        // The shader keeps the source at its own coordinates, so this inset clips off the outer
        // borderWidth ring of pixels instead of scaling the image; the border stroke then covers
        // that ring.
        RectF rectF = new RectF(borderWidth, borderWidth, source.getWidth() - borderWidth, source.getHeight() - borderWidth);//这里为绘制区域，所以头像显示会变小
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //绘制边框
        if (borderWidth > 0) {
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(borderColor);
            paint2.setStyle(Paint.Style.STROKE);

            // The stroke is centered half a border width inside the bitmap edge. With a 6 px border
            // it spans 0–6 px from the bitmap edge, framing the image.
            paint2.setStrokeWidth(borderWidth);
            float half = borderWidth / 2;
            RectF borderRect = new RectF(half, half, source.getWidth() - half, source.getHeight() - half);
            // With radius 15 and border 6, half is 3 and the stroke path uses 18, so its inner
            // edge curves with radius 15 at the 6 px inset, matching the image corners.
            canvas.drawRoundRect(borderRect, radius + half, radius + half, paint2);
        }
        return result;
    }

    /**
     * Glide keys cached results on this id, so instances with different settings must return
     * different strings.
     */
    @Override
    public String getId() {
        // The rounded pixel radius, border width and border color are included.
        return getClass().getName() + Math.round(radius) + "_" + borderWidth + "_" + borderColor;
    }
}
