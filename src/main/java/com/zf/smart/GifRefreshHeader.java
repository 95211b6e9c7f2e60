/*
 * Works as a SmartRefreshLayout header. onStateChanged records the layout's current state, and
 * onPullingDown swaps frames only while that state is PullDownToRefresh. onStartAnimator switches
 * to refresh_g, and a return to None resets the image to the first frame. The remaining interface
 * methods are empty or return fixed values.
 */
package com.zf.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 刷新头部：下拉时按偏移量逐帧切换图片，刷新中显示 refresh_g
 */
public class GifRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * The single image inside the inflated view_header layout; every frame change goes through it.
     */
    private ImageView imageView;

    /**
     * The last state reported by the layout. It starts at None, so a pull before any state change
     * leaves the image alone.
     */
    private RefreshState state = RefreshState.None;

    public GifRefreshHeader(Context context) {
        super(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout's own root parameters are dropped and the
        // MATCH_PARENT width and WRAP_CONTENT height set above are used instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header,null);
        addView(view,layoutParams);
        // Found through this view because the inflated layout has just been added as its child.
        imageView = (ImageView) findViewById(R.id.img_load);
    }


    /**
     * 手指的拖动效果：下拉状态下按偏移量切换帧图片
     * @param percent 当前拖动百分比
     * @param offset 当前拖动位置
     * @param headHeight HeaderHeight 或者 FooterHeight;
     * @param extendHeight HeaderExtendHeight 或者 FooterExtendHeight;
     */
    @Override
    public void onPullingDown(float percent, int offset, int headHeight, int extendHeight) {
        // Frames change only in this state; in any other state the current image stays as it is.
        if (state == RefreshState.PullDownToRefresh){
            // The double divisor keeps the thresholds fractional. Frame 1 covers offsets up to
            // half the header height, and each of frames 2 to 22 covers one more 1/42 of it. With
            // headHeight 84 the limits are 42, 44 and so on up to 84, so offset 43 shows refresh2,
            // and offsets beyond 84 match no branch and keep refresh22.
            if (offset > 0 && offset <= headHeight * 21 / (double)42){
                imageView.setImageResource(R.drawable.refresh1);
            }else if (offset <= headHeight * 22 / (double)42){
                imageView.setImageResource(R.drawable.refresh2);
            }else if (offset <= headHeight * 23 / (double)42){
                imageView.setImageResource(R.drawable.refresh3);
            }else if (offset <= headHeight * 24 / (double)42){
                imageView.setImageResource(R.drawable.refresh4);
            }else if (offset <= headHeight * 25 / (double)42){
                imageView.setImageResource(R.drawable.refresh5);
            }else if (offset <= headHeight * 26 / (double)42){
                imageView.setImageResource(R.drawable.refresh6);
            }else if (offset <= headHeight * 27 / (double)42){
                imageView.setImageResource(R.drawable.refresh7);
            }else if (offset <= headHeight * 28 / (double)42){
                imageView.setImageResource(R.drawable.refresh8);
            }else if (offset <= headHeight * 29 / (double)42){
                imageView.setImageResource(R.drawable.refresh9);
            }else if (offset <= headHeight * 30 / (double)42){
                imageView.setImageResource(R.drawable.refresh10);
            }else if (offset <= headHeight * 31 / (double)42){
                imageView.setImageResource(R.drawable.refresh11);
            }else if (offset <= headHeight * 32 / (double)42){
                imageView.setImageResource(R.drawable.refresh12);
            }else if (offset <= headHeight * 33 / (double)42){
                imageView.setImageResource(R.drawable.refresh13);
            }else if (offset <= headHeight * 34 / (double)42){
                imageView.setImageResource(R.drawable.refresh14);
            }else if (offset <= headHeight * 35 / (double)42){
                imageView.setImageResource(R.drawable.refresh15);
            }else if (offset <= headHeight * 36 / (double)42){
                imageView.setImageResource(R.drawable.refresh16);
            }else if (offset <= headHeight * 37 / (double)42){
                imageView.setImageResource(R.drawable.refresh17);
            }else if (offset <= headHeight * 38 / (double)42){
                imageView.setImageResource(R.drawable.refresh18);
            }else if (offset <= headHeight * 39 / (double)42){
                imageView.setImageResource(R.drawable.refresh19);
            }else if (offset <= headHeight * 40 / (double)42){
                imageView.setImageResource(R.drawable.refresh20);
            }else if (offset <= headHeight * 41 / (double)42){
                imageView.setImageResource(R.drawable.refresh21);
            }else if (offset <= headHeight * 42 / (double)42){
                imageView.setImageResource(R.drawable.refresh22);
            }
        }

    }

    /**
     * 开始动画(正在刷新中)
     * @param refreshLayout 具体刷新组件
     * @param headHeight header高度
     * @param extendHeight Header弹出高度
     */
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int extendHeight) {
        // Replaces the pull frames once the layout starts refreshing.
        imageView.setImageResource(R.drawable.refresh_g);
    }

    /**
     * 状态改变
     * @param refreshLayout 具体刷新组件
     * @param oldState
     * @param newState
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Saved first so that onPullingDown sees the new state on its next call.
        state = newState;
        switch (newState) {
            case None:
                // Back at None, the header shows the first frame again, ready for the next pull.
                imageView.setImageResource(R.drawable.refresh1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitialized(RefreshKernel layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style makes the header move with the dragged content rather than stay fixed.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns 0 as the finish delay, so the header adds no wait before closing.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Declines horizontal drag; onHorizontalDrag has no body either.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
