/*
 * Tests the upload IntentService, UploadFileServer2. setUp empties the order, material and image
 * tables through SqliteDAL and registers an Events collector on the default EventBus. The tests
 * seed orders and photo files with helpers from OrderListActivityTest. start() then runs
 * onHandleIntent on a thread of its own, so a test can join or interrupt it. Results are read from
 * the collected events, each order's status, the image rows, which local files remain, and the
 * copies under the directory named by the backend.store system property.
 */
package com.selbelia.bcpoffline.service;

import static com.selbelia.bcpoffline.activity.ordermanager.OrderListActivityTest.order;
import static com.selbelia.bcpoffline.activity.ordermanager.OrderListActivityTest.photo;
import static com.selbelia.bcpoffline.activity.ordermanager.OrderListActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.event.EventUploadImageSuccess;
import com.selbelia.bcpoffline.event.EventUploadOrderSuccess;
import com.selbelia.bcpoffline.event.EventUploadingImage;
import com.selbelia.bcpoffline.manager.OrderImageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadFileServer2Test {
    private final BcpOfflineApplication app = BcpOfflineApplication.getInstance();
    /**
     * JUnit makes a new test instance for each test, so each test has its own collector,
     * registered in setUp and unregistered in tearDown.
     */
    private final Events events = new Events();

    /** What the service posts, as it posts it (on its own thread). */
    public static class Events {
        /**
         * Thread-safe lists, because EventBus calls these handlers on the posting thread, which is
         * the service worker, while the test reads the lists.
         */
        final List<String> uploading = new CopyOnWriteArrayList<>();
        final List<String> finished = new CopyOnWriteArrayList<>();
        /**
         * Whole events are kept, because the refusal test counts every attempt, successful or not.
         */
        final List<EventUploadImageSuccess> photosTried = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventUploadingImage event) {
            uploading.add(event.getOrderNo());
        }

        @Subscribe
        public void on(EventUploadOrderSuccess event) {
            finished.add(event.getOrderNo());
        }

        @Subscribe
        public void on(EventUploadImageSuccess event) {
            photosTried.add(event);
        }
    }

    @Before
    public void setUp() {
        SQLiteDatabase db = SqliteDAL.getInstance(app).mDbHelper.getWritableDatabase();
        for (String table : new String[]{"tbl_order_info", "tbl_material_info", "tbl_order_image"}) {
            // A null where clause deletes every row, so no order from an earlier test is left to
            // upload.
            db.delete(table, null, null);
        }
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep delivering to collectors from earlier tests.
        EventBus.getDefault().unregister(events);
    }

    /** Runs the service's work on a thread of its own, as IntentService does. */
    private Thread start() {
        // create() only runs onCreate; the work itself is started by hand below, so the test
        // controls its thread.
        UploadFileServer2 service = Robolectric.buildIntentService(UploadFileServer2.class).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(new Intent(app, UploadFileServer2.class)));
        worker.start();
        return worker;
    }

    @Test
    public void uploadsCommittedOrdersBeforeUnsureOnesAndStopsWhenNothingIsLeft() throws Exception {
        order("N5", "5");
        // The last argument to photo is the file size in bytes; the test later compares it with
        // the backend copy.
        File unsurePhoto = photo("N5", "n5.jpg", 50);
        order("N3", "3");
        File deliveryPhoto = photo("N3", "n3a.jpg", 30);
        File materialPhoto = photo("N3", "n3b.jpg", 40);
        order("N2", "2");
        File savedPhoto = photo("N2", "n2.jpg", 20);

        Thread worker = start();
        // Waits up to 10 s. The interrupt only stops a thread that is still polling, and the
        // isAlive check right after fails in that case.
        worker.join(10000);
        worker.interrupt();
        assertFalse("still polling", worker.isAlive());

        // N5 was seeded first, yet N3 is uploaded first, so the order follows the status ("3"
        // before "5") and not the insertion order.
        assertEquals("N3", events.uploading.get(0));
        assertTrue(events.uploading.contains("N5"));
        // Only N3 finishes. It moves to status "4", while N5 stays at "5" even though its photo
        // was sent.
        assertEquals(Collections.singletonList("N3"), events.finished);
        assertEquals("4", status("N3"));
        assertEquals("5", status("N5"));
        assertEquals("2", status("N2"));
        // The arrays match by index: each uploaded file is gone locally, and its copy under
        // images/ has the size it was created with, e.g. n3b.jpg 40 bytes.
        File[] uploaded = {unsurePhoto, deliveryPhoto, materialPhoto};
        int[] sizes = {50, 30, 40};
        for (int i = 0; i < uploaded.length; i++) {
            assertFalse(uploaded[i].exists());
            assertEquals(sizes[i], new File(System.getProperty("backend.store"), "images/" + uploaded[i].getName()).length());
        }
        // Three completed images, the three sent, while N2's photo (status "2" order) stays in the
        // initial state and on disk.
        assertEquals(3, OrderImageManager.queryAllOrderCompleteImage(app).size());
        assertEquals(1, OrderImageManager.queryOrderInitImage(app, "N2").size());
        assertTrue(savedPhoto.exists());
    }

    @Test
    public void aRefusedUploadKeepsThePhotoAndTheOrderWaiting() throws Exception {
        order("F3", "3");
        File good = photo("F3", "f3good.jpg", 30);
        File refused = photo("F3", "f3empty.jpg", 0); // the server takes no empty file

        Thread worker = start();
        // Two attempts, one per photo, including the refused one.
        TestHost.waitFor(() -> events.photosTried.size() == 2);
        worker.interrupt(); // it would try again every 2 s
        // Joined after the interrupt, so the assertions run only once the worker has stopped.
        worker.join(10000);

        assertFalse(good.exists());
        assertTrue(refused.exists());
        StringBuilder states = new StringBuilder();
        for (OrderImageModel image : OrderImageManager.queryOrderImage(app, "F3")) {
            states.append(image.getImageName()).append('=').append(image.getStatus()).append(' ');
        }
        // The sent photo has status 1 and the refused one keeps 0, listed in the order the query
        // returns them.
        assertEquals("f3good.jpg=1 f3empty.jpg=0 ", states.toString());
        assertEquals("3", status("F3"));
        // With one photo still waiting, the order stays at "3" and no finished event is posted.
        assertTrue(events.finished.isEmpty());
    }
}
