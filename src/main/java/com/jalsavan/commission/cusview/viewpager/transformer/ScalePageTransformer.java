package com.jalsavan.commission.cusview.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The centre page at full size, side pages shrunk down to minScale.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    /**
     * position is 0 for the centre page and -1 or 1 for the pages beside it.
     */
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
