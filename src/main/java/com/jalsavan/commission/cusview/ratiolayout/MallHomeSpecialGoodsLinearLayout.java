/*
 * Makes a LinearLayout's height 170/375 of the width its parent allows, ignoring the parent's
 * height spec, then lets LinearLayout measure its children against those two exact sizes.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MallHomeSpecialGoodsLinearLayout extends LinearLayout {
    public MallHomeSpecialGoodsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MallHomeSpecialGoodsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallHomeSpecialGoodsLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width spec, getDefaultSize returns its 0 default, so both the width
        // and the derived height become 0.
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 170 * wi / 375;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        // This call must come last: it measures the children and sets the final measured size,
        // replacing the square size set above.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
