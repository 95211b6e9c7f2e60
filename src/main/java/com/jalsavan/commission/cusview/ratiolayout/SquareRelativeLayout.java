/*
 * Keeps a RelativeLayout square by using the width from the parent's width spec for both sides and
 * ignoring the height spec. RelativeLayout then measures and arranges the children within that
 * square.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);// 推荐算法参与父view
        int wi = getDefaultSize(0, widthMeasureSpec);// 将高的0改为推荐的宽值

        //画个方的
        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        int heightSize = wi;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        // super.onMeasure measures the children against these exact specs and sets the final
        // measured size, replacing the one set above; without it the children would never be
        // measured.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
