/*
 * Sizes an AppCompatImageView to a 720:266 width-to-height band. It takes the width from the
 * parent's width spec and derives the height from it, ignoring the parent's height spec.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RegisterSuccessImageViewBottom extends AppCompatImageView {
    public RegisterSuccessImageViewBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegisterSuccessImageViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterSuccessImageViewBottom(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under UNSPECIFIED, getDefaultSize yields its 0 default, so an unbounded width makes the
        // image 0 by 0.
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参考父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        //画个长方形
        int heightSize = 266 * wi / 720;

        // At a 720 px width the height is exactly 266 px; at 1080 px it is 266 * 1080 / 720 = 399
        // px.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
