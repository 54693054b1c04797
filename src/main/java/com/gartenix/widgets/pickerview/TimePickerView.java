/*
 * Builds a bottom Dialog with one NumberPicker per field switched on in Builder.type; "确定" hands
 * the combined date to the listener. The constructor resolves the range, falling back to a wide
 * default span, then clamps the start date into it, builds the wheels and calls updateRanges once.
 * Every wheel change rebuilds the date with currentDate, pulls it into the range with clamp, and
 * resets all wheel ranges and values with updateRanges.
 */
package com.gartenix.widgets.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartenix.letar.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date/time picker: a title bar with "取消" and "确定" over one wheel per enabled field
 * (year, month, day, hour, minute, second, chosen by Builder.setType). The wheels keep inside
 * the Builder's date range, days follow the chosen month, and "确定" reports the picked date to
 * the OnTimeSelectListener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Kept so currentDate can fill fields that have no wheel from the Builder's date.
     */
    private final Builder builder;
    private final Dialog dialog;
    /**
     * Indexed like FIELDS, from 0 for year to 5 for second; a slot stays null when its field is
     * off in Builder.type.
     */
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar startDate;
    private final Calendar endDate;

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        startDate = builder.startDate != null ? builder.startDate : defaultStart();
        endDate = builder.endDate != null ? builder.endDate : defaultEnd();
        // Cloned so that clamping never changes the caller's Calendar.
        Calendar selected = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        clamp(selected);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = titleButton(context, "取消", builder.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = titleButton(context, "确定", builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(currentDate().getTime(), v);
                }
                dismiss();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        // A zero-width view with weight 1 takes the free space and pushes "确定" to the right edge.
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            // Blocks focus on the wheel's inner text field, so values change only by scrolling.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Calendar months start at 0, so the month wheel shows value + 1. Every field
                    // except the year is padded to two digits, e.g. month value 0 shows "01"
                    // followed by its label.
                    String v = index == 0 ? String.valueOf(value) : String.format("%02d", index == 1 ? value + 1 : value);
                    return v + label;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    // One field can change the limits of the fields after it, such as the days in
                    // a month. So any change re-reads every wheel, pulls the result into the range
                    // and resets all wheels.
                    Calendar c = currentDate();
                    clamp(c);
                    updateRanges(c);
                }
            });
            // NumberPicker.setTextSize exists only from API 29 and takes pixels, hence the sp
            // conversion.
            if (builder.contentSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            pickers[i] = picker;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            wheels.addView(picker, lp);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets the first ranges and values from the clamped start date.
        updateRanges(selected);

        dialog = new Dialog(context, R.style.circleDialog);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimationStyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private TextView titleButton(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        return tv;
    }

    /** The date the wheels show (fields without a wheel keep the initial value). */
    private Calendar currentDate() {
        // Fields without a wheel come from the Builder's date, or the current time when none was
        // set. The day is set to 1 first so that setting the month cannot roll over, e.g. day 31
        // carrying into the next month when February is chosen.
        Calendar c = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                c.set(FIELDS[i], pickers[i].getValue());
            }
        }
        if (pickers[2] != null) {
            // The day wheel's value is capped at the chosen month's length, so 31 in February of a
            // non-leap year becomes 28.
            c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    private void clamp(Calendar c) {
        // A date outside the range snaps to the bound it crossed.
        if (c.before(startDate)) {
            c.setTimeInMillis(startDate.getTimeInMillis());
        } else if (c.after(endDate)) {
            c.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    /** Sets every wheel's range from the date range and the fields above it, then its value. */
    private void updateRanges(Calendar c) {
        // atStart and atEnd stay true only while every earlier field equals the start or end date,
        // and only then does that bound limit the next field. Example: the range starts on day 15
        // of month index 2 of its first year, and the chosen date is that year with month index 4.
        // The month wheel is limited to 2 and up, but the day wheel keeps 1 as its minimum because
        // the month differs from the start's.
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = c.getActualMinimum(field);
            int max = c.getActualMaximum(field);
            // The year wheel always spans exactly the start year to the end year.
            if (i == 0) {
                min = startDate.get(field);
                max = endDate.get(field);
            } else {
                if (atStart) {
                    min = Math.max(min, startDate.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, endDate.get(field));
                }
            }
            // The value is pulled into the range: day 31 with a maximum of 28 becomes 28.
            int value = Math.max(min, Math.min(max, c.get(field)));
            atStart = atStart && value == startDate.get(field);
            atEnd = atEnd && value == endDate.get(field);
            NumberPicker p = pickers[i];
            if (p != null) {
                // The range is first widened to 0 through the larger of the new and old maximum,
                // then narrowed. This way the new minimum is never set above the current maximum,
                // nor the new maximum below the current minimum.
                p.setMinValue(0);
                p.setMaxValue(Math.max(max, p.getMaxValue()));
                p.setMinValue(min);
                p.setMaxValue(max);
                p.setValue(value);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private static Calendar defaultStart() {
        Calendar c = Calendar.getInstance();
        c.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        return c;
    }

    private static Calendar defaultEnd() {
        Calendar c = Calendar.getInstance();
        c.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        return c;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Flags follow the FIELDS order; by default all six wheels show.
         */
        private boolean[] type = {true, true, true, true, true, true};
        /**
         * A null entry shows the values without a unit.
         */
        private String[] labels = new String[6];
        private int titleBgColor = 0xFFF5F5F5;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        /**
         * 0 leaves the platform text size in place.
         */
        private int contentSize;
        private Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which wheels to show: year, month, day, hours, minutes, seconds. */
        public Builder setType(boolean[] type) {
            // Arrays of any other length are ignored and the previous choice stays. The array is
            // cloned, so later changes by the caller have no effect.
            if (type != null && type.length == 6) {
                this.type = type.clone();
            }
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Unit shown after each wheel's values, e.g. "年", "月", "日". */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** The framework wheel writes the label after every value, so there is no choice here. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** The framework wheel draws its dividers in the theme colour; nothing to set. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** Text size of the wheels in sp (applied where the platform allows, Android 10+). */
        public Builder setContentSize(int sp) {
            this.contentSize = sp;
            return this;
        }

        /** The date the wheels start on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest date the wheels offer. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // Either bound may be null, and the missing one then falls back to the default span.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Horizontal text offsets of the six wheels; the wheels here centre their text. */
        public Builder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
            return this;
        }

        /** The picker shows in its own bottom dialog, so no parent view is needed. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
