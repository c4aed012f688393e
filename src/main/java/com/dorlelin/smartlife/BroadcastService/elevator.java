package com.dorlelin.smartlife.BroadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.panel.RelayPins;

/**
 * Receiver of the app's transport requests (KeyUartIntent, int COMMAND): one TCP link to the TTL
 * controller (4) or the KNX gateway (13), whose bytes go to MessageFifo / MessageFifoKnx, and the
 * panel's relay pins (10, 11). Reports go out on KeyUartReceiveBrodcastReceiver.
 */
public class elevator extends BroadcastReceiver {
    private static final StaticValuesHelper S = StaticValuesHelper.getInstance();
    /**
     * One thread runs every connect, disconnect and write in the order they were asked for. Two
     * frames therefore never interleave on the socket, and no write can race a link change.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Counts link requests. A queued connect runs only if no later connect or disconnect was asked
     * for after it.
     */
    private static final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because write() and the reader threads read it without the class lock.
     */
    private static volatile Socket link;
    /**
     * Null until the first report, so the first "not connected" is always sent.
     */
    private static Boolean lastReport;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is kept because the queued task and the reader thread outlive
        // this onReceive call.
        Context ctx = context.getApplicationContext();
        int command = intent.getIntExtra(S.SENDCOMMAND, -1);
        // 13 without IP is sent before each KNX frame and keeps the open link; 8/9 need nothing
        // links change on the writer, so frames asked for while a link comes up go out on it
        if ((command == S.UartInit || command == S.knxInit) && intent.hasExtra(S.GETIP)) {
            String ip = intent.getStringExtra(S.GETIP);
            int port = intent.getIntExtra(S.GETPORT, 0);
            // only the latest link request runs, so repeated connects to a host that does not answer don't queue up
            int request = requests.incrementAndGet();
            writer.execute(() -> {
                if (request == requests.get()) connect(ctx, ip, port, command == S.knxInit);
            });
        } else if (command == S.Disconnect) {
            // Disconnect also bumps the counter, so a connect queued before it is dropped.
            requests.incrementAndGet();
            writer.execute(() -> setLink(null));
        } else if (command == S.UartSendMessage) {
            byte[] frame = StringHelper.getInstance().hexStringToByteArray(intent.getStringExtra(S.KeyUartMessage));
            writer.execute(() -> write(frame));
        } else if (command == S.GPIO || command == S.GPIOREQUEST) {
            // a set pin reports its new level, as a read does
            int pin = intent.getIntExtra(S.GpioPin, 0), status = intent.getIntExtra(S.GpioStatus, 0);
            // Status 2 toggles the pin (1 - level, so 0 becomes 1); any other status is written as
            // given.
            if (command == S.GPIO) RelayPins.write(pin, status == 2 ? 1 - RelayPins.read(pin) : status);
            ctx.sendBroadcast(new Intent(S.KeyUartReceiveBrodcastReceiver).putExtra(S.SENDCOMMAND, S.GPIOREQUESTSTATUS)
                    .putExtra(S.GpioPin, pin).putExtra(S.GpioStatus, RelayPins.read(pin)));
        }
    }

    /**
     * Clears a message once MessageFifo has passed it on.
     */
    public static void RemoveDevice(int[] message) {
        // Zeroes the array in place, so every holder of this reference sees the cleared message.
        Arrays.fill(message, 0);
    }

    private static void connect(Context ctx, String ip, int port, boolean knx) {
        // Closing the old link ends its reader's read. That reader then finds link != its socket
        // and stays silent.
        setLink(null);
        Socket s = new Socket();
        try {
            // A refused or timed-out (3000 ms) connect leaves s unconnected and not the link.
            s.connect(new InetSocketAddress(ip, port), 3000);
            setLink(s);
        } catch (Exception e) {
        }
        // The reader starts even after a failed connect, so refusals and drops are reported from
        // one place.
        new Thread(() -> {
            try {
                if (link != s) throw new IOException("not connected");
                report(ctx, true);
                MessageFifo ttlFifo = knx ? null : new MessageFifo(ctx);
                MessageFifoKnx knxFifo = knx ? new MessageFifoKnx(ctx) : null;
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream and the loop ends. The buffer is reused, so
                // addMessage gets only the first n bytes of each read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (knx) knxFifo.addMessage(buffer, n);
                    else ttlFifo.addMessage(buffer, n);
                }
            } catch (Exception e) {
            }
            // a refused connect or a dropped link is reported; a replaced or closed one is not
            boolean lost;
            // This is the same lock setLink holds, so a link swap cannot slip between the check
            // and the clear.
            synchronized (elevator.class) {
                lost = link == s || !s.isConnected();
                if (link == s) link = null;
            }
            close(s);
            if (lost) report(ctx, false);
        }).start();
    }

    private static void write(byte[] frame) {
        Socket s = link;
        try {
            // With no link the frame is dropped without notice.
            if (s != null) s.getOutputStream().write(frame);
        } catch (IOException e) {
            // Closing here makes the reader's read fail, and the reader thread reports the loss.
            close(s);
        }
    }

    private static synchronized void setLink(Socket s) {
        // Closing the previous socket ends the reader thread bound to it.
        close(link);
        link = s;
    }

    // DataReceive reconnects on every "not connected", so it is sent once until the link is up again
    private static synchronized void report(Context ctx, boolean connected) {
        // Only repeated "not connected" reports are suppressed. A "connected" report resets this,
        // so the next loss goes out.
        if (!connected && Boolean.FALSE.equals(lastReport)) return;
        lastReport = connected;
        ctx.sendBroadcast(new Intent(S.KeyUartReceiveBrodcastReceiver).putExtra(S.SENDCOMMAND, S.CONNECTION_TAG)
                .putExtra(S.CONNECTION_TAG, connected));
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException e) {
        }
    }
}
