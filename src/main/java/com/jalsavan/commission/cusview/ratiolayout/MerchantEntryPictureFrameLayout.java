/*
 * Fixes a FrameLayout's height at 100/144 of the width from its parent's width spec, regardless of
 * the parent's height spec, and lets FrameLayout measure its children inside that exact size.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MerchantEntryPictureFrameLayout extends FrameLayout {
    public MerchantEntryPictureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MerchantEntryPictureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerchantEntryPictureFrameLayout(Context context) {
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
        int heightSize = 100 * wi / 144;

        // Integer division truncates: a 360 px width gives 100 * 360 / 144 = 250 px, while a 300
        // px width gives 30000 / 144 = 208 px, dropping the remainder.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
