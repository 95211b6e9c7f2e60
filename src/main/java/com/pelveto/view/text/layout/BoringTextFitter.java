/*
 * Builds one Layout for the text at the paint's current size, with no search over sizes. It uses
 * BoringLayout when Android reports the text as boring, and StaticLayoutHelper otherwise. The
 * caller's textSize goes back unchanged in the result. reset has nothing to clear because no state
 * is kept between calls.
 */
package com.pelveto.view.text.layout;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;

import com.pelveto.view.text.VerticalRollingTextView;

/**
 * 按照boring的格式折断文字，如fixed-width or single-line
 */
public class BoringTextFitter implements LayoutStrategy {
    @Override
    public VerticalRollingTextView.LayoutResult fit(final float sizeMin, final float sizeMax, final float sizePrecision, final int textSize, final int availableWidth, final int availableHeight, final TextPaint paint, final int maxLines, final CharSequence text, final TruncateAt ellipsize) {
        // isBoring returns null when the text can't take the simple single-line BoringLayout path,
        // for example when it holds a line break.
        final BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(text, paint);
        Layout layout;
        if (boringMetrics == null) {
            // Both branches ellipsize at availableWidth with the caller's ellipsize mode; here the
            // final argument, which TextSizeFitter fills with its line cap, is 1.
            layout = com.pelveto.view.text.StaticLayoutHelper.create(text, paint, availableWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, ellipsize, availableWidth, 1);
        } else {
            layout = new BoringLayout(text, paint, availableWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, boringMetrics, false, ellipsize, availableWidth);
        }

        VerticalRollingTextView.LayoutResult result = new VerticalRollingTextView.LayoutResult();
        result.layout = layout;
        result.textSize = textSize;
        return result;
    }

    @Override
    public void reset() {
    }
}
