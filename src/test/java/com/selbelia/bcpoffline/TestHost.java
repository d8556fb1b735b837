package com.selbelia.bcpoffline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixlevex.fitqr.FitBarDecodeListener;
import com.selbelia.bcpoffline.activity.LoginActivity;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextureView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

/**
 * The host's part for the tests. As surefire's listener it starts the backend stand-in before any
 * test (so before the application is created) and points the proxy setting at it; the folder it
 * stores received files in is the system property backend.store.
 */
public class TestHost extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        File store = Files.createTempDirectory("backend").toFile();
        System.setProperty("backend.store", store.getPath());
        Backend.start(store);
    }

    /** Types the user and password on the login screen, taps login and answers the permission prompt. */
    public static void login(LoginActivity activity, String user, String pwd, boolean grant) {
        ((EditText) activity.findViewById(R.id.myet_user)).setText(user);
        ((EditText) activity.findViewById(R.id.myet_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(BcpOfflineApplication.getInstance()).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(BcpOfflineApplication.getInstance()).denyPermissions(asked.requestedPermissions);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(activity).clearNextStartedActivities(); // the prompt's intent
    }

    /** A decoder listener that hands each of the decoder's messages to check on the main looper. */
    public static FitBarDecodeListener decoderListener(Consumer<Message> check) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                check.accept(msg);
            }
        };
        return new FitBarDecodeListener() {
            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public int getUserMessageID(int type) {
                return BcpOfflineApplication.getInstance().getUserMessageID(type);
            }
        };
    }

    /** Runs the main looper until the condition holds: background tasks post their results to it. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /**
     * The camera preview of the scan screens (TextureView has no surface under Robolectric): with
     * {@code @Config(shadows = TestHost.Preview.class)} every frame a screen takes shows the code
     * given to {@link #show} in black on white, in the middle of the frame.
     */
    @Implements(TextureView.class)
    public static class Preview extends ShadowTextureView {
        private static volatile BitMatrix scene;
        /** Frames taken so far. */
        public static final AtomicInteger frames = new AtomicInteger();

        /** Puts a code in front of the camera; null text leaves nothing in view. */
        public static void show(BarcodeFormat format, String text) {
            try {
                scene = text == null ? null : new MultiFormatWriter().encode(text, format, 100,
                        format == BarcodeFormat.QR_CODE ? 100 : 40);
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** Hands the screen its preview surface once laid out, as the system does. */
        public static void open(TextureView view) {
            shadowOf(Looper.getMainLooper()).idle();
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false),
                    view.getWidth(), view.getHeight());
        }

        /**
         * Lets the open screen scan for 30 frames, then gives the milliseconds it takes for the
         * next 20: one frame at a time, each after a 100 ms pause, they take at least 2 s.
         */
        public static long millisFor20Frames() {
            int opened = frames.get();
            waitFor(() -> frames.get() >= opened + 30);
            int start = frames.get();
            long begin = System.nanoTime();
            waitFor(() -> frames.get() >= start + 20);
            return (System.nanoTime() - begin) / 1000000;
        }

        @Implementation
        protected boolean isAvailable() {
            return true;
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            Arrays.fill(pixels, 0xffffffff);
            BitMatrix code = scene;
            if (code != null) {
                int left = (w - code.getWidth()) / 2;
                int top = (h - code.getHeight()) / 2;
                for (int y = 0; y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        if (code.get(x, y)) {
                            pixels[(top + y) * w + left + x] = 0xff000000;
                        }
                    }
                }
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            frames.incrementAndGet();
            return bitmap;
        }
    }
}
