// Stand-in for bigkoo Android-PickerView 3.x TimePickerView: year/month(/day) NumberPicker columns
// in an android.app.AlertDialog, starting at now; "确定" reports the date, "取消" just closes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY, YEAR_MONTH }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder b;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    public void show() {
        final Calendar cal = Calendar.getInstance();
        final LinearLayout row = new LinearLayout(b.context);
        final NumberPicker year = column(row, 1900, 2100, cal.get(Calendar.YEAR));
        final NumberPicker month = column(row, 1, 12, cal.get(Calendar.MONTH) + 1);
        final NumberPicker day = b.type == Type.YEAR_MONTH_DAY
                ? column(row, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH)) : null;
        final int startDay = cal.get(Calendar.DAY_OF_MONTH);
        if (day != null) {
            NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    day.setMaxValue(date(cal, year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            year.setOnValueChangedListener(days);
            month.setOnValueChangedListener(days);
        }
        AlertDialog d = new AlertDialog.Builder(b.context).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.listener.onTimeSelect(date(cal, year, month, day != null ? day.getValue() : startDay).getTime(), row);
                    }
                }).setNegativeButton("取消", null).create();
        d.getWindow().setGravity(b.gravity);
        d.show();
    }

    private static NumberPicker column(LinearLayout row, int min, int max, int value) {
        NumberPicker p = new NumberPicker(row.getContext());
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setWrapSelectorWheel(false);
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    // Sets year and month from the columns and the day clamped to that month; other fields stay.
    private static Calendar date(Calendar cal, NumberPicker year, NumberPicker month, int day) {
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year.getValue());
        cal.set(Calendar.MONTH, month.getValue() - 1);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return cal;
    }
}
