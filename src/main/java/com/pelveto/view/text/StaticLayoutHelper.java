/*
 * Creates a StaticLayout for the given text, using the builder on API 23 and later and the older
 * constructor below that.
 */
package com.pelveto.view.text;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;

/**
 * Builds a StaticLayout. From Android 6.0 on maxLines is honoured; before that the layout has as
 * many lines as the text needs.
 */
public class StaticLayoutHelper {

    public static StaticLayout create(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment, float spacingMult, float spacingAdd, boolean includePad, TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The builder's setLineSpacing takes the extra spacing first and the multiplier
            // second, the reverse of the constructor's order below.
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(alignment)
                    .setLineSpacing(spacingAdd, spacingMult)
                    .setIncludePad(includePad)
                    .setEllipsize(ellipsize)
                    .setEllipsizedWidth(ellipsizedWidth)
                    .setMaxLines(maxLines)
                    .build();
        }
        // Below API 23 this constructor has no maxLines argument, so the maxLines parameter is not
        // applied.
        return new StaticLayout(text, 0, text.length(), paint, width, alignment, spacingMult, spacingAdd, includePad, ellipsize, ellipsizedWidth);
    }
}
