/*
 * Hosts the stock-in scanning screen as three fragment pages (messages, materials, photos) in a
 * pager, keeping the tab radio-button colours and the title in step with the shown page. The inner
 * adapter creates each page once and caches it, so loops over getItem reach one instance per
 * position. A fragment reports a new order number through onOrderChange, which pushes it to every
 * page. The back key or back image first lets each page consume the press, then asks to save if
 * the order's stored record is in online or offline mode; the dialog answer either opens the
 * photos page or deletes unsaved order info and closes.
 */
package com.selbelia.bcpoffline.activity.stockin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbelia.bcpoffline.BaseFragmentActivity;
import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.stockin.fragment.StockinMaterialFragment;
import com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragment;
import com.selbelia.bcpoffline.activity.stockin.fragment.StockinPhotosFragment;
import com.selbelia.bcpoffline.listener.IStockinActivityListener;
import com.selbelia.bcpoffline.listener.IStockinFragmentListener;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.widget.MyViewPager;

import java.util.List;

/**
 * 入库扫码界面
 */
public class StockinActivity extends BaseFragmentActivity implements IStockinActivityListener {

    /**
     * These values are page indices shared by the pager, the adapter and jumpTab; togglePage and
     * getItem treat any index other than 0 or 1 as the photos page.
     */
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_MATERIAL = 1;
    public static final int TAB_PHOTO = 2;

    public MyViewPager mViewPager;
    private StockInAdapterr mAdapter;

    RadioButton mRbMessages;
    RadioButton mRbMaterials;
    RadioButton mRbPhotos;

    /**
     * Starts from the "order_no" intent extra and is replaced by onOrderChange; it is the title on
     * the material and photo pages and the key for the unsaved-order check in handleBack.
     */
    private String mOrderNo;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stockin);
    }

    @Override
    public void afterInitView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setTitleStr(R.string.app_name);
        setTvMenu(BcpOfflineApplication.getInstance().getCurrentUser());

        mOrderNo = getIntent().getStringExtra("order_no");

        mViewPager = (MyViewPager) findViewById(R.id.vp_main);
        mRbMessages = (RadioButton) findViewById(R.id.rb_messages);
        mRbMaterials = (RadioButton) findViewById(R.id.rb_materials);
        mRbPhotos = (RadioButton) findViewById(R.id.rb_photos);

        mRbMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_MESSAGE);
            }
        });
        mRbMaterials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_MATERIAL);
            }
        });
        mRbPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_PHOTO);
            }
        });

        mAdapter = new StockInAdapterr(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages a limit of 2 keeps every created page alive, so no page loses its state
        // when the user moves between the first and last tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                togglePage(pos);
            }
        });
    }

    /**
     * First resets all three tabs to the normal text colour, then highlights only the selected
     * one; the messages page shows the app name while the other two pages show the current order
     * number.
     */
    private void togglePage(int pos) {
        toggleRb(mRbMessages, getResources().getColor(R.color.text));
        toggleRb(mRbMaterials, getResources().getColor(R.color.text));
        toggleRb(mRbPhotos, getResources().getColor(R.color.text));

        if (pos == TAB_MESSAGE) {
            setTitleStr(R.string.app_name);
            toggleRb(mRbMessages, getResources().getColor(R.color.text_oringe));
        } else if (pos == TAB_MATERIAL) {
            setTitleStr(mOrderNo);
            toggleRb(mRbMaterials, getResources().getColor(R.color.text_oringe));
        } else {
            setTitleStr(mOrderNo);
            toggleRb(mRbPhotos, getResources().getColor(R.color.text_oringe));
        }
    }

    private void toggleRb(RadioButton rb, int color) {
        rb.setTextColor(color);
    }

    @Override
    public void onOrderChange(String orderNo) {
        mOrderNo = orderNo;
        // getItem builds any page not yet created, so even a page the user has never opened
        // receives the new order number and is cached for later display.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getItem(i);
            if (fragment instanceof IStockinFragmentListener) {
                ((IStockinFragmentListener) fragment).onQueryOrderInfoSuccess(mOrderNo);
            }
        }
    }

    /**
     * 跳转到指定TAB
     */
    @Override
    public void jumpTab(int tab) {
        mViewPager.setCurrentItem(tab);
        // setCurrentItem may not fire onPageSelected when tab is already the current page, so the
        // title and tab colours are updated here.
        togglePage(tab);
    }

    /**
     * 更新标题栏
     */
    @Override
    public void onUpdateTvMenu(String userName) {
        setTvMenu(userName);
    }

    /**
     * 返回键，提示是否保存
     *
     * @return false 不消费返回键 true，消费返回键
     */
    private boolean handleBack() {
        // The loop has no early exit, so every page gets onBackKeyPress even after an earlier page
        // has consumed the press.
        boolean consume = false;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getItem(i);
            if (fragment instanceof IStockinFragmentListener
                    && ((IStockinFragmentListener) fragment).onBackKeyPress()) {
                consume = true;
            }
        }
        if (consume) {
            return true;
        }

        // Only the first stored record for the order is checked; an empty order number or no
        // stored record lets the back press through to the default handling.
        if (!TextUtils.isEmpty(mOrderNo)) {
            List<GetBcpOrderInfoResponse> datas = OrderInfoDaoManager.queryOrderInfo(this, mOrderNo);
            if (!ListUtils.isEmpty(datas)) {
                GetBcpOrderInfoResponse item = datas.get(0);
                if (item.isOnlineModel() || item.isOfflineModel()) {
                    // The answer comes back through onAlertDialogOkClick or
                    // onAlertDialogCancelClick below; returning true keeps the screen open while
                    // the dialog is shown.
                    showAlertDialog(0, "提示", "你的送货单" + mOrderNo + "尚未保存，是否要保存?", "保存", "不保存");
                    // 消费返回键
                    return true;
                }
            }
        }

        // 不消费返回键
        return false;
    }

    /**
     * 重写系统返回键逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes through handleBack; every other key, and a back press no page or
        // order check consumes, falls to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handle = handleBack();
            if (handle) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAlertDialogOkClick(int position) {
        // 定位到照片pager
        mViewPager.setCurrentItem(TAB_PHOTO);
        togglePage(TAB_PHOTO);
    }

    @Override
    protected void onAlertDialogCancelClick(int position) {
        // Unsaved order data is removed before finish, so leaving without saving discards it; the
        // dialog position is not used.
        OrderInfoDaoManager.deleteUnSavedOrderInfo(this);
        finish();
    }

    @Override
    protected void onImageBackClick() {
        // The title-bar back image runs the same checks as the hardware back key, so both exits
        // prompt alike.
        boolean handle = handleBack();
        if (handle) {
            return;
        }
        super.onImageBackClick();
    }

    /**
     * Holds the three pages in a SparseArray keyed by page index, so onOrderChange and handleBack
     * talk to the cached instances instead of new ones.
     */
    public class StockInAdapterr extends FragmentPagerAdapter {
        private SparseArray<Fragment> mFragments = new SparseArray<>();

        public StockInAdapterr(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            }
            BaseWmsFragment wmsFragment;
            if (position == TAB_MESSAGE) {
                wmsFragment = new StockinMessagesFragment(StockinActivity.this);
            } else if (position == TAB_MATERIAL) {
                wmsFragment = new StockinMaterialFragment(StockinActivity.this);
            } else {
                wmsFragment = new StockinPhotosFragment(StockinActivity.this);
            }
            mFragments.put(position, wmsFragment);
            return wmsFragment;
        }

        @Override
        public int getCount() {
            // Fixed at three to match TAB_MESSAGE, TAB_MATERIAL and TAB_PHOTO.
            return 3;
        }
    }

}
