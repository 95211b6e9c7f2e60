package com.jalsavan.commission.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 控件动画
 */
public class ViewAnimUtils {

    /**
     * Shakes the view left and right a few times, as a hint that the input was wrong.
     */
    public static void shakeView(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * view.getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
