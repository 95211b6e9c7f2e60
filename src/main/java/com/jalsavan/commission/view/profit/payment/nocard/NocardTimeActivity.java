/*
 * Lets the user pick a start and end date with one shared DatePicker and returns them to the
 * caller as "startTime" and "endTime" strings in yyyy-MM-dd form. Tapping a field marks it
 * selected and, if it is empty, fills it from the picker. The isStartSelected flag then routes
 * later picker changes into that field. The clear action empties both fields, hides the picker and
 * resets it to today. On confirm, a missing end is filled from the other, the pair is put in
 * order, and a range whose DateUtils day count exceeds 30 is refused with a toast.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 小微通选择日期
 */

public class NocardTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView startText;
    private TextView endText;
    private ImageView startLine;
    private ImageView endLine;

    private DatePicker datePicker;
    private TextView cancelText;
    private TextView okText;

    private RelativeLayout clearLayout;

    /**
     * Tells the picker's date listener which text field to write; taps on the start and end fields
     * flip it.
     */
    private boolean isStartSelected = true;//是否是开始日期选中

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_time;
    }

    @Override
    protected void initView() {
        setStatusBarColor(
                ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white),
                true
        );

        cancelText = findViewById(R.id.txt_cancel);
        okText = findViewById(R.id.txt_ok);

        clearLayout = findViewById(R.id.rLayout_del_way_day);

        startText = findViewById(R.id.txt_way_day_start);
        endText = findViewById(R.id.txt_way_day_end);
        startLine = findViewById(R.id.img_line_way_day_start);
        endLine = findViewById(R.id.img_line_way_day_end);

        datePicker = findViewById(R.id.datePicker_way_day);
    }

    @Override
    protected void initData() {
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        clearLayout.setOnClickListener(this);

        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The picker is set up before the click below, so the start field is filled from today's
        // date.
        initDatePicker();

        // Goes through the click handler. This makes the start field active, shows the picker and
        // fills the start text, since the field starts out empty.
        startText.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                finish();
                break;
            case R.id.txt_ok:
                confirmSelection();
                break;
            case R.id.rLayout_del_way_day:
                // Both fields are emptied, so a confirm right after returns two empty strings.
                startText.setText("");
                endText.setText("");
                startLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_separation_line_gray));
                endLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_separation_line_gray));
                datePicker.setVisibility(View.GONE);

                // Re-inits the picker to today and attaches the date listener again.
                resetDatePicker();
                break;
            case R.id.txt_way_day_start:
                startText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
                endText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                startLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_theme_blue));
                endLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_separation_line_gray));
                datePicker.setVisibility(View.VISIBLE);

                isStartSelected = true;

                // A date already chosen is kept; only an empty field takes the picker's current
                // date.
                if ("".equals(startText.getText().toString())) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    // DatePicker months are zero-based, so month 2 becomes "03". Single-digit
                    // months and days get a leading zero, e.g. day 5 gives "05".
                    String monthStr = String.valueOf(month + 1);
                    monthStr = month + 1 < 10 ? "0" + monthStr : monthStr;
                    String dateStr = String.valueOf(day);
                    dateStr = day < 10 ? "0" + dateStr : dateStr;
                    startText.setText(year + "-" + monthStr + "-" + dateStr);
                }
                break;
            case R.id.txt_way_day_end:
                startText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
                endText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
                startLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_separation_line_gray));
                endLine.setBackgroundColor(ContextCompat.getColor(this, R.color.common_theme_blue));
                datePicker.setVisibility(View.VISIBLE);

                isStartSelected = false;

                // Same fill rule as the start field: only an empty field takes the picker's date.
                if ("".equals(endText.getText().toString())) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    String monthStr = String.valueOf(month + 1);
                    monthStr = month + 1 < 10 ? "0" + monthStr : monthStr;
                    String dateStr = String.valueOf(day);
                    dateStr = day < 10 ? "0" + dateStr : dateStr;

                    endText.setText(year + "-" + monthStr + "-" + dateStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化DatePicker
     */
    private void initDatePicker() {
        setDividerStyle(datePicker);

        // Caps the picker at the current time, so neither field can be set to a future day.
        datePicker.setMaxDate(System.currentTimeMillis());

        resetDatePicker();
    }

    /**
     * 重新初始化DatePicker
     */
    private void resetDatePicker() {
        // Today's year, month and day become the picker's starting date.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthStr = String.valueOf(monthOfYear + 1);
                        monthStr = monthOfYear + 1 < 10 ? "0" + monthStr : monthStr;
                        String dayStr = String.valueOf(dayOfMonth);
                        dayStr = dayOfMonth < 10 ? "0" + dayStr : dayStr;

                        if (isStartSelected) {
                            startText.setText(year + "-" + monthStr + "-" + dayStr);
                        } else {
                            endText.setText(year + "-" + monthStr + "-" + dayStr);
                        }
                    }
                });
    }

    /**
     * 设置DatePicker样式
     *
     * @param datePicker 要设置分割线样式的DatePicker
     */
    private void setDividerStyle(DatePicker datePicker) {
        // Walks the picker's view tree. It expects the first child to be a LinearLayout whose own
        // first child holds the spinner columns, each a NumberPicker; a different tree fails on
        // these casts.
        LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // The divider drawable and its height are private NumberPicker fields, so they are
            // found by name and set through reflection.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field f : pickerFields) {
                if (f.getName().equals("mSelectionDivider")) {
                    f.setAccessible(true);
                    try {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e4e4e4"));
                        f.set(picker, colorDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (f.getName().equals("mSelectionDividerHeight")) {
                    f.setAccessible(true);
                    try {
                        f.set(picker, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        final String startTime, endTime;
        startTime = startText.getText().toString();
        endTime = endText.getText().toString();

        // Outcomes: with only a start, the start is returned for both ends; with only an end, the
        // end is returned for both; with both filled, a start later than the end is swapped.
        if ("".equals(startTime) && "".equals(endTime)) {//开始日期、结束日期都未选择
            returnResult("", "");
        } else if ("".equals(endTime)) {//未选择结束日期
            returnResult(startTime, startTime);
        } else if ("".equals(startTime)) {//未选择开始时间
            returnResult(endTime, endTime);
        } else {//选择了开始日期且选择了结束日期
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date startDate = DateUtils.parse(formatter, startTime);
            Date endDate = DateUtils.parse(formatter, endTime);
            // Equal dates count as in order, since after returns false for them.
            if (startDate.after(endDate)) {//交换开始日期和结束日期
                returnResult(endTime, startTime);
            } else {
                returnResult(startTime, endTime);
            }
        }
    }

    /**
     * 返回时间选择结果
     *
     * @param start 开始日期
     * @param end   结束日期
     */
    private void returnResult(String start, String end) {
        // The span check is skipped only when both strings are empty, which is the cleared case.
        if (!("".equals(start) && "".equals(end))) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            int interval = DateUtils.daysBetween(
                    DateUtils.parse(formatter, start),
                    DateUtils.parse(formatter, end));
            LogUtils.info("间隔天数：" + interval);

            // A DateUtils count over 30 refuses the range: a toast shows and the activity stays
            // open with no result set.
            if (interval > 30) {
                ToastUtils.showLong(this, "时间跨度不超过30天");
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("startTime", start);
        bundle.putString("endTime", end);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The caller gets RESULT_OK with both extras, which are empty strings when no date was
        // chosen.
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
