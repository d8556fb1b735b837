// Stands in for androidx.fragment.app.FragmentManager (AndroidX Fragment): keeps the fragments of a
// FragmentActivity, their views in their containers, and their state in step with the activity's.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            // A null tag throws here, and the first match in add order wins; AndroidX returns null
            // for a null tag and searches the last added fragment first.
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** Adds or re-attaches f, with its view in container, at the activity's state. */
    void attach(Fragment f, ViewGroup container, String tag) {
        if (!mAdded.contains(f)) {
            mAdded.add(f);
            f.mHost = mHost;
            f.mTag = tag;
        }
        f.mContainer = container;
        moveToState(f, mState);
    }

    /** Takes f's view out of its container; f stays created. */
    void detach(Fragment f) {
        moveToState(f, Math.min(mState, Fragment.CREATED));
        if (f.mView != null) {
            // The view is removed without an onDestroyView call, which AndroidX makes when it
            // detaches a fragment.
            f.mContainer.removeView(f.mView);
        }
        f.mView = null;
        f.mContainer = null;
    }

    void dispatchState(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    private void moveToState(Fragment f, int state) {
        if (f.mContainer == null && state > Fragment.CREATED) {
            state = Fragment.CREATED;
        }
        if (f.mState == Fragment.INITIALIZING && state > Fragment.INITIALIZING) {
            f.mState = Fragment.CREATED;
            f.onCreate(null);
        }
        if (f.mState >= Fragment.CREATED && state >= Fragment.CREATED && f.mView == null && f.mContainer != null) {
            f.mView = f.onCreateView(LayoutInflater.from(mHost), f.mContainer, null);
            if (f.mView != null) {
                f.mContainer.addView(f.mView);
            }
        }
        if (f.mState == Fragment.CREATED && state > Fragment.CREATED) {
            f.mState = Fragment.STARTED;
            f.onStart();
        }
        if (f.mState == Fragment.STARTED && state > Fragment.STARTED) {
            f.mState = Fragment.RESUMED;
            f.onResume();
        }
        if (f.mState == Fragment.RESUMED && state < Fragment.RESUMED) {
            f.mState = Fragment.STARTED;
            f.onPause();
        }
        if (f.mState == Fragment.STARTED && state < Fragment.STARTED) {
            f.mState = Fragment.CREATED;
            f.onStop();
        }
        if (f.mState == Fragment.CREATED && state < Fragment.CREATED) {
            f.mState = Fragment.INITIALIZING;
            f.onDestroy();
        }
    }
}
