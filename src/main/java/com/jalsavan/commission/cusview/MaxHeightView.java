/*
 * Caps a FrameLayout's measured height at heightRatio of the screen height, or at a smaller
 * maxHeight dimension when one is given. The cap is worked out once at construction from the XML
 * attributes. onMeasure then rewrites the incoming height spec so children are measured against
 * it.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalsavan.commission.R;

/**
 * 限制最大高度的view
 */
public class MaxHeightView extends FrameLayout {
    /**
     * Default share of the screen height; 0.6 of a 2000 px screen is 1200 px.
     */
    private static final float DEFAULT_HEIGHT_RATIO = 0.6F;
    /**
     * Zero means no explicit maximum, so the ratio alone sets the cap.
     */
    private static final float DEFAULT_MAX_HEIGHT = 0.0F;
    private float heightRatio = DEFAULT_HEIGHT_RATIO;
    private float maxHeight = DEFAULT_MAX_HEIGHT;


    public MaxHeightView(Context cxt) {
        super(cxt);
        applyMaxHeight();
    }

    public MaxHeightView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        readAttributes(cxt, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context cxt, AttributeSet attrs, int defStyleAttr) {
        super(cxt, attrs, defStyleAttr);
        readAttributes(cxt, attrs);
        applyMaxHeight();
    }

    private void readAttributes(Context cxt, AttributeSet attrs) {
        // Only attributes set on the element are visited, so unset ones keep their defaults. Each
        // is matched by its position in the styleable array.
        TypedArray ta = cxt.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == 0) {//heightRatio
                heightRatio = ta.getFloat(attr, DEFAULT_HEIGHT_RATIO);
            } else if (attr == 1) {//maxHeight
                maxHeight = ta.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        ta.recycle();
    }

    //生效最大高度
    private void applyMaxHeight() {
        // The ratio limit always applies. With maxHeight 33 px on a 2000 px screen the cap is
        // min(33, 1200) = 33.
        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(getContext());//0.6 * 屏幕高度
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Every measure mode is clamped to the cap. An UNSPECIFIED request becomes AT_MOST the cap,
        // and other modes are kept. An EXACTLY request above the cap therefore becomes EXACTLY the cap.
        if (heightMode == MeasureSpec.EXACTLY && heightSize > maxHeight) {
            // The cast drops any fraction of the cap.
            heightSize = (int) maxHeight;
        }
        if (heightMode == MeasureSpec.AT_MOST && heightSize > maxHeight) {
            heightSize = (int) maxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getScreenHeight(Context cxt) {
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Reads the default display's height when called. The cap is not recomputed later.
        return displayMetrics.heightPixels;
    }
}


/*

 <declare-styleable name="MaxHeightView">
 <attr name="maxHeight" format="dimension" />
 <attr name="heightRatio" format="float" />
 </declare-styleable>

  <com.jalsavan.commission.cusview.MaxHeightView
  android:layout_width="wrap_content"
  android:layout_height="wrap_content"
  app:maxHeight="11dp" >
  <TextView
  android:layout_width="wrap_content"
  android:layout_height="wrap_content" />
  </com.jalsavan.commission.cusview.MaxHeightView>
 */
