/*
 * Replacement of Android-PickerView 3.x's TimePickerView, written from its callers here: the real-named
 * form of the time picker c_2, with its Builder (setType, setLabel, build besides the obfuscated setters)
 * and OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.Date;

public class TimePickerView extends c_2 {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends c_2.a_2 {

        public Builder(Context context, final OnTimeSelectListener listener) {
            super(context, new c_2.b() {
                @Override
                public void a(Date date, View v) {
                    listener.onTimeSelect(date, v);
                }
            });
        }

        public void setType(boolean[] type) {
            a(type);
        }

        public void setLabel(String... labels) {
            a(labels);
        }

        @Override
        public TimePickerView a() {
            return new TimePickerView(this);
        }

        public TimePickerView build() {
            return a();
        }
    }

    TimePickerView(c_2.a_2 builder) {
        super(builder);
    }
}
