/*
 * Gives a RelativeLayout a height of 652/1080 of its width, where the width is the size from the
 * parent's width spec and the parent's height spec plays no part. The result goes to
 * RelativeLayout as exact specs.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoginTopRelativeLayout extends RelativeLayout {
    public LoginTopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginTopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginTopRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST but the default 0 for
        // UNSPECIFIED, so inside a horizontally unbounded parent this view measures 0 by 0.
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 652 * wi / 1080;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
