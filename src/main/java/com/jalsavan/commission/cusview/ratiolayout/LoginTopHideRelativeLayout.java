/*
 * Measures a RelativeLayout as a fixed-ratio band. Its width is whatever the parent's width spec
 * offers, its height is 400/1080 of that width, and the parent's height spec is ignored. Both
 * sizes are then passed as exact specs to the normal RelativeLayout measuring.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoginTopHideRelativeLayout extends RelativeLayout {
    public LoginTopHideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginTopHideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginTopHideRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 400 * wi / 1080;

        // Multiplying before dividing keeps precision, then integer division truncates: a 720 px
        // width gives 400 * 720 / 1080 = 266 px, not 267.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
