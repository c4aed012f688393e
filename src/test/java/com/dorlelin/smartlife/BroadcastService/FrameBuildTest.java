/*
 * Calls the TTL and KNX send methods against the Robolectric application and compares the exact
 * text of every frame they broadcast. sentFrames reads the recorded broadcasts in send order and
 * keeps only the transport command, so each assertion checks both content and order. The
 * comparison is case-sensitive, so lowercase hex inside a frame must match exactly as written.
 */
package com.dorlelin.smartlife.BroadcastService;

import android.app.Application;
import android.content.Intent;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Frames sent to the transport (COMMAND 5, MessageToUart7), checked against protocol.md §2.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameBuildTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> sentFrames() {
        List<String> frames = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Intents without a COMMAND extra read as 0 and are skipped, as are all other
            // commands.
            if (intent.getIntExtra("COMMAND", 0) == 5) {
                frames.add(intent.getStringExtra("MessageToUart7"));
            }
        }
        return frames;
    }

    @Test
    public void ttlFrames() {
        BroadcastService ttl = BroadcastService.getInstance();
        ttl.openDevice(app, "10");
        ttl.dimmerDevice(app, "10", "65");
        ttl.thermostatDevice(app, "12", "1", "12", "0", "22", "1", "3");
        ttl.deleteDevice(app, "10");
        // Numeric text ends up as hex inside the frames: device 10 becomes 0a and dimmer level 65
        // becomes 41.
        assertEquals(Arrays.asList("FF01010a00000cFE", "FF06010a01014154FE",
                "FF82010c01050112001613d1FE", "FF31040a00003fFE"), sentFrames());
    }

    @Test
    public void knxFrames() {
        KnxBroadcastService knx = KnxBroadcastService.getInstance();
        knx.openDevice(app, "1");
        knx.dimmerDevice(app, "2", "155");
        knx.thermostatDevice(app, "5", "3098");
        knx.stateDevice(app, "1");
        // a thermostat group (set-point, hc, nc, night, fan) and one switch
        knx.scene(app, Arrays.asList("5", "6", "7", "8", "9", "1"),
                Arrays.asList("3098", "1", "1", "0", "255", "1"), Arrays.asList("4", "4", "4", "4", "4", "1"));
        // Dimmer level 155 appears as 9b and set-point 3098 as 0c1a. The scene frame carries all
        // six data points in one message and uses the same set-point encoding.
        assertEquals(Arrays.asList("680C0C6873F0060001000100010301017116",
                "680C0C6873F00600020001000203019b0d16",
                "680D0D6873F00600050001000503020c1a9f16",
                "6808086873F00500010001016b16",
                "6826266873F00600050006000503020c1a00060301010007030101000803010000090301ff0001030101d916"),
                sentFrames());
    }

    @Test
    public void knxSceneOfSixThermostatsCountsEachGroupInTheLength() {
        List<String> dp = new ArrayList<>(), status = new ArrayList<>(), type = new ArrayList<>();
        // Thirty data points, every fifth one a set-point, give six groups with two-byte statuses,
        // so the scene frame grows well past the single scene above.
        for (int t = 0; t < 30; t++) {
            dp.add(String.valueOf(t + 1));
            status.add(t % 5 == 0 ? "3098" : "1");
            type.add("4");
        }
        KnxBroadcastService.getInstance().scene(app, dp, status, type);
        // Worked on the first KNX frame in the test above: 36 hex characters are 18 bytes, and
        // removing the six framing bytes leaves 12, which is the 0C right after 68.
        String frame = sentFrames().get(0);
        // 68 L L 68, L bytes, checksum, 16
        assertEquals(frame.length() / 2 - 6, Integer.parseInt(frame.substring(2, 4), 16));
    }
}
