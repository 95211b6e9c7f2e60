/*
 * Sizes a RelativeLayout so its height is 700/750 of the width its parent offers, slightly shorter
 * than square, whatever height the parent asks for. RelativeLayout then measures and places the
 * children inside that exact box.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MallGoodsDetailPicRelativeLayout extends RelativeLayout {
    public MallGoodsDetailPicRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MallGoodsDetailPicRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallGoodsDetailPicRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        // This square size is short-lived: the next line reads the width back from it, and
        // super.onMeasure at the end overwrites it with width by 700/750 of width.
        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 700 * wi / 750;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
