// Stands in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a FragmentActivity
// whose support action bar is the window's own action bar.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The window's action bar, or null when the theme gives none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
