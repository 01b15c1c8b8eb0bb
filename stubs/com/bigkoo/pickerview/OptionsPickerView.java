// Stand-in for bigkoo Android-PickerView 3.x OptionsPickerView: one to three linked NumberPicker
// columns in an android.app.AlertDialog; "确定" reports the selected indices, "取消" just closes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private boolean dialog, outSide = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            dialog = isDialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSide = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder b;
    private List o1, o2, o3;
    private NumberPicker[] cols;

    private OptionsPickerView(Builder b) {
        this.b = b;
    }

    public void setPicker(List options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List options1, List options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List options1, List options2, List options3) {
        o1 = options1;
        o2 = options2;
        o3 = options3;
    }

    public void show() {
        final LinearLayout row = new LinearLayout(b.context);
        cols = new NumberPicker[o3 != null ? 3 : o2 != null ? 2 : 1];
        for (int i = 0; i < cols.length; i++) {
            final int c = i;
            cols[i] = new NumberPicker(b.context) {
                @Override
                public void setValue(int value) {
                    super.setValue(value);
                    link(c);
                }
            };
            cols[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            cols[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    link(c);
                }
            });
            row.addView(cols[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0, o1);
        AlertDialog d = new AlertDialog.Builder(b.context).setTitle(b.title).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.listener.onOptionsSelect(value(0), value(1), value(2), row);
                    }
                }).setNegativeButton("取消", null).create();
        d.setCanceledOnTouchOutside(b.outSide);
        if (!b.dialog) d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }

    private int value(int i) {
        return i < cols.length ? cols[i].getValue() : 0;
    }

    // Refills the column after column i from the nested lists, following the current selection.
    private void link(int i) {
        if (i + 1 < cols.length && cols[i + 1] != null) {
            fill(i + 1, i == 0 ? at(o2, value(0)) : at(at(o3, value(0)), value(1)));
        }
    }

    private static List at(List list, int i) {
        return list != null && i < list.size() ? (List) list.get(i) : Collections.emptyList();
    }

    private void fill(int i, List items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        // Each row shows String.valueOf of its item. bigkoo's wheel shows getPickerViewText() for
        // items that implement its IPickerViewData and toString() for the rest, so such items read
        // differently here.
        for (int k = 0; k < items.size(); k++) names[k] = String.valueOf(items.get(k));
        NumberPicker p = cols[i];
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setWrapSelectorWheel(false);
        p.setValue(0);
    }
}
