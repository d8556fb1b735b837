/*
 * ViewPager whose own touch handling is turned off, so pages change only through setCurrentItem
 * and horizontal drags reach the child views.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 页签页面用的 ViewPager：不能左右滑动翻页，只通过底部页签(setCurrentItem)切换，
 * 页面里的横向拖动(如已收数量的 SeekBar)也就不会被翻页抢走。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes touches from children, and onTouchEvent returning false
        // drops the pager's own swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
