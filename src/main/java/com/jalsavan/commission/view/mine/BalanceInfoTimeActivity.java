/*
 * Lets the user choose a date filter, either one whole month or a start and end day, and hands it
 * back to the calling screen as "startTime" and "endTime" strings. The view fields are assigned in
 * initView and the later setup methods and onClick use them, so initView has to run first. onClick
 * switches between the month and day modes and chooses which text a picker edits. The picker
 * listeners write formatted dates into the text views, and submit reads those texts back. Two
 * flags carry the shared state: monthSelected picks what submit returns, and startSelected picks
 * which day text the shared day picker writes into.
 */
package com.jalsavan.commission.view.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * description : 筛选活动
 */
public class BalanceInfoTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView cancelButton;//取消按钮

    private TextView confirmButton;//确认按钮

    private RelativeLayout monthLayout;//月份筛选按钮

    private RelativeLayout dayLayout;//天筛选按钮

    private RelativeLayout deleteMonthLayout;//删除所选月份布局

    private RelativeLayout deleteDayLayout;//删除所选天布局

    private ImageView monthArrow;//月份筛选小箭头

    private ImageView dayArrow;//天筛选小箭头

    private DatePicker monthPicker;//月份数据选择框

    private DatePicker dayPicker;//天数据选择框

    private TextView monthText;//所选月份

    private TextView startDayText;//开始时间

    private TextView endDayText;//结束时间

    private ImageView monthLine;//月份下面的横线

    private ImageView startDayLine;//开始时间下面的横线

    private ImageView endDayLine;//结束时间下面的横线

    private LinearLayout monthModelLayout;//按月筛选模块布局

    private LinearLayout dayModelLayout;//按天筛选模块布局

    /**
     * Read only by submit. It starts as true, so the month branch is used until the day layout is
     * clicked.
     */
    private boolean monthSelected = true;//当前是否为按月筛选  true：按月   false：按天
    /**
     * Read by the day picker's change listener, which writes into the start text when this is true
     * and into the end text otherwise.
     */
    private boolean startSelected = true;//当前是否选择开始时间

    @Override
    protected int getLayoutId() {
        // The casts in initView must match the view types declared in this layout, or they throw
        // ClassCastException.
        return R.layout.activity_balance_info_time;
    }

    @Override
    protected void initView() {
        //设置状态栏的颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        cancelButton = (TextView) findViewById(R.id.txt_cancel);
        confirmButton = (TextView) findViewById(R.id.txt_ok);
        monthLayout = (RelativeLayout) findViewById(R.id.rLayout_way_month);
        dayLayout = (RelativeLayout) findViewById(R.id.rLayout_way_day);
        deleteMonthLayout = (RelativeLayout) findViewById(R.id.rLayout_del_way_month);
        deleteDayLayout = (RelativeLayout) findViewById(R.id.rLayout_del_way_day);
        monthArrow = (ImageView) findViewById(R.id.img_way_month_arro);
        dayArrow = (ImageView) findViewById(R.id.img_way_day_arro);
        monthText = (TextView) findViewById(R.id.txt_way_month);
        startDayText = (TextView) findViewById(R.id.txt_way_day_start);
        endDayText = (TextView) findViewById(R.id.txt_way_day_end);
        monthLine = (ImageView) findViewById(R.id.img_line_way_month);
        startDayLine = (ImageView) findViewById(R.id.img_line_way_day_start);
        endDayLine = (ImageView) findViewById(R.id.img_line_way_day_end);
        monthModelLayout = (LinearLayout) findViewById(R.id.lLayout_model_way_month);
        dayModelLayout = (LinearLayout) findViewById(R.id.lLayout_model_way_day);
        monthPicker = (DatePicker) findViewById(R.id.datePicker_way_month);
        dayPicker = (DatePicker) findViewById(R.id.datePicker_way_day);
    }

    /**
     * All nine clickable views send their clicks to this activity's onClick, which tells them
     * apart by view id.
     */
    @Override
    protected void initData() {
        //取消按钮
        cancelButton.setOnClickListener(this);
        //确认按钮
        confirmButton.setOnClickListener(this);
        //月份布局
        monthLayout.setOnClickListener(this);
        //天布局
        dayLayout.setOnClickListener(this);
        //删除月份布局的选择内容
        deleteMonthLayout.setOnClickListener(this);
        //删除天布局的选择内容
        deleteDayLayout.setOnClickListener(this);
        //所选月份
        monthText.setOnClickListener(this);
        //开始时间
        startDayText.setOnClickListener(this);
        //结束时间
        endDayText.setOnClickListener(this);
    }

    /**
     * initPickers must run before the simulated clicks, because those click handlers read the
     * pickers' current year, month and day to fill the empty texts. After this, the month text
     * holds the current year-month and the start-day text holds today's date.
     */
    @Override
    protected void initOther() {
        //初始化时间选择器
        initPickers();
        //默认选中月份
        monthText.performClick();
        //开始时间
        startDayText.performClick();
    }

    @Override
    public void onClick(View v) {
        // Each case either ends the screen (cancel, confirm), switches filter mode, clears one
        // mode's values, or marks which text the matching picker edits.
        switch (v.getId()) {
            //取消
            case R.id.txt_cancel:
                finish();
                break;
            //确定
            case R.id.txt_ok:
                submit();
                break;
            //按月份
            case R.id.rLayout_way_month:
                //切换选中背景
                monthLayout.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_checked);
                dayLayout.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_normal);
                //显示或隐藏不同方式布局里面的删除键还有向下箭头
                monthArrow.setVisibility(View.VISIBLE);
                dayArrow.setVisibility(View.GONE);
                // Only the visible mode's delete button and module are shown. The hidden mode
                // keeps its texts, but submit ignores them because of the flag set below.
                deleteMonthLayout.setVisibility(View.VISIBLE);
                deleteDayLayout.setVisibility(View.GONE);
                monthModelLayout.setVisibility(View.VISIBLE);
                dayModelLayout.setVisibility(View.GONE);
                //按月份来搜索
                monthSelected = true;
                break;
            //按天
            case R.id.rLayout_way_day:
                //切换选中背景
                monthLayout.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_normal);
                dayLayout.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_checked);
                //显示或隐藏不同方式布局里面的删除键还有向下箭头
                monthArrow.setVisibility(View.GONE);
                dayArrow.setVisibility(View.VISIBLE);
                deleteMonthLayout.setVisibility(View.GONE);
                deleteDayLayout.setVisibility(View.VISIBLE);
                monthModelLayout.setVisibility(View.GONE);
                dayModelLayout.setVisibility(View.VISIBLE);
                //按天来搜索
                monthSelected = false;
                break;
            //删除所选月份
            case R.id.rLayout_del_way_month:
                //清空内容
                monthText.setText("");
                //横线颜色灰色
                monthLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_separation_line_gray));
                //隐藏数据选择
                monthPicker.setVisibility(View.GONE);
                //月份选择重置
                initMonthPicker();
                // The picker is reset to the current date, so the month text, now empty, is filled
                // again with the current month the next time it is tapped.
                break;
            //删除所选日期
            case R.id.rLayout_del_way_day:
                //内容清空
                startDayText.setText("");
                // With both texts empty, a confirm in day mode returns two empty strings.
                endDayText.setText("");
                //横线全都变为灰色
                startDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_separation_line_gray));
                endDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_separation_line_gray));
                //隐藏选择器
                dayPicker.setVisibility(View.GONE);
                //天选择重置
                initDayPicker();
                // The shared day picker goes back to the current date, and both texts are empty,
                // so tapping either one fills it with that date.
                break;
            //所选中的月   用户所选月份的下面有一条线标识横线
            case R.id.txt_way_month:
                //把当前横线颜色变为蓝色
                monthLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_theme_blue));
                //显示出日期选择器
                monthPicker.setVisibility(View.VISIBLE);
                //如果进入到此界面，显示为当前日期
                if ("".equals(monthText.getText().toString())) {
                    // getMonth is zero-based, so the value is shifted and zero-padded: index 2
                    // becomes "03" and index 11 becomes "12".
                    int year = monthPicker.getYear();
                    int month = monthPicker.getMonth();
                    String finalmonth = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf((month + 1));
                    monthText.setText(year + "-" + finalmonth);
                }
                break;
            //所选中的开始时间   用户所选开始时间的下面有一条线标识横线
            case R.id.txt_way_day_start:
                //把当前横线颜色变为蓝色
                startDayText.setTextColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_theme_blue));
                // The blue text and underline show which of the two fields the shared day picker
                // is editing.
                endDayText.setTextColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_text_black));
                startDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_theme_blue));
                endDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_separation_line_gray));
                //显示出日期选择器
                dayPicker.setVisibility(View.VISIBLE);
                // The picker listener now writes into the start text.
                startSelected = true;
                //如果进入到此界面，显示为当前日期
                if ("".equals(startDayText.getText().toString())) {
                    // This reads the shared picker's current value. If the end date was changed
                    // first, the start field starts from that date rather than from the current
                    // date.
                    int year = dayPicker.getYear();
                    int month = dayPicker.getMonth();
                    int day = dayPicker.getDayOfMonth();
                    String finalmonth = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf((month + 1));
                    // Day numbers below 10 are padded, so 5 becomes "05" and the text stays in
                    // yyyy-MM-dd form, the form submit parses.
                    String finalday = day < 10 ? "0" + day : String.valueOf(day);
                    startDayText.setText(year + "-" + finalmonth + "-" + finalday);
                }
                break;
            //所选中的结束时间   用户所选结束时间的下面有一条线标识横线
            case R.id.txt_way_day_end:
                //把当前横线颜色变为蓝色
                startDayText.setTextColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_text_black));
                endDayText.setTextColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_theme_blue));
                startDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_separation_line_gray));
                endDayLine.setBackgroundColor(ContextCompat.getColor(BalanceInfoTimeActivity.this, R.color.common_theme_blue));
                //显示出日期选择器
                dayPicker.setVisibility(View.VISIBLE);
                // The picker listener now writes into the end text.
                startSelected = false;
                //如果进入到此界面，显示为当前日期
                if ("".equals(endDayText.getText().toString())) {
                    // Same fill-on-empty rule as for the start text, using whatever date the
                    // shared picker currently shows.
                    int year = dayPicker.getYear();
                    int month = dayPicker.getMonth();
                    int day = dayPicker.getDayOfMonth();
                    String finalmonth = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf((month + 1));
                    String finalday = day < 10 ? "0" + day : String.valueOf(day);
                    endDayText.setText(year + "-" + finalmonth + "-" + finalday);
                }
                break;
        }
    }

    //组织控件，初始化时间选择器
    private void initPickers() {
        //给两个选择器设置分割线
        styleDividers(monthPicker);
        // Both pickers get the same divider styling. Only the month picker has its day column
        // hidden.
        styleDividers(dayPicker);
        //隐藏"日"字段
        hideDayField(monthPicker);
        //设置最大时间到当前日期
        monthPicker.setMaxDate(System.currentTimeMillis());
        // The current time is set as the upper limit, so neither picker can scroll past the
        // current date.
        dayPicker.setMaxDate(System.currentTimeMillis());
        // Both pickers start at the current date and get their change listeners here. The delete
        // cases call the same methods again to reset them.
        initMonthPicker();
        initDayPicker();
    }

    //初始化月份选择器并设置当前月份
    private void initMonthPicker() {
        //获取当前日期
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        // The year, month (zero-based) and day of the month are read for the current moment in the
        // device's default time zone.
        int year = cal.get(Calendar.YEAR);
        //tip:月份是从0开始计数的所以要+1 才是当前月份
        int month = cal.get(Calendar.MONTH);
        // init needs a full date even for the month picker. Its day column is hidden, so only the
        // year and month can be seen.
        int day = cal.get(Calendar.DATE);
        //初始显示月份
        monthPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes "yyyy-MM" into the month text, which submit then returns as both ends of
                // the range.
                String finalmonth = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf((month + 1));
                monthText.setText(year + "-" + finalmonth);
            }
        });
    }

    //初始化天选择器并设置当前天
    private void initDayPicker() {
        //获取当前日期
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        int year = cal.get(Calendar.YEAR);
        //tip:月份是从0开始计数的所以要+1 才是当前月份
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        //初始显示日期
        dayPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // The same padding as in onClick, so start and end texts always have the
                // yyyy-MM-dd form.
                String finalmonth = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf((month + 1));
                String finalday = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                // startSelected, set by the start and end click cases, decides which text receives
                // the changed date.
                if (startSelected)
                    startDayText.setText(year + "-" + finalmonth + "-" + finalday);
                else
                    endDayText.setText(year + "-" + finalmonth + "-" + finalday);
            }
        });
    }

    //设置选择器的分割线颜色
    private void styleDividers(DatePicker newPicker) {
        // This expects the spinner-mode layout: the DatePicker's first child is a LinearLayout
        // whose first child holds one NumberPicker per column. The casts throw if the layout is
        // different.
        LinearLayout llFirst = (LinearLayout) newPicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // The private divider fields are found by name among NumberPicker's declared fields.
            // Each set call that fails is only printed, and that picker keeps its default divider.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                //取得mSelectionDivider字段，该字段用于设置分割线
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // A light gray drawable replaces the selection divider of each spinner
                        // column.
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e4e4e4"));
                        pf.set(picker, colorDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    try {
                        // The divider height field is given the int value 2.
                        pf.set(picker, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //DatePicker隐藏天字段兼容android各个release版本
    private void hideDayField(DatePicker datePicker) {
        try {
            // On Lollipop and later, the day column is found by the platform id "day".
            // getIdentifier returns 0 when no such id exists, and that case is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Resources systemResources = Resources.getSystem();
                int dayId = systemResources.getIdentifier("day", "id", "android");
                if (dayId != 0) {
                    View dayPicker = datePicker.findViewById(dayId);
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }
                }

            } else {
                // On older releases, the day spinner is taken from a private field of the picker's
                // runtime class. Two possible field names are checked.
                Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || ("mDayPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is printed, and the month picker then keeps its day column instead
            // of stopping the screen.
            e.printStackTrace();
        }
    }

    //确定按钮数据获取
    private void submit() {
        //按月份来搜索
        if (monthSelected) {
            // Month mode returns the same "yyyy-MM" text as start and end. After a delete this is
            // the empty string.
            String month = monthText.getText().toString();
            returnResult(month, month);
        }
        //按天来搜索
        else {
            String startDay = startDayText.getText().toString();
            String endDay = endDayText.getText().toString();
            //开始结束都没有选择的情况下，返回空的时间
            if ("".equals(startDay) && "".equals(endDay)) {
                returnResult("", "");
            }
            //有选择开始时间但是没有选择结束时间的情况下，只取开始当天
            else if ("".equals(endDay)) {
                // Only one end chosen, so the result is a one-day range on that date.
                returnResult(startDay, startDay);
            }
            //没有选择开始时间但是有选择结束时间的情况下，只取结束当天
            else if ("".equals(startDay)) {
                // Only the end was chosen, so that single day is used for both values.
                returnResult(endDay, endDay);
            }
            //开始时间晚于结束时间时，将两者交换
            else {
                // Both texts were written in yyyy-MM-dd form by this screen, so they are parsed
                // with the same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date startTime = DateUtils.parse(sdf, startDay);
                Date endTime = DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), endDay);
                // If the start is later than the end, the two are swapped, so the caller always
                // gets the earlier day first: a start ending in "-10" and an end ending in "-03"
                // are returned in the order end, start.
                if (startTime.after(endTime)) {
                    returnResult(endDay, startDay);
                } else {
                    returnResult(startDay, endDay);
                }
            }
        }
    }

    /**
     * Sends the pair back under the keys "startTime" and "endTime" with RESULT_OK and closes the
     * screen. The cancel button finishes without setting a result, so the caller gets
     * RESULT_CANCELED, the activity default.
     */
    private void returnResult(String startTime, String endTime) {
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
