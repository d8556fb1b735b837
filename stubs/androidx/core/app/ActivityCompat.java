// Stands in for androidx.core.app.ActivityCompat (AndroidX Core): the permission check, asked of the
// context.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    private ActivityCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
