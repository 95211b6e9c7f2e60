/*
 * Implements a 3x3 pattern lock whose pattern becomes a string of dot numbers 1 to 9 in the order
 * they were touched. onLayout builds the paths, an offscreen cache bitmap, the paints and, on the
 * first pass only, the nine dots, so it must run before any touch or draw. onTouchEvent updates
 * dot states, the trace path and the selected ids. onDraw paints each dot's circle into the cache
 * once per state, then draws the cache and the connecting path. On finger-up the string goes to
 * the create or check listener, touches are locked, and a handler resets everything one second
 * later.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 手势密码。
 *
 * Usage:
 * <pre>
 * {@code
 * <com.jalsavan.commission.cusview.GesturePswView
 *  android:id="@+id/gesture_psw_view"
 *  android:layout_width="260dp"
 *  app:layout_constraintTop_toBottomOf="@id/guest_cb"
 *  android:layout_height="260dp"/>
 *
 * }
 * </pre>
 */
public class GesturePswView extends View {
    /**
     * Lets lint limit setGestureMode arguments to MODE_CREATE and MODE_CHECK.
     */
    @IntDef({MODE_CREATE, MODE_CHECK})
    @interface GestureMode {
    }

    /** 常规状态 */
    public static final int STATE_NORMAL = 1;
    /** 已选中状态 */
    public static final int STATE_SELECTED = 2;
    /** 错误状态 */
    public static final int STATE_ERROR = 3;
    /** 创建模式 */
    public static final int MODE_CREATE = 0;
    /** 校验模式 */
    public static final int MODE_CHECK = -1;

    /**
     * The nine dots in index order 0 to 8, row by row.
     */
    private ArrayList<GestureDot> dots;//触摸点的集合
    /**
     * Dots hit in the current gesture, in touch order. Only its size is read, to tell on finger-up
     * whether any dot was hit.
     */
    private ArrayList<GestureDot> selectedDots;
    /**
     * 1-based dot numbers in touch order with no repeats; joined, they form the password.
     */
    private ArrayList<Integer> selectedIds;

    /**
     * Dot circles build up here across frames, so each circle is painted only when its state
     * changes.
     */
    private Bitmap cacheBitmap;                //绘制在bitmap上 然后贴到view上
    private Path displayPath, tracePath;       //displayPath == 显示的线路，含跟随手指的线段，tracePath == 已选中各点之间的线路
    private Canvas cacheCanvas;

    private Paint normalPaint, hintPaint, pathPaint, ringPaint, centerPaint, tracePaint; //画笔
    /**
     * Starts in dp and is converted to pixels in place by initDimens.
     */
    private float lineWidth = 2f;//默认 2dp
    private float innerRadius = 10f;
    private float dotRadius = 30f;//小圆点半径
    /** 环宽度 */
    private float ringWidth = 1f;
    private float ringRadius = 29.5f;

    @GestureMode
    private int mode = MODE_CREATE;

    /**
     * Set once the dots exist, so later layout passes keep the same dot objects and their states.
     */
    private boolean dotsInitialized;      //第一次绘制还是二次绘制的标识
    private boolean locked;               //绘制锁 (手势结束后到重置前不响应触摸)
    private boolean isTouching;           //touch标识
    /**
     * lastX/lastY is the centre of the latest selected dot, where the next segment starts.
     * viewWidth/viewHeight come from onMeasure and size the cache bitmap.
     */
    private int lastX, lastY, viewWidth, viewHeight;


    /** 常规点的颜色 */
    private int normalColor = Color.parseColor("#4c458cf8");
    /** 已选中点的颜色 */
    private int ringColor = Color.parseColor("#4c458cf8");
    /** 线条颜色 */
    private int pathColor = Color.parseColor("#458cf8");
    /** 错误点的颜色 */
    private int errorRingColor = Color.parseColor("#4cf2364f");
    /** 错误点的颜色 */
    private int errorColor = Color.parseColor("#f2364f");

    //创建模式监听
    public interface GestureCreateListener {
        void onCreate(String psw);
    }

    //检查模式监听
    public interface GestureCheckListener {
        /**
         * Its result decides whether onMatch or onMismatch is called in check mode.
         */
        boolean isMatch(String psw);

        void onMatch();

        void onMismatch();

    }

    private GestureCreateListener createListener;
    private GestureCheckListener checkListener;

    /**
     * Built with a callback, so it runs on the looper of the thread that constructs the view. Any
     * message clears the gesture and redraws.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            reset();
            invalidate();
            return true;
        }
    });

    public GesturePswView(Context context) {
        super(context);
        dots = new ArrayList<>();
        selectedDots = new ArrayList<>();
        selectedIds = new ArrayList<>();
        initDimens(context);
    }

    public GesturePswView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dots = new ArrayList<>();
        selectedDots = new ArrayList<>();
        selectedIds = new ArrayList<>();
        initDimens(context);
    }

    public GesturePswView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dots = new ArrayList<>();
        selectedDots = new ArrayList<>();
        selectedIds = new ArrayList<>();
        initDimens(context);
    }

    private void initDimens(Context context) {
        // Runs once per constructor. The fields start as dp, so converting a second time would
        // scale them twice.
        lineWidth = dpToPx(context, lineWidth);
        innerRadius = dpToPx(context, innerRadius);
        dotRadius = dpToPx(context, dotRadius);
        ringWidth = dpToPx(context, ringWidth);
        ringRadius = dpToPx(context, ringRadius);
    }

    private float dpToPx(Context context, float dp) {
        // Keeps the fractional pixel instead of rounding, e.g. 29.5 dp at density 2 is 59 px.
        return context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {//绘制锁 true == 不能进来
            return true;
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // Looked up for every action. Null means the finger is not within dotRadius of an
        // unselected dot.
        GestureDot dot = findDotAt(touchX, touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //...第一次点
                // A gesture starts only if the first touch lands on a dot. Otherwise isTouching
                // stays false and later moves are ignored.
                if (dot != null) {
                    lastX = dot.x;
                    lastY = dot.y;
                    dot.state = STATE_SELECTED;
                    selectedDots.add(dot);
                    tracePath.moveTo(lastX, lastY);
                    addSelectedId(dot.index + 1);
                    isTouching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE: //....两点间点
                if (isTouching) {
                    // Rebuilt on each move as the fixed trace plus a rubber-band segment from the
                    // last dot to the finger.
                    displayPath.reset();
                    displayPath.addPath(tracePath);
                    displayPath.moveTo(lastX, lastY);
                    displayPath.lineTo(touchX, touchY);
                    // Only dots the finger passes within dotRadius of are added. A dot lying
                    // between two selected dots is not filled in.
                    addDot(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                if (selectedDots.size() > 0) {
                    displayPath.reset();
                    // Dropping the rubber-band segment leaves only the lines between selected
                    // dots.
                    displayPath.addPath(tracePath);

                    StringBuilder sb = new StringBuilder();//密码
                    // Touching the top-left, centre and bottom-right dots gives ids 1, 5 and 9 and
                    // the password "159".
                    for (Integer selectedId : selectedIds) {
                        sb.append(selectedId);
                    }

                    // The mode is read here, so a setGestureMode call takes effect from the next
                    // finger-up.
                    if (mode == MODE_CREATE) {//创建模式
                        if (createListener != null)
                            createListener.onCreate(sb.toString());
                    } else if (mode == MODE_CHECK) {//验证模式
                        if (checkListener != null) {
                            if (checkListener.isMatch(sb.toString()))
                                checkListener.onMatch();
                            else
                                checkListener.onMismatch();
                        }
                    }
                    // Set after the listeners return, and touches are refused until the delayed
                    // reset clears it. A gesture that hit no dot is neither reported nor locked.
                    locked = true;
                    // After 1000 ms a message goes to the handler, whose callback does the reset
                    // and redraw.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);//延时重置
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
        invalidate();//重绘
        return true;
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dots.size(); i++) {
            GestureDot dot = dots.get(i);
            switch (dot.state) {
                case STATE_NORMAL://常规状态
                    // The drawn flags stop the same circle being repainted every frame. reset and
                    // onLayout clear them so circles are drawn again into a cleared or new bitmap.
                    if (!dot.drawnNormal) {
                        cacheCanvas.drawCircle(dot.x, dot.y, dotRadius, normalPaint);
                        dot.drawnNormal = true;
                    }
                    break;
                case STATE_SELECTED://选中
                    if (!dot.drawnSelected) {
                        // Painted over the normal circle already in the cache, since the cache is
                        // not cleared on selection.
                        cacheCanvas.drawCircle(dot.x, dot.y, ringRadius, ringPaint);//外环
                        cacheCanvas.drawCircle(dot.x, dot.y, innerRadius, centerPaint);//内部实心圆
                        dot.drawnSelected = true;
                    }
                    break;
                case STATE_ERROR://错误点
                    break;
                default:
                    break;
            }
        }
        // The cache is copied after the dots have been drawn into it, so new ones show at once.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        // The path goes on the view canvas, not the cache, because it changes on every move.
        canvas.drawPath(displayPath, pathPaint);//各点之间的连线
    }

    private synchronized void addDot(GestureDot dot) {
        // Null or already-selected dots are skipped, so each dot joins the pattern at most once.
        if (dot == null || (dot != null && dot.state == STATE_SELECTED)) return;
        dot.state = STATE_SELECTED;
        selectedDots.add(dot);
        lastX = dot.x;
        lastY = dot.y;
        // ACTION_DOWN already did moveTo at the first dot, so this adds a segment from the
        // previous dot.
        tracePath.lineTo(lastX, lastY);//连接到新选中的点
        addSelectedId(dot.index + 1);
    }

    //重置
    private void reset() {
        // Clears the lock, paths, selections, dot states and drawn flags, so the next onDraw
        // repaints all nine dots in normal style on a cleared cache.
        locked = false;
        isTouching = false;
        displayPath.reset();
        tracePath.reset();
        selectedDots.clear();
        selectedIds.clear();
        for (GestureDot dot : dots) {//重置各点状态和是否绘制
            dot.state = STATE_NORMAL;
            dot.drawnNormal = false;
            dot.drawnSelected = false;
        }
        pathPaint.setColor(pathColor);
        ringPaint.setColor(ringColor);
        centerPaint.setColor(pathColor);
        clearCanvas();//清除
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    //布局
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass, so the paths, cache bitmap and paints are recreated each
        // time. createBitmap throws IllegalArgumentException if either measured size is zero.
        displayPath = new Path();
        tracePath = new Path();

        //创建画布
        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        /**
         *public final static Bitmap.Config ALPHA_8  表示每个像素点占用1byte内存，8位的alpha位图
         public final static Bitmap.Config RGB_565 表示每个像素点占用2byte内存，16位的RGB位图
         public final static Bitmap.Config ARGB_4444 表示每个像素点占用2byte内存，16位的ARGB位图
         public final static Bitmap.Config ARGB_8888  表示每个像素点占用4byte内存，32位的ARGB位图 */
        cacheCanvas = new Canvas(cacheBitmap);
        //抗锯齿 + 位图过滤
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //设置笔刷（Path）
        pathPaint = new Paint();
        pathPaint.setColor(pathColor); //颜色
        pathPaint.setDither(true); //抖动
        pathPaint.setAntiAlias(true); //抗锯齿
        pathPaint.setStyle(Paint.Style.STROKE);//样式 空心
        pathPaint.setStrokeCap(Paint.Cap.ROUND);//折角，【圆角】
        pathPaint.setStrokeJoin(Paint.Join.ROUND);//折点【圆折点】
        pathPaint.setStrokeWidth(lineWidth); //宽

        //设置笔刷（Normal）
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(ringWidth);
        normalPaint.setColor(normalColor);

        //RING
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true); //抗锯齿
        ringPaint.setDither(true);//抖动
        ringPaint.setColor(ringColor);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setColor(pathColor);

        // A 780 px wide view gives colWidth 130, putting the columns at 130, 390 and 650 px.
        int colWidth = viewWidth / 6, rowHeight = viewHeight / 6;//3x3 的点分别位于宽高的 1/6、3/6、5/6 处
        if (!dotsInitialized) {
            for (int i = 0; i < 9; i++) {
                // i % 3 picks the column and i / 3 the row, so index 5 is column 2, row 1.
                int xPosition = (i % 3 + 1) * 2 * colWidth - colWidth, yPosition = (i / 3 + 1) * 2 * rowHeight - rowHeight;
                GestureDot dot = new GestureDot(i, xPosition, yPosition, STATE_NORMAL, false, false);
                dots.add(dot);
            }
            dotsInitialized = true;
        } else {
            // Later passes keep positions and states but clear the drawn flags, because the new
            // cache bitmap is empty.
            for (GestureDot dot : dots) {
                dot.drawnNormal = false;
                dot.drawnSelected = false;
            }
        }
    }

    //清空缓存画布
    private void clearCanvas() {
        Paint paint = new Paint();
        //设置CLEAR模式清空画布
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR sets every pixel of the cache to transparent.
        cacheCanvas.drawPaint(paint);
        //绘制模式在恢复回来
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        displayPath.reset();
        tracePath.reset();
    }

    /**
     * 查找触摸位置所在的未选中点
     */
    private GestureDot findDotAt(int touchX, int touchY) {
        GestureDot dot;
        for (int i = 0; i < dots.size(); i++) {
            dot = dots.get(i);
            int distance = (touchX - dot.x) * (touchX - dot.x) + (touchY - dot.y) * (touchY - dot.y);
            // Squared distances are compared so no square root is needed. The first unselected dot
            // within dotRadius is returned.
            if (distance <= dotRadius * dotRadius && dot.state != STATE_SELECTED) {
                return dot;
            }
        }
        return null;
    }

    private boolean containsId(int id) {
        for (Integer selId : selectedIds) {
            if (id == selId) {
                return true;
            }
        }
        return false;
    }

    private void addSelectedId(Integer id) {
        if (!containsId(id)) {
            selectedIds.add(id);
        }
    }

    public void setOnGestureCreateListener(GestureCreateListener listener) {
        this.createListener = listener;
    }

    public void setOnGestureCheckListener(GestureCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * 创建模式或校验模式
     */
    public void setGestureMode(@GestureMode int mode) {
        this.mode = mode;
    }

    /**
     * State for one dot: index 0 to 8, centre pixel coordinates, current state, and whether its
     * circle is already in the cache.
     */
    private class GestureDot {
        int index;// 点序号 0 - 8
        int x;
        int y;
        int state;
        boolean drawnNormal = false;//是否绘制了常规点的底
        boolean drawnSelected = false;//是否绘制了选中点的底

        private GestureDot(int index, int x, int y, int state, boolean drawnNormal, boolean drawnSelected) {
            this.index = index;
            this.x = x;
            this.y = y;
            this.state = state;
            this.drawnNormal = drawnNormal;
            this.drawnSelected = drawnSelected;
        }
    }
}
