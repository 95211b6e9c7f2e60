/*
 * Keeps a RelativeLayout square based on the height rather than the width: both sides take the
 * size from the parent's height spec, and the width spec is ignored. RelativeLayout then measures
 * the children inside that square, so the width follows the height.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayoutAccordHeight extends RelativeLayout {
    public SquareRelativeLayoutAccordHeight(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayoutAccordHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayoutAccordHeight(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, heightMeasureSpec);// 推荐算法参与父view
        //getDefaultSize(默认大小，测量标准),测量标准是提前创建好的，默认大小是0；
        int wi = getDefaultSize(0, heightMeasureSpec);// 将高的0改为推荐的宽值

        //按高度画个方的
        setMeasuredDimension(wi1, wi);
        // The height is read back here because the side comes from the height spec. With an
        // UNSPECIFIED height spec, getDefaultSize returns 0 and the whole view measures 0 by 0.
        wi = getMeasuredHeight();

        int widthSize = wi;
        int heightSize = wi;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
