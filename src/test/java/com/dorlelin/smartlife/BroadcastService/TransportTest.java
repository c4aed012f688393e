/*
 * Runs the app's transport receivers against a controller served on a loopback socket and checks
 * the answers as the screens would see them. A single controller thread started for the whole
 * class accepts connections for every test. Each test registers the receivers, triggers a send
 * through the broadcast services or the FIFOs, and polls until the expected entries appear in got.
 * The last receiver hands every forwarded frame to both the TTL and the KNX parser and also
 * records relay reports, so got collects id=state, dp=status and pin entries in arrival order.
 */
package com.dorlelin.smartlife.BroadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxFeedBack;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.FeedBack;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Service.ConnectionService;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transport (elevator) against the controller stand-in, wired as HomeActivity wires it.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private static final StaticValuesHelper S = StaticValuesHelper.getInstance();
    private static String port;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();

    @BeforeClass
    public static void startController() throws IOException {
        // Port 0 lets the system pick a free port, which is kept as text because the connection
        // methods take strings. Binding to loopback keeps the controller off other network
        // interfaces.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        port = String.valueOf(server.getLocalPort());
        Thread t = new Thread(() -> {
            try {
                new stubs.controller.Controller().serve(server);
            } catch (IOException e) {
            }
        });
        // A daemon thread never holds the test JVM open after the last test, and the swallowed
        // IOException just ends serving.
        t.setDaemon(true);
        t.start();
    }

    @Before
    public void setUp() {
        // Cleared so that awaiting connectionFlag proves a new connection and not one left over
        // from an earlier test.
        S.connectionFlag = false;
        StringValuesHelper.getInstance().feedBackData = null;
        ctx.registerReceiver(new elevator(), new IntentFilter(S.KeyUartIntent));
        ctx.registerReceiver(new DataReceive(), new IntentFilter(S.KeyUartReceiveBrodcastReceiver));
        // what the screens do with a frame and a relay state
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra(S.SENDCOMMAND);
                if (command.equals(S.GPIOREQUESTSTATUS)) {
                    got.add("pin" + intent.getIntExtra(S.GpioPin, -1) + "=" + intent.getIntExtra(S.GpioStatus, -1));
                }
                if (command.equals(S.SENDMESSAGE)) {
                    String frame = intent.getStringExtra(S.UartReceiverMessage);
                    // Frames are appended to the TTL buffer, but the KNX buffer is overwritten
                    // with each frame, so only the TTL parser can join pieces across broadcasts.
                    StringValuesHelper.getInstance().feedBackData += frame;
                    new FeedBack((id, state, mode, fan, sleep, cur, target, timer, hour, temp, bright, motion, res) ->
                            got.add(id + "=" + state), null, null).feedBack();
                    StringValuesHelper.getInstance().knxFeedBackData = frame;
                    new KnxFeedBack((dp, status) -> got.add(dp + "=" + status), null, null).feedBack();
                }
            }
        }, new IntentFilter(S.KeyUartReceiveBrodcastReceiver));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs one millisecond of the main looper so queued broadcasts get delivered,
        // then sleeps so socket threads can make progress. After five seconds the wait fails and
        // prints what did arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out " + got, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
    }

    @Test
    public void startedServiceConnectsToTheLocation() throws Exception {
        LocationDataSource locations = new LocationDataSource(ctx);
        locations.addLocation(new Location("home", "127.0.0.1", port, "", "", "", "", "", "0"));
        List<Location> all = locations.getAllLocations();
        // The newest location is the one just added, so its id becomes the stored default before
        // the service starts.
        StringHelper.getInstance().setDefault(ctx, "locationId", String.valueOf(all.get(all.size() - 1).getId()));
        S.networkFlag = 0;
        // create followed by startCommand, with flags 0 and start id 1, drives the service through
        // its normal start path.
        Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
        await(() -> S.connectionFlag);
    }

    @Test
    public void toggleIsAnsweredThroughMessageFifo() throws Exception {
        BroadcastService.getInstance().connection(ctx, "127.0.0.1", port);
        await(() -> S.connectionFlag);
        BroadcastService.getInstance().toggleDevice(ctx, "10");
        await(() -> got.contains("0A=01"));
        BroadcastService.getInstance().toggleDevice(ctx, "10");
        BroadcastService.getInstance().stateDevice(ctx, "10");
        // Three entries arrive: the first toggle's answer, the second toggle's answer, and then
        // the state query's. Index 2 must therefore show the device off again.
        await(() -> got.size() == 3);
        assertEquals("0A=00", got.get(2));
    }

    @Test
    public void knxWriteIsIndicatedAndReadBack() throws Exception {
        KnxBroadcastService.getInstance().connection(ctx, "127.0.0.1", port);
        await(() -> S.connectionFlag);
        KnxBroadcastService.getInstance().reset(ctx);
        // Set-point 3098 is 0C1A in hex, which is what both the write indication and the later
        // read report.
        KnxBroadcastService.getInstance().thermostatDevice(ctx, "5", "3098");
        await(() -> got.contains("0005=0C1A"));
        // Cleared so the second wait can be satisfied only by the read-back and not by the earlier
        // indication.
        got.clear();
        KnxBroadcastService.getInstance().stateDevice(ctx, "5");
        await(() -> got.contains("0005=0C1A"));
    }

    @Test
    public void noiseBeforeAFrameDoesNotStayInTheFifos() throws Exception {
        // The FIFOs keep static state across tests, so they are reset before raw bytes are fed in.
        MessageFifoKnx.Restart();
        MessageFifo.Restart();
        // an FT1.2 acknowledgement before a KNX frame, stray bytes before a TTL frame
        byte[] knx = StringHelper.getInstance().hexStringToByteArray("E5680C0C68F3F0C1000100010001000101A916");
        new MessageFifoKnx(ctx).addMessage(knx, knx.length);
        await(() -> got.contains("0001=01"));
        // An empty fifoTail means the leading noise was discarded along with the parsed frame
        // instead of staying behind.
        assertEquals(0, MessageFifoKnx.fifoTail.size());
        byte[] ttl = StringHelper.getInstance().hexStringToByteArray("0000FFA0010A010101AEFE");
        new MessageFifo(ctx).addMessage(ttl, ttl.length);
        await(() -> got.contains("0A=01"));
        assertEquals(0, MessageFifo.fifoTail.size());
    }

    @Test
    public void relayPinIsSetToggledAndQueried() throws Exception {
        // No connection is opened here. Each of the four relay calls produces one pin report, and
        // setting 2 after 1 reads back as 0.
        BroadcastService.getInstance().relayModule(ctx, 3, 1);
        BroadcastService.getInstance().stateRelayModule(ctx, 3);
        BroadcastService.getInstance().relayModule(ctx, 3, 2);
        BroadcastService.getInstance().stateRelayModule(ctx, 3);
        await(() -> got.size() == 4);
        assertEquals("[pin3=1, pin3=1, pin3=0, pin3=0]", got.toString());
    }

    @Test
    public void refusedConnectionIsReportedNotConnected() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Closing the socket frees its port, so a connect to that port is refused.
        closed.close();
        StringValuesHelper.getInstance().ip = "127.0.0.1";
        StringValuesHelper.getInstance().port = String.valueOf(closed.getLocalPort());
        StringValuesHelper.getInstance().systemDeviceType = "0";
        // The flag is set to true first, so the wait can finish only when the failed attempt
        // clears it.
        S.connectionFlag = true;
        BroadcastService.getInstance().connection(ctx, "127.0.0.1", StringValuesHelper.getInstance().port);
        await(() -> !S.connectionFlag);
    }
}
