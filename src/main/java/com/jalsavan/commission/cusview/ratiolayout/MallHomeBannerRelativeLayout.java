/*
 * Measures a RelativeLayout to a 375:140 width-to-height shape. The width comes from the parent's
 * width spec, the height is derived from it, and the parent's height spec is ignored.
 * RelativeLayout then lays out the children in that exact size.
 */
package com.jalsavan.commission.cusview.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MallHomeBannerRelativeLayout extends RelativeLayout {
    public MallHomeBannerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MallHomeBannerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallHomeBannerRelativeLayout(Context context) {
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
        int heightSize = 140 * wi / 375;

        // Both specs are EXACTLY, so a wrap_content or match_parent height in XML has no effect; a
        // 375 px width yields 140 px and a 750 px width yields 280 px.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
