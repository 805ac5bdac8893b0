/*
 * Shows material-style date and time picker dialogs on an Activity. The chosen value is handed
 * back as a zero-padded string through a one-method listener, and a null listener means the choice
 * is silently discarded.
 */
package com.galnelia.autils.picker;

import android.app.Activity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Locale;

public class DateTimePicker {
    //选择日期监听器
    public interface OnDatePickerListener {
        void onDateSet(String date);
    }

    //选择时间监听器
    public interface OnTimePickerListener {
        void onTimeSet(String time);
    }

    /**
     * 日期选择器
     *
     * @param activity 父控件
     * @param listener 日期设置监听
     */
    public static void showDatePicker(Activity activity, OnDatePickerListener listener) {
        DatePickerDialog datePickerDlg = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                if (listener != null) {
                    // monthOfYear arrives zero-based, hence the +1: month 0 with day 5 gives
                    // "-01-05" after the four-digit padded year. Locale.ENGLISH keeps ASCII digits
                    // whatever the device locale.
                    listener.onDateSet(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                }
            }
        });

        // Shown through the activity's framework fragment manager under a fixed tag.
        datePickerDlg.show(activity.getFragmentManager(), "DatePicker");
    }

    /**
     * 时间选择器
     *
     * @param activity 父控件
     * @param listener 时间设置监听
     */
    public static void showTimePicker(Activity activity, OnTimePickerListener listener) {
        TimePickerDialog timePickerDlg = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                if (listener != null) {
                    // The seconds argument is dropped, so hour 9 minute 5 becomes "09:05". The
                    // true flag below opens the dialog in 24-hour mode, so hours run 0 to 23.
                    listener.onTimeSet(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
                }
            }
        }, true);

        timePickerDlg.show(activity.getFragmentManager(), "TimePicker");
    }
}
