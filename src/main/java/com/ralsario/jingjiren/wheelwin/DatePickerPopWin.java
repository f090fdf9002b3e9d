/*
 * Shows a full-screen popup whose bottom panel holds five NumberPickers for year, month, day, hour
 * and minute. The Builder collects texts, colours, sizes, the year range and a starting date, and
 * build() hands itself to the constructor, which inflates the layout and sets up the wheels. Year
 * and month changes reset the day wheel's upper bound. Every click handled here dismisses the
 * popup, and confirm also reports the values to OnDatePickedListener.
 */
package com.ralsario.jingjiren.wheelwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择器（年、月、日、时、分），选中结果格式为 yyyy-MM-dd HH:mm
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {
    /**
     * pickerContainerV is the panel that slides in, and contentView fills the screen around it.
     */
    private View contentView, pickerContainerV;
    private Button cancelButton, confirmButton;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private OnDatePickedListener mListener;

    public DatePickerPopWin(Builder builder) {
        mListener = builder.listener;
        contentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_date_picker, null);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        ((TextView) contentView.findViewById(R.id.tv_picker_title)).setText(builder.title);
        cancelButton.setText(builder.textCancel);
        confirmButton.setText(builder.textConfirm);
        cancelButton.setTextColor(builder.colorCancel);
        confirmButton.setTextColor(builder.colorConfirm);
        cancelButton.setTextSize(builder.btnTextSize);
        confirmButton.setTextSize(builder.btnTextSize);

        // The wheels open at dateChose; an unreadable date opens them at the current time.
        Calendar c = Calendar.getInstance();
        try {
            // A string in the yyyy-MM-dd HH:mm:ss pattern sets c, and its seconds are ignored. An
            // unparseable value, such as the empty default, leaves c at the current time.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(builder.dateChose));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        yearPicker = initPicker(R.id.picker_year, builder.minYear, builder.maxYear, c.get(Calendar.YEAR), "%d年", builder);
        // Calendar months count from 0, so the +1 shows January as 1, and the listener below
        // subtracts it again.
        monthPicker = initPicker(R.id.picker_month, 1, 12, c.get(Calendar.MONTH) + 1, "%02d月", builder);
        // The first day range is the starting month's length, for example 29 for February in a
        // leap year.
        dayPicker = initPicker(R.id.picker_day, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_MONTH), "%02d日", builder);
        hourPicker = initPicker(R.id.picker_hour, 0, 23, c.get(Calendar.HOUR_OF_DAY), "%02d时", builder);
        minutePicker = initPicker(R.id.picker_minute, 0, 59, c.get(Calendar.MINUTE), "%02d分", builder);
        // The number of days follows the chosen year and month.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A cleared Calendar set to the first of the chosen month gives that month's
                // length. With month 2, a non-leap year gives 28 and a leap year 29.
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                // Only the maximum moves here, and NumberPicker lowers a value above the new
                // maximum itself, so 31 becomes 30 when April is picked.
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Tapping outside the panel dismisses without reporting a date.
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        // MATCH_PARENT both ways makes contentView fill the window, which is how a tap beside the
        // panel reaches contentView's click listener.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private NumberPicker initPicker(int id, int min, int max, int value, final String format, Builder builder) {
        NumberPicker picker = (NumberPicker) contentView.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocks focus on the picker's inner text field, so the wheel is scrolled, not typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Adds the unit suffix for display only. "%02d月" turns 3 into 03月, while the picker's
        // value stays 3.
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.CHINA, format, v);
            }
        });
        // NumberPicker.setTextSize exists only from API 29 (Q), so earlier versions keep the
        // layout's size and ignore viewTextSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // viewTextSize is taken as sp and converted to px, so 19 sp at density 2 with the
            // default font scale gives 38 px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.viewTextSize,
                    picker.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    /**
     * 构造器模式
     */
    public static class Builder {
        private Context context;
        private OnDatePickedListener listener;
        /**
         * Defaults used when the caller sets nothing: Chinese cancel and confirm labels, an empty
         * title and white button text.
         */
        private String textCancel = "取消", textConfirm = "确认", title = "";
        private int colorCancel = Color.WHITE, colorConfirm = Color.WHITE;
        private int btnTextSize = 19, viewTextSize = 19;
        /**
         * Bounds of the year wheel only, because the month, day, hour and minute ranges are fixed
         * in the constructor.
         */
        private int minYear = 1900, maxYear = 2100;
        private String dateChose = "";

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String confirm) {
            this.textConfirm = confirm;
            return this;
        }

        public Builder textCancel(String cancel) {
            this.textCancel = cancel;
            return this;
        }

        public Builder btnTextSize(int textSize) {
            this.btnTextSize = textSize;
            return this;
        }

        public Builder viewTextSize(int textSize) {
            this.viewTextSize = textSize;
            return this;
        }

        public Builder colorCancel(int color) {
            this.colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            this.colorConfirm = color;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * 初始选中日期（格式：yyyy-MM-dd HH:mm:ss）
         */
        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel, the outside area, and confirm without a listener all skip the callback and only
        // dismiss.
        if (v == confirmButton && mListener != null) {
            int month = monthPicker.getValue(), day = dayPicker.getValue();
            int hour = hourPicker.getValue(), minute = minutePicker.getValue();
            // Month, day, hour and minute are zero-padded to two digits and the year is printed as
            // is, so minute 7 shows as 07. Seconds are not part of the result.
            mListener.onDatePickCompleted(month, day, hour, minute, String.format(Locale.CHINA,
                    "%d-%02d-%02d %02d:%02d", yearPicker.getValue(), month, day, hour, minute));
        }
        dismiss();
    }

    /**
     * 选择完成回调；month 从 1 开始，dateDesc 格式为 yyyy-MM-dd HH:mm
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int month, int day, int hour, int minute, String dateDesc);
    }

    /**
     * 显示弹窗，选择面板从底部滑入
     */
    public void showPopWin(Activity activity) {
        // A null activity shows nothing.
        if (null != activity) {
            // Y goes from 1 to 0 of the panel's own height, so the panel starts just below its
            // final place and slides up. Only the panel moves, not the full-screen content view.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }
}
