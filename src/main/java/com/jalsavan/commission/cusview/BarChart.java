/*
 * Draws a bar chart on a plain View from the string lists given to setData. Each onDraw sets the
 * left margin and axis baseline and draws the two axis lines, and stops there when any list is
 * empty. Otherwise it works out bar width, grid spacing and the value-to-pixel scale, then draws
 * grid lines, bars, x labels and y labels. Bars and x labels share the same slot arithmetic, and y
 * labels sit on the grid lines, so every drawing method depends on the fields that computeScale
 * fills in.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义柱形图。<br>
 */
public class BarChart extends View {
    private Context context;

    private Paint axisPaint;//轴线画笔
    private Paint gridPaint;//网格画笔
    private Paint xTextPaint;//x轴
    private Paint yTextPaint;//y轴
    private Paint barPaint;//柱形画笔

    private List<String> xLabels, yLabels;//x,y轴的集合
    private List<String> values;//值
    /**
     * Value that maps to the top y label; computeScale divides by it.
     */
    private float maxY;
    private int stepY;//y轴刻度间距
    private int bottomY;//底部距离
    private int leftMargin;//左间距
    private int barWidth;
    private float scale;//比例，y轴转换比率

    //构造
    public BarChart(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    //对外数据设置
    public void setData(List<String> xLabels, List<String> yLabels, List<String> values, float max) {
        // The lists are kept by reference, not copied, so later changes to them show on the next
        // redraw. postInvalidate lets this be called from a non-UI thread.
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.values = values;
        this.maxY = max;
        postInvalidate();
    }

    //初始化画笔
    private void initPaints() {
        //轴线的画笔
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#D0D0D0"));
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(3);

        //x,y网格线画笔
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#D0D0D0"));
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        //x轴的画笔
        xTextPaint = new Paint();
        xTextPaint.setColor(Color.parseColor("#323232"));
        xTextPaint.setAntiAlias(true);
        xTextPaint.setDither(true);
        xTextPaint.setStyle(Paint.Style.STROKE);
        xTextPaint.setTextSize(dp2px(context, 13));
        xTextPaint.setTextAlign(Paint.Align.CENTER);

        //y轴的画笔
        yTextPaint = new Paint();
        yTextPaint.setColor(Color.parseColor("#323232"));
        yTextPaint.setAntiAlias(true);
        yTextPaint.setDither(true);
        yTextPaint.setStyle(Paint.Style.STROKE);
        yTextPaint.setTextSize(dp2px(context, 13));
        yTextPaint.setTextAlign(Paint.Align.RIGHT);

        //柱形图
        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#1793FD"));
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    //计算左侧和底部边距
    private void computeLayout() {
        // At density 3.0 this is 150 px. bottomY is the view height minus 15 dp, e.g. 600 - 45 =
        // 555, which leaves room for the x labels under the axis.
        leftMargin = dp2px(context, 50);//因为y轴数值 可能为多位，所以我让左侧有一个空隙
        bottomY = getHeight() - dp2px(context, 15);//同样在底部也有一个空隙
    }

    //计算柱宽、y轴刻度间距和比例
    private void computeScale() {
        // The plot width is split into 2n+1 equal slots, one gap before each bar plus one after
        // the last. With five labels that is (1080 - 150) / 11 = 84 px, and integer division drops
        // the remainder.
        barWidth = (getWidth() - leftMargin) / (xLabels.size() * 2 + 1);//除以（柱形+空白宽度） 计算出bar的宽度
        // One step per y label, counted up from the baseline, e.g. 555 / 6 = 92 px.
        stepY = bottomY / yLabels.size();
        // The usable height is bottomY - stepY because the top label sits near stepY from the top.
        // With maxY 100 this gives 463 / 100 = 4.63 px per unit, so a value equal to maxY reaches
        // that top line.
        scale = (bottomY - stepY) / maxY;
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is computed before the empty check because the axes are drawn even with no data.
        // The check itself keeps computeScale from dividing by an empty list size.
        computeLayout();
        drawAxis(canvas);
        if (ValidateUtils.isListEmpty(values) || ValidateUtils.isListEmpty(xLabels) || ValidateUtils.isListEmpty(yLabels))
            return;
        computeScale();
        drawGrid(canvas);
        drawBars(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas);
    }

    //绘制轴线
    private void drawAxis(Canvas canvas) {
        //X
        canvas.drawLine(leftMargin, bottomY, getWidth(), bottomY, axisPaint);
        //Y
        canvas.drawLine(leftMargin, bottomY, leftMargin, 0, axisPaint);
    }

    //绘制网格
    private void drawGrid(Canvas canvas) {
        // Starts at 1 because the x axis already marks the baseline, so six y labels give five
        // grid lines.
        for (int i = 1; i < yLabels.size(); ++i) {
            float y = bottomY - stepY * i;
            canvas.drawLine(leftMargin, y, getWidth(), y, gridPaint);
        }
    }

    //绘制x轴
    private void drawXLabels(Canvas canvas) {
        float x;
        float y;
        for (int i = 0; i < xLabels.size(); ++i) {
            /*
             * 因为一个bar的前后都有空白bar的宽度 所以宽度分为 2*size+1 份，
             * 第i个bar从第 2*i+1 份开始，再加半个bar宽即是柱形的中间
             */
            x = leftMargin + (i * 2 + 1.5f) * barWidth;
            //同理为了美观，y的底部外边距
            y = getHeight() - dp2px(context, 1);
            canvas.drawText(xLabels.get(i), x, y, xTextPaint);
        }
    }

    //绘制y轴label数值
    private void drawYLabels(Canvas canvas) {
        float x, y;
        for (int i = 0; i <= yLabels.size() - 1; ++i) {
            x = leftMargin - dp2px(context, 5);
            // Each label shares its grid line's y, and index 0 labels the baseline. The 4 dp shift
            // lowers the text baseline so the text sits roughly centred on the line.
            y = bottomY - stepY * (i) + dp2px(context, 4);
            canvas.drawText(yLabels.get(i), x, y, yTextPaint);
        }
    }

    //绘制bar
    private void drawBars(Canvas canvas) {
        for (int i = 0; i < xLabels.size(); ++i) {
            // Bar i fills slot 2i+1. With the numbers above, bar 0 covers 234 to 318 px and its
            // label centre, 1.5 slots in at 276 px, lands in the bar's middle.
            float left = leftMargin + (i * 2 + 1) * barWidth;//和x label的绘制关联起来 都是前后需要预留空白
            float right = left + barWidth;//柱的右边距,宽度barWidth
            float bottom = bottomY;//起始bar底部就是x轴 底部坐标值
            // values is read at xLabels positions, so it needs at least as many entries, and each
            // must parse as a float or NumberFormatException is thrown. A value of 50 gives a top
            // of 555 - 231.5 = 323.5.
            float top = bottom - Float.parseFloat(values.get(i)) * scale;//顶部 = 底部 - 数值 * scale
            canvas.drawRect(new RectF(left, top, right, bottom), barPaint);
        }
    }

    private int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 13 dp at density 2.75 is
        // 35.75, which becomes 36.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //y label坐标数值
    private void buildYLabels(List<String> yStart, List<Double> maxs) {
        // Returns without doing anything when either list is empty or their sizes differ.
        if (ValidateUtils.isListEmpty(yStart) || ValidateUtils.isListEmpty(maxs) || yStart.size() != maxs.size())
            return;
        double maxY = Collections.max(maxs);//根据最大值来动态构建y轴刻度
        LogUtils.debug("maxY:" + maxY);
        // A non-positive maximum would give zero or negative steps, so the method stops here.
        if (maxY <= 0) return;
        try {
            List<String> yLabels = new ArrayList<String>();
            // Five equal steps give six labels. A maximum of 230 yields 0, 46, 92, 138, 184 and
            // 230 once rounded to whole numbers.
            double deltaY = maxY / 5;//y是5段。6个刻度 0 deltaY 2*deltaY ... 5*deltaY
            LogUtils.debug("deltaY:" + deltaY);
            for (int i = 0; i <= 5; ++i) {
                final double Y = i * deltaY;
                LogUtils.debug("Y:" + Y + "--roundY:" + NumberUtils.format(Y, 0));
                //四舍五入
                yLabels.add(NumberUtils.format(Y, 0));
            }
            List<String> ds = new ArrayList<String>();
            for (int j = 0; j < maxs.size(); ++j) {
                Double data = maxs.get(j);
                LogUtils.debug("data:" + data);
                ds.add(String.valueOf(data.floatValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
