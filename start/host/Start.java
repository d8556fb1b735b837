// The host's part of starting the app (no test): Robolectric stands in for the device and its
// launcher. It starts the backend stand-in, launches SplashActivity as the launcher does, grants
// the permissions the app asks for as a user would, follows the app to the screen it opens, then
// prints that screen's title and texts and saves a picture of it as target/start.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelia.bcpoffline.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.Backend;

/**
 * The NATIVE graphics mode makes screen.draw put real pixels into the bitmap that is saved as a
 * PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) throws Exception {
        Backend.start(new File("target/backend")); // before the application is created
        // JUnitCore runs the class under RobolectricTestRunner, which builds the Android
        // environment that the start method needs. Failures are printed as traces, and the exit
        // status is 0 only on success.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() runs the activity through create, start and resume, as a launcher start would.
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen is expected to have asked for permissions during setup; the request
        // holds its code and the permission names.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        System.out.println("asked for: " + Arrays.toString(asked.requestedPermissions));
        // The grant is recorded in the application first, so that later permission checks pass.
        // Then the same answer is delivered through the activity's result callback, with every
        // permission marked as granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        Intent next;
        // This follows the chain of screens: each newly built activity becomes the one whose
        // started intents are read next. An intent with no component is skipped, and the loop
        // keeps reading from the same activity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) { // the app's own screens; the system's are not here
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        // Fifty rounds of idling the main looper with a 100 ms sleep give about 5 s for replies
        // posted back to the main thread.
        for (int i = 0; i < 50; i++) { // let the app's background requests come back
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(screen, "  ");
        // Only dialogs that are still showing are printed; dismissed ones stay in the shown list
        // but are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // The bitmap takes the size of the decor view, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips any invisible subtree. It prints non-empty
     * TextViews that have a visible area on screen. The indent never grows, so every text is
     * printed at the same level.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
