/*
 * Makes an AppCompatImageView nearly square, with a height of 611/634 of the width the parent
 * offers. The parent's height spec is not used, and ImageView's own measuring receives both sizes
 * as exact specs.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RegisterSuccessImageViewTop extends AppCompatImageView {
    public RegisterSuccessImageViewTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegisterSuccessImageViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterSuccessImageViewTop(Context context) {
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
        int heightSize = 611 * wi / 634;

        // Both specs are EXACTLY: a 634 px width gives a 611 px height, and a 317 px width gives
        // 611 * 317 / 634 = 305 px after truncation.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
