// Stands in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager): the adapter's pages side by
// side, the current one in view; a horizontal swipe or setCurrentItem turns the page.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * There is no settling state: a released drag reports idle at once, where AndroidX reports
     * SCROLL_STATE_SETTLING while it animates to the page.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mFlingDistance;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        // AndroidX uses a fixed 400 dp here, not the system's minimum fling velocity.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViewPager = null;
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
    }

    /** Shows page item (clamped to the pages there are) and tells the listeners if it changed. */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        // With no pages made yet, the same item still goes on to fire onPageSelected below;
        // AndroidX fires it only when the page changes.
        if (item == mCurItem && !mItems.isEmpty()) {
            scrollToCurrent();
            return;
        }
        mCurItem = item;
        populate();
        // The page changes with no animation, where AndroidX's setCurrentItem(int) scrolls
        // smoothly once the pager has been laid out.
        scrollToCurrent();
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageSelected(item);
        }
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrolled(item, 0, 0);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** How many pages on each side of the current one are kept made. */
    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        if (mAdapter != null) {
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** Gap in pixels between pages. */
    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    /** Called by the adapter's notifyDataSetChanged. */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
                if (ii.position == mCurItem) {
                    newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
            } else if (newPos != ii.position) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
            }
        }
        boolean selected = newCurItem != mCurItem;
        mCurItem = newCurItem;
        populate();
        scrollToCurrent();
        if (selected) {
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                l.onPageSelected(newCurItem);
            }
        }
    }

    /** Makes the pages within the offscreen limit of the current one and drops the others. */
    private void populate() {
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(mAdapter.getCount() - 1, mCurItem + mOffscreenPageLimit);
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            if (ii.position < start || ii.position > end) {
                mItems.remove(ii);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        // AndroidX brackets this with the adapter's startUpdate and finishUpdate and calls
        // setPrimaryItem for the current page; none of them is called here.
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /** Width of a page plus the gap after it. */
    private int pageStride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + mPageMargin;
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * pageStride(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int stride = r - l - getPaddingLeft() - getPaddingRight() + mPageMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                int left = getPaddingLeft() + ii.position * stride;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!mDragging) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (mDragging) {
                    int stride = pageStride();
                    int maxScroll = (mAdapter.getCount() - 1) * stride;
                    // ev.getX() follows the first pointer only; AndroidX tracks the active pointer
                    // id, so a second finger acts differently here.
                    float x = ev.getX();
                    scrollTo((int) Math.max(0, Math.min(maxScroll, getScrollX() + mLastX - x)), 0);
                    mLastX = x;
                    if (stride > 0) {
                        int position = getScrollX() / stride;
                        int offsetPixels = getScrollX() - position * stride;
                        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                            l.onPageScrolled(position, (float) offsetPixels / stride, offsetPixels);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int target = mCurItem;
                    int stride = pageStride();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && stride > 0) {
                        // No cap is passed; AndroidX limits the velocity to the system's maximum
                        // fling velocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float velocity = mVelocityTracker.getXVelocity();
                        int position = getScrollX() / stride;
                        float offset = (float) (getScrollX() - position * stride) / stride;
                        if (Math.abs(ev.getX() - mDownX) > mFlingDistance && Math.abs(velocity) > mMinFlingVelocity) {
                            target = velocity > 0 ? position : position + 1;
                        } else {
                            target = position + (int) (offset + (position >= mCurItem ? 0.4f : 0.6f));
                        }
                    }
                    mDragging = false;
                    setCurrentItem(target);
                    scrollToCurrent();
                    for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                        l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    /** Starts a page drag once the finger has moved further sideways than the touch slop. */
    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (mDragging || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return;
        }
        mDragging = true;
        mLastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
