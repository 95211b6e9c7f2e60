/*
 * Measures a LinearLayout at the width the parent offers and a height of 491/1080 of that width,
 * leaving the parent's height spec unused. LinearLayout then measures its children against those
 * exact sizes.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RegisterPayLinearLayout extends LinearLayout {
    public RegisterPayLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegisterPayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterPayLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        // The square size set here is read back on the next line. It is then replaced by the call
        // to super.onMeasure, which sets the final measured size.
        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 491 * wi / 1080;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
