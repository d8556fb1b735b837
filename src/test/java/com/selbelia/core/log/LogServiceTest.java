/*
 * Registers ILogControl instances with the static LogService and checks what each one receives.
 * The first test shows level filtering, single delivery despite a double add, and removal. The
 * second test routes lines to a LogWebSocketControl and reads them on a local WebSocketServer.
 * Both tests change static LogService state (minLogLevel, the control list), so each test restores
 * that state before it returns.
 */
package com.selbelia.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Assertions compare the full built text, so they depend on the format chosen in each control's
 * buildMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    /** A control that keeps what it prints; its text is its own name, the level, tag and parts. */
    private static ILogControl recorder(String name, List<String> printed) {
        // print stores only msg. The lists in the assertions hold the output of buildMessage,
        // which shows that LogService passes the built text to print.
        return new ILogControl() {
            @Override
            public void print(LogLevel level, String tag, String msg) {
                printed.add(msg);
            }

            @Override
            public String buildMessage(LogLevel level, String tag, String... msg) {
                return name + " " + level + " " + tag + " " + Arrays.toString(msg);
            }
        };
    }

    @Test
    public void linesBelowTheMinimumLevelAreDroppedForEveryControl() {
        List<String> a = new ArrayList<>();
        List<String> b = new ArrayList<>();
        ILogControl controlA = recorder("A", a);
        ILogControl controlB = recorder("B", b);
        LogService.addLogControl(controlA);
        // controlA is added twice, yet the expected list has each line once.
        LogService.addLogControl(controlA);
        LogService.addLogControl(controlB);
        // At level W, the v, d and i calls are dropped and only w and e get through. The finally
        // block resets the level to V so other tests are not affected by this shared static field.
        LogService.minLogLevel = LogLevel.W;
        try {
            LogService.v("T", "v");
            LogService.d("T", "d");
            LogService.i("T", "i");
            LogService.w("T", "w", "2");
            // An exception is logged by its message, so it arrives as "[io]".
            LogService.e("T", new IOException("io"));
        } finally {
            LogService.minLogLevel = LogLevel.V;
        }
        LogService.removeLogControl(controlB);
        // B has already been removed, so this V line reaches A alone and becomes the third entry
        // in a.
        LogService.v("T", "v");
        LogService.removeLogControl(controlA);

        assertEquals(Arrays.asList("A W T [w, 2]", "A E T [io]", "A V T [v]"), a);
        assertEquals(Arrays.asList("B W T [w, 2]", "B E T [io]"), b);
    }

    @Test
    public void webSocketControlSendsLinesToItsServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The latch makes the test wait until the server is listening before any log line is sent.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port),
                Collections.singletonList(new Draft_10())) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));

        // a buffer of 1: before the socket opens, the first line waits and the next is dropped
        LogWebSocketControl control = new LogWebSocketControl("ws://127.0.0.1:" + port, 1) {
            @Override
            public String buildMessage(LogLevel level, String tag, String... msg) {
                return level + " " + tag + " " + msg[0];
            }
        };
        LogService.addLogControl(control);
        try {
            LogService.i("WsTest", "first");
            LogService.i("WsTest", "dropped");
            // the writer looks for the connection every 10 s
            assertEquals("I WsTest first", received.poll(30, TimeUnit.SECONDS));
            LogService.e("WsTest", "second");
            assertEquals("E WsTest second", received.poll(30, TimeUnit.SECONDS));
            // poll() without a timeout returns at once, so this confirms that the dropped line
            // never arrived.
            assertNull(received.poll());
        } finally {
            // The control is removed before the server stops, so later tests do not log into a
            // closed socket.
            LogService.removeLogControl(control);
            server.stop();
        }
    }
}
