// Stand-in for the MDToast library (not served by any registry): a toast whose background colour tells its type.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {
    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 3;
    private static final int[] COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336};

    public MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String text, int duration, int type) {
        MDToast toast = new MDToast(context);
        float dp = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLORS[type]);
        bg.setCornerRadius(24 * dp);
        TextView tv = new TextView(context);
        // The id Toast.setText looks for, so the text can be set on this view.
        tv.setId(android.R.id.message);
        tv.setBackground(bg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setPadding((int) (20 * dp), (int) (12 * dp), (int) (20 * dp), (int) (12 * dp));
        toast.setView(tv);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
