package com.pelveto.view.text.layout;

import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;

import com.pelveto.view.text.VerticalRollingTextView;

/**
 * 文字排版策略: builds the layout of one text for the given space.
 */
public interface LayoutStrategy {
    VerticalRollingTextView.LayoutResult fit(float sizeMin, float sizeMax, float sizePrecision, int textSize, int availableWidth, int availableHeight, TextPaint paint, int maxLines, CharSequence text, TruncateAt ellipsize);

    /**
     * Forgets anything kept from earlier fits.
     */
    void reset();
}
