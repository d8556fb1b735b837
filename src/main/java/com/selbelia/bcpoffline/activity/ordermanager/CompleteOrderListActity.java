/*
 * Shows completed delivery orders as pages of a MyViewPager backed by CompleteOrderListVpAdapter,
 * with the action bar hidden and the title set. Whenever a page is selected, the adapter's
 * fragment for that position is told through OrderListener.onTabChangeClick, but only if it
 * implements that interface.
 */
package com.selbelia.bcpoffline.activity.ordermanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbelia.bcpoffline.BaseFragmentActivity;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.adapter.CompleteOrderListVpAdapter;
import com.selbelia.bcpoffline.widget.MyViewPager;

/**
 * 已完成的送货单：多个订单列表的集合
 *
 */
public class CompleteOrderListActity extends BaseFragmentActivity {

    public MyViewPager mViewPager;
    private CompleteOrderListVpAdapter mAdapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_complete_list);
    }

    @Override
    public void afterInitView() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        setTitleStr("已完成送货单");

        mViewPager = (MyViewPager) findViewById(R.id.vp_main);
        mAdapter = new CompleteOrderListVpAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current page attached, so neighbouring lists are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fragments that do not implement OrderListener are ignored.
                Fragment fragment = mAdapter.getItem(position);
                if(fragment instanceof OrderListener) {
                    ((OrderListener)fragment).onTabChangeClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
