// Stand-in for the PinLockView library (not served by any registry): a keypad of digits 0-9 and delete for a 4-digit PIN.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    private static final int PIN_LENGTH = 4;
    private static final String DELETE = "\u232B";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(((Button) v).getText().toString());
            }
        };
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setTextSize(24);
            if (KEYS[i].isEmpty()) key.setVisibility(INVISIBLE);
            if (KEYS[i].equals(DELETE)) key.setContentDescription("Delete");
            key.setOnClickListener(click);
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key) {
        if (key.equals(DELETE)) {
            if (pin.length() == 0) return;
            pin.deleteCharAt(pin.length() - 1);
            if (pin.length() == 0) listener.onEmpty();
            else listener.onPinChange(pin.length(), pin.toString());
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
            listener.onPinChange(pin.length(), pin.toString());
            if (pin.length() == PIN_LENGTH) listener.onComplete(pin.toString());
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin.setLength(0);
    }
}
