package com.dorlelin.smartlife;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Service.ConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the controller stand-in on 127.0.0.1, a location pointed at it, and the app started on it.
 */
public final class StandIn {
    /**
     * Kept as a string because Location takes its port as one. It is static, so one server serves
     * every test in the JVM.
     */
    private static String port;

    private StandIn() {
    }

    /** Starts the controller stand-in once, on a free port, and returns that port. */
    public static synchronized String port() {
        if (port == null) {
            try {
                // Port 0 lets the system pick a free port. The server listens on loopback only,
                // with a backlog of 50.
                final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                port = String.valueOf(server.getLocalPort());
                Thread thread = new Thread(() -> {
                    try {
                        new stubs.controller.Controller().serve(server);
                    } catch (IOException e) {
                        // the server ends with the JVM
                    }
                });
                // A daemon thread, so the endless accept loop does not keep the JVM running after
                // the tests.
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return port;
    }

    /** Adds a location at the stand-in ("0" TTL, "1" KNX), makes it the current one and returns its id. */
    public static int location(String systemDeviceType) {
        Context context = RuntimeEnvironment.getApplication();
        LocationDataSource locations = new LocationDataSource(context);
        locations.addLocation(new Location("My Home", "127.0.0.1", port(), "", "", "", "", "", systemDeviceType));
        List<Location> all = locations.getAllLocations();
        // Takes the last row's id, which relies on getAllLocations listing the newly added
        // location last.
        int id = all.get(all.size() - 1).getId();
        // Makes it the location the app opens on.
        StringHelper.getInstance().setDefault(context, "locationId", String.valueOf(id));
        return id;
    }

    /** Opens the app as a user does, with a TTL location at the stand-in when none is there yet. */
    public static HomeActivity start() {
        if (new LocationDataSource(RuntimeEnvironment.getApplication()).getAllLocations().isEmpty()) {
            location("0");
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the host starts the service that the activity asked for
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so it is built and given one start command
        // here (flags 0, start id 1).
        if (service != null) {
            Robolectric.buildService(ConnectionService.class, service).create().startCommand(0, 1);
        }
        idle(100);
        return activity;
    }

    /**
     * Hangs up as the app does and runs the looper until the framers' parse threads ("thread-a in native", 500
     * looper ticks after a read) have ended: Robolectric drops the ticks between tests, and a parse thread left
     * running would hand this test's frames to the next test's screens.
     */
    public static void stop() {
        BroadcastService.getInstance().disconnection(RuntimeEnvironment.getApplication());
        // The check itself advances the looper 100 ms, so the parse threads get their ticks while
        // this waits.
        idleUntil(() -> {
            idle(100);
            return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("thread-a"));
        });
    }

    /** Runs the main looper for the given time, as a device would. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Keeps the main looper running until done holds, for five seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // Fails the test once five seconds of wall-clock time have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 1 ms of looper time per 1 ms: the framers parse for 500 looper ticks after each read
            idle(1);
            try {
                // Gives the socket and parse threads real time between ticks.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
