/*
 * Masks what a text view shows by returning a new string of '*' as long as the source, so the
 * stored text and its length stay unchanged. getInstance creates one shared instance on first call
 * and returns it afterwards, without locking.
 */
package com.jalsavan.commission.cusview;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Arrays;

/**
 * Shows every character as '*'; the text itself stays as set.
 */
public class MaskTransformation implements TransformationMethod {
    private static MaskTransformation instance;

    public static MaskTransformation getInstance() {
        if (instance == null) {
            instance = new MaskTransformation();
        }
        return instance;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        char[] stars = new char[source.length()];
        Arrays.fill(stars, '*');
        return new String(stars);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
