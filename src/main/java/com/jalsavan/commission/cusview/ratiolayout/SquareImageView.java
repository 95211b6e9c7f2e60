/*
 * Forces an AppCompatImageView to be square, with each side equal to the width the parent's width
 * spec offers. The parent's height spec is ignored, so the height always follows the width.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wi1 = getDefaultSize(0, widthMeasureSpec);//推荐算法参与父view
        int wi = getDefaultSize(0, widthMeasureSpec);//将高的0改为推荐的宽值

        //画个方的
        setMeasuredDimension(wi1, wi);
        wi = getMeasuredWidth();

        int widthSize = wi;
        // Because the height equals the width, a 0 width from an UNSPECIFIED width spec, where
        // getDefaultSize returns its 0 default, gives a 0 by 0 view.
        int heightSize = wi;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
