/*
 * Replacement of Android-PickerView 3.x's TimePickerView, written from its callers here: a dialog
 * with one wheel for each field the type shows (year, month, day, hour, minute, second), starting at
 * the current time. Confirm hands the chosen date to the listener; fields not shown are the year's
 * first month, the month's first day, 00:00:00.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Sizes are in sp.
     */
    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        int barTextSize = 17;
        int wheelTextSize = 18;
        String title = "";
        int buttonColor = 0xFF1E88E5;
        int barColor = 0xFFF5F5F5;
        int wheelColor = 0xFFFFFFFF;
        boolean[] type = {true, true, true, true, true, true};
        String[] labels = {"", "", "", "", "", ""};
        boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text size of the title bar: its title and buttons. */
        public void setTitleSize(int size) {
            barTextSize = size;
        }

        /** Text size of the wheels. */
        public void setContentSize(int size) {
            wheelTextSize = size;
        }

        public void setTitleText(String title) {
            this.title = title;
        }

        /** Colour of the confirm text; the cancel text takes it too. */
        public void setSubmitColor(int color) {
            buttonColor = color;
        }

        public void setTitleBgColor(int color) {
            barColor = color;
        }

        /** Background of the wheels. */
        public void setBgColor(int color) {
            wheelColor = color;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public void setType(boolean[] type) {
            this.type = type;
        }

        /** The unit shown with each of the six fields. */
        public void setLabel(String... labels) {
            this.labels = labels;
        }

        /** true: each wheel's label stands once beside it; false: every value carries it. */
        public void isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Builder builder;
    private PickerDialog picker;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (picker == null) {
            build();
        }
        picker.dialog.show();
    }

    private String label(int field) {
        return field < builder.labels.length ? builder.labels[field] : "";
    }

    private void build() {
        picker = new PickerDialog(builder.context, builder.title, builder.barTextSize, builder.wheelTextSize,
                builder.buttonColor, builder.barColor, builder.wheelColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onTimeSelect(selectedDate(), v);
            }
        });
        Calendar now = Calendar.getInstance();
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int field = 0; field < 6; field++) {
            if (field < builder.type.length && builder.type[field]) {
                NumberPicker wheel = picker.addWheel(builder.centerLabel ? label(field) : null);
                PickerDialog.setRange(wheel, MIN[field], MAX[field], builder.centerLabel ? null : label(field));
                wheel.setWrapSelectorWheel(false);
                wheels[field] = wheel;
            }
        }
        if (wheels[2] != null) {
            NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            };
            if (wheels[0] != null) {
                wheels[0].setOnValueChangedListener(monthChange);
            }
            if (wheels[1] != null) {
                wheels[1].setOnValueChangedListener(monthChange);
            }
        }
        for (int field = 0; field < 6; field++) {
            if (wheels[field] != null) {
                wheels[field].setValue(values[field]);
            }
        }
        if (wheels[2] != null) {
            updateDays();
        }
    }

    /**
     * Keeps the day wheel within the chosen month.
     */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(value(0), value(1) - 1, 1);
        int day = wheels[2].getValue();
        int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        PickerDialog.setRange(wheels[2], 1, max, builder.centerLabel ? null : label(2));
        wheels[2].setValue(Math.min(day, max));
    }

    private int value(int field) {
        if (wheels[field] != null) {
            return wheels[field].getValue();
        }
        return field == 0 ? Calendar.getInstance().get(Calendar.YEAR) : MIN[field];
    }

    private Date selectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        return calendar.getTime();
    }
}
