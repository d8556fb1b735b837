/*
 * Supplies a pager with a single page, a CompleteOrdersFragment, and caches each fragment it
 * creates by position so later getItem and getFragment calls return the same instance.
 */
package com.selbelia.bcpoffline.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selbelia.bcpoffline.activity.ordermanager.fragment.CompleteOrdersFragment;

public class CompleteOrderListVpAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> mFragments;

    public CompleteOrderListVpAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new SparseArray<>();
    }

    /**
     *
     * @param position
     * @return 返回该位置对应的Fragment对象，已创建的会被缓存
     */
    @Override
    public Fragment getItem(int position) {
        // A cached fragment is reused; only position 0 builds a new one, and whatever the switch
        // produced is stored under that position.
        Fragment fragment = mFragments.get(position);
        if (fragment != null) return fragment;
        switch (position) {
            case 0:
                fragment = new CompleteOrdersFragment();
                break;
        }
        mFragments.put(position, fragment);
        return fragment;
    }

    /**
     *
     * @param position
     * @return 返回该位置对应的Fragment
     */
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return 1;
    }


}
