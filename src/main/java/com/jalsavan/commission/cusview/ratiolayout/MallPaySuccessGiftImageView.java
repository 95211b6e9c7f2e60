/*
 * Sizes an AppCompatImageView taller than it is wide, with a height of 1200/750 (1.6 times) the
 * width the parent offers. The parent's height spec is ignored, and both sizes are handed to
 * ImageView's own measuring as exact specs.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MallPaySuccessGiftImageView extends AppCompatImageView {
    public MallPaySuccessGiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MallPaySuccessGiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallPaySuccessGiftImageView(Context context) {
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
        int heightSize = 1200 * wi / 750;

        // A 750 px width gives 1200 * 750 / 750 = 1200 px, and a 500 px width gives 800 px. The
        // product stays far below int overflow for screen-sized widths.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
