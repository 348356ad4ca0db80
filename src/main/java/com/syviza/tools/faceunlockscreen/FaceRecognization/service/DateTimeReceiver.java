/*
 * Keeps a date TextView and a time TextView showing the current moment. The constructor fills both
 * at once, and each ACTION_TIME_TICK broadcast delivered to onReceive redraws them through
 * initDateTime. That method formats one Calendar snapshot with a single SimpleDateFormat,
 * switching its pattern from date to time. The is12H flag fixed at construction picks 12-hour text
 * with a shrunken AM/PM marker or plain 24-hour text.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeReceiver extends BroadcastReceiver {
    private TextView tvDate;
    private TextView tvTime;
    private boolean is12H;

    /**
     * Renders right away so the views are filled before the first minute tick arrives.
     */
    public DateTimeReceiver(TextView tvTime, TextView tvDate, boolean is12h) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
        this.is12H = is12h;
        initDateTime();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The system sends ACTION_TIME_TICK once a minute; any other action is ignored.
        if (action.equals(Intent.ACTION_TIME_TICK)) {
            initDateTime();
        }
    }

    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        dateFormat.applyPattern("EEE, MMM d");
        tvDate.setText(dateFormat.format(calendar.getTime()));

        if (is12H) {
            dateFormat.applyPattern("hh:mm a");
            String time = dateFormat.format(calendar.getTime());
            // In 12-hour mode, e.g. "09:05 PM", the span covers the locale's AM/PM marker at the
            // end, drawing "PM" at 30% of the normal size.
            SpannableString formattedTime = new SpannableString(time);
            // Shrink the trailing AM/PM marker
            String marker = dateFormat.getDateFormatSymbols().getAmPmStrings()[calendar.get(Calendar.AM_PM)];
            formattedTime.setSpan(new RelativeSizeSpan(0.3f), time.length() - marker.length(), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTime.setText(formattedTime);
        } else {
            // 24-hour text with no marker, e.g. 21:05.
            dateFormat.applyPattern("HH:mm");
            tvTime.setText(dateFormat.format(calendar.getTime()));
        }
    }
}
