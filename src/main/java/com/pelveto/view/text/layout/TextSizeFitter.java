/*
 * Finds the largest text size whose StaticLayout, with no line cap, fits the available height, by
 * binary search over ascending candidate sizes built from the min, max and precision range. fit
 * stores the paint, line limit and height bound in fields that buildLayout reads, so buildLayout
 * only works after fit has set them. The candidate array is computed on the first fit and reused
 * on every later call until reset empties it, so changed range arguments only take effect after
 * reset.
 */
package com.pelveto.view.text.layout;

import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;

import com.pelveto.view.text.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *按照TextSize字号大小折断文字，实现自动换行的效果
 */
public class TextSizeFitter implements LayoutStrategy {
    private TextPaint paint;
    private int maxLines;
    private int maxHeight;

    /**
     * Ascending, positive and duplicate-free once computed; an empty array means not computed yet.
     */
    private int[] candidateSizes = new int[0];

    /**
     * 获取字号候选项，如果字号本来就存在则取字号
     */
    private static int[] sanitizeSizes(final int[] input) {
        // Sorts input in place, then keeps each positive size once; validatedSizes is filled in
        // ascending order, so binarySearch on it is valid. If nothing was dropped, the sorted
        // input array itself is returned. Example: {12, 0, 12, 14} sorts to {0, 12, 12, 14} and
        // yields the new array {12, 14}.
        int[] output = input;
        int n;

        final int inputLen = input.length;
        if (inputLen == 0) {
            n = 0;
        } else {
            Arrays.sort(input);
            int validatedCount = 0;
            final List validatedSizes = new ArrayList(); //按照字号大小从升到排序之后的List

            n = input.length; //数组大小
            for (int i = 0; i < n; i++) {
                int currentSize = input[i]; //数组中相应位置的值（对应位置的字号）
                if (currentSize <= 0) { //跳过无效字号
                    continue;
                }
                if (Collections.binarySearch(validatedSizes, currentSize) >= 0) { //字号列表中是否存在相应的字号
                    continue;
                }
                validatedCount++; //验证合格+1；
                validatedSizes.add(currentSize);
            }
            if (inputLen != validatedCount) {
                output = new int[validatedCount];
                n = 0;
                while (n < validatedCount) {
                    output[n] = (int) ((Integer) validatedSizes.get(n));
                    n++;
                }
            }
        }
        return output;
    }

    @Override
    public VerticalRollingTextView.LayoutResult fit(final float sizeMin, final float sizeMax, final float sizePrecision, final int lines, final int textwidth, int textheight, final TextPaint textPaint, final int maxLines, final CharSequence text, final TruncateAt ellipsize) {
        this.maxLines = maxLines;
        this.paint = textPaint;
        this.maxHeight = textheight;
        //获取字号候选项，如果字号本来就存在则取字号
        this.computeCandidateSizes(sizeMin, sizeMax, sizePrecision);

        StaticLayout bestFitNotEllipsizedLayout = null;
        int candidatesIdx = 0;

        //二分查询
        int i = 0;
        int j = this.candidateSizes.length - 1;
        // A probe that fits stores its layout and moves the lower bound past m; a miss moves the
        // upper bound below m, so the last stored layout is the largest size that fits. Example:
        // with candidates {10,12,14,16,18,20} where sizes up to 14 fit, m=2 (14) fits so i=3; m=4
        // (18) misses so j=3; m=3 (16) misses so j=2; the loop ends with candidatesIdx 2, size 14.
        while (i <= j) {
            int newi;
            int m = (i + j) / 2; //中值，获取初始折端文字的size

            final int guessSize = this.candidateSizes[m];
            //第一个参数和第二个参数分别决定了字体的大小和水平方向能容纳的最大宽度
            final StaticLayout tempLayout = buildLayout(guessSize, textwidth, -1, text, Alignment.ALIGN_NORMAL);
            // A null from buildLayout means the text is taller than maxHeight at this size.
            if (tempLayout != null) {
                bestFitNotEllipsizedLayout = tempLayout;
                newi = m + 1;
                candidatesIdx = i;
            } else {
                j = m - 1;
                newi = i;
                candidatesIdx = j;
            }
            i = newi;
        }

        final VerticalRollingTextView.LayoutResult result = new VerticalRollingTextView.LayoutResult();
        StaticLayout bestLayout = bestFitNotEllipsizedLayout;

        // No candidate fit, not even the smallest, so a layout ellipsized at the end is built and
        // the smallest candidate size is reported. A maxLines of -1 becomes Integer.MAX_VALUE. The
        // paint still holds the size set by the last probe in buildLayout.
        if (bestLayout == null) {
            bestLayout = com.pelveto.view.text.StaticLayoutHelper.create(text, this.paint, textwidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, TruncateAt.END, textwidth, this.maxLines == -1 ? 2147483647 : this.maxLines);

            candidatesIdx = 0;
        }
        result.layout = bestLayout;
        result.textSize = this.candidateSizes[candidatesIdx];
        return result;
    }

    @Override
    public void reset() {
        // Emptying the cache makes the next fit rebuild candidates from its own arguments.
        this.candidateSizes = new int[0];
    }

    private void computeCandidateSizes(float sizeMin, float sizeMax, final float sizePrecision) {
        // The count is ceil(range / precision), plus one when the range divides exactly, so both
        // ends are included. Example: 10 to 20 in steps of 2 gives 5 + 1 = 6 sizes, 10..20; steps
        // of 3 give ceil(3.33) = 4 sizes: 10, 13, 16, 19. Equal min and max give one size.
        if (this.candidateSizes.length == 0) {
            //下限和上限差距除以精度
            int sizeCount = (int) Math.ceil((double) ((sizeMax - sizeMin) / sizePrecision));
            //如果下限和上限相除油数
            if ((sizeMax - sizeMin) % sizePrecision == 0.0F) {
                //数量+1
                ++sizeCount;
            }

            final int[] sizes = new int[sizeCount]; //字号集合
            int i = 0;
            while (i < sizeCount) {
                // Rounding can repeat a size when the step is under 1; for example, 10.5 and 11
                // both round to 11, and sanitizeSizes drops the repeat.
                sizes[i] = Math.round(sizeMin);
                sizeMin += sizePrecision;
                ++i;
            }
            this.candidateSizes = sanitizeSizes(sizes);
        }
    }

    /**
     * Sets the probe size on the shared paint, then lays out with END ellipsizing; -1 means no
     * line cap. Returns null when a set cap is exceeded or the layout is taller than maxHeight.
     * fit always passes -1, so only the height check decides there.
     */
    private StaticLayout buildLayout(final int textSize, final int availableWidth, final int maxLineCount, final CharSequence text, final Alignment alignment) {
        //文字大小
        this.paint.setTextSize((float) textSize);

        StaticLayout layout = com.pelveto.view.text.StaticLayoutHelper.create(text, this.paint, availableWidth, alignment,
                1.0F, 0.0F, false, TruncateAt.END, availableWidth, maxLineCount == -1 ? Integer.MAX_VALUE : maxLineCount);

        if ((layout == null)
                || ((maxLineCount != -1) && (layout.getLineCount() > maxLineCount))
                || (layout.getHeight() > maxHeight)) {
            layout = null;
        }

        return layout;
    }
}
