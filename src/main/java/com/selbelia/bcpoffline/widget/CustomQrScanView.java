/*
 * A scan overlay that inflates its own layout, sweeps a scan line down the area and shows a toggle
 * checkbox once a listener is attached. pause and resume stop and restart the sweep.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selbelia.bcpoffline.R;

/**
 * 自定义二维码扫描界面
 */

public class CustomQrScanView extends RelativeLayout {
    ImageView mScanLine;
    CheckBox mBtnOpen;

    /**
     * Only the two-argument constructor inflates the layout and finds the views. pause, resume and
     * setOnCheckedChangeListener use those views, so the view has to be built with attributes, for
     * example from XML.
     */
    public CustomQrScanView(Context context) {
        super(context);
    }

    public CustomQrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_custom_qr_scan, this, true);
        mScanLine = (ImageView) findViewById(R.id.img_qr_scan_line);
        mBtnOpen = (CheckBox) findViewById(R.id.btn_open);
        startAnimation();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        // The checkbox becomes visible only when a listener is attached.
        mBtnOpen.setVisibility(VISIBLE);
        mBtnOpen.setOnCheckedChangeListener(changeListener);
    }

    public CustomQrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * pause stops the line and hides it (GONE). resume builds a fresh animation, so the two can be
     * alternated any number of times.
     */
    public void pause() {
        cancelAnimation();
    }

    public void resume() {
        startAnimation();
    }

    private void cancelAnimation() {
        mScanLine.clearAnimation();
        mScanLine.setVisibility(GONE);
    }

    private void startAnimation() {
        mScanLine.setVisibility(VISIBLE);
        // X stays fixed while Y moves from 0 to 0.9 of the parent's height, so the line stops just
        // short of the bottom edge.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0.9f);
        animation.setDuration(2000);
        // Each 2 s sweep runs at constant speed and restarts from the top.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mScanLine.startAnimation(animation);
    }
}
