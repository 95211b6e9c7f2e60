/*
 * Replacement of Android-PickerView 3.x's OptionsPickerView, written from its callers here: a dialog
 * with one wheel over the items given to setPicker (an item's text is its getPickerViewText() when it
 * is an IPickerViewData). Confirm hands the chosen index to the listener as options1 (options2 and options3 are 0).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Sizes are in sp.
     */
    public static class Builder {
        final Context context;
        final OnOptionsSelectListener listener;
        int barTextSize = 17;
        int wheelTextSize = 18;
        int buttonColor = 0xFF1E88E5;
        int barColor = 0xFFF5F5F5;
        int wheelColor = 0xFFFFFFFF;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text size of the title bar: its buttons. */
        public void setTitleSize(int size) {
            barTextSize = size;
        }

        /** Text size of the wheel. */
        public void setContentSize(int size) {
            wheelTextSize = size;
        }

        /** Colour of the confirm text; the cancel text takes it too. */
        public void setSubmitColor(int color) {
            buttonColor = color;
        }

        public void setTitleBgColor(int color) {
            barColor = color;
        }

        /** Background of the wheel. */
        public void setBgColor(int color) {
            wheelColor = color;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView<Object>(this);
        }
    }

    private final Builder builder;
    private List<T> items;
    private PickerDialog picker;
    private NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> items) {
        this.items = items;
        if (wheel != null) {
            fill();
        }
    }

    public void show() {
        if (picker == null) {
            picker = new PickerDialog(builder.context, "", builder.barTextSize, builder.wheelTextSize,
                    builder.buttonColor, builder.barColor, builder.wheelColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
            });
            wheel = picker.addWheel(null);
            fill();
        }
        picker.dialog.show();
    }

    private void fill() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }
}
