/*
 * Gives a RelativeLayout a height of 425/725 of the width from its parent's width spec, ignoring
 * the height spec, and lets RelativeLayout lay out its children within that exact size.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WeixinAuthDialogRelativeLayout extends RelativeLayout {
    public WeixinAuthDialogRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeixinAuthDialogRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeixinAuthDialogRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        // This square size only lasts until super.onMeasure below overwrites it; it is set so the
        // width can be read back.
        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 425 * wi / 725;

        // Integer division truncates: a 725 px width gives 425 px, and a 600 px width gives 425 *
        // 600 / 725 = 351 px, dropping the fraction.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
