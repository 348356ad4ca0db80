/*
 * Shows the static info layout and wires its back arrow to the normal back action, with a
 * press-down effect.
 */
package com.syviza.tools.faceunlockscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.thekhaeng.pushdownanim.PushDownAnim;

/**
 * Tells what the app does and how to set it up.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        ImageView back_btn = findViewById(R.id.back_btn);
        // The press takes 50 ms and the release 125 ms. The click calls onBackPressed, so the
        // arrow closes this screen like the system back key.
        PushDownAnim.setPushDownAnimTo(back_btn).setScale(1, 10f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
