/*
 * Feeds hex text into the shared feedback buffers, runs the parsers and checks what they report
 * through their callbacks. The TTL listener joins its thirteen values with commas into calls, so
 * one parse result compares as a single string, and fields a frame does not carry show as nothing
 * between commas. Each test starts from an emptied buffer and then appends frames the same way the
 * screens' receivers do before asking the parser to run.
 */
package com.dorlelin.smartlife.BroadcastService;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxFeedBack;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.FeedBack;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Frames reach FeedBack/KnxFeedBack the way the screens' receivers hand them over.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Only the first constructor argument is a listener and the other two are null, so these TTL
     * tests reach just that callback.
     */
    private final FeedBack feedBack = new FeedBack(
            (id, state, mode, fan, sleep, cur, target, timer, hour, temp, bright, motion, res) ->
                    calls.add(String.join(",", id, state, mode, fan, sleep, cur, target, timer, hour, temp, bright, motion, res)),
            null, null);

    @Before
    public void setUp() {
        StringValuesHelper.getInstance().feedBackData = null;
    }

    // as FavoriteFragment/RoomsFragment/DeviceRecyclerViewAdapter do on "KeyUartMessage"
    private void receive(String frame) {
        // The frame is appended instead of replacing the buffer, so a frame split over two
        // receives is completed by the second one. After the reset to null, the first append
        // begins with the text null, and the parser must get past it.
        StringValuesHelper.getInstance().feedBackData = StringValuesHelper.getInstance().feedBackData + frame;
        feedBack.feedBack();
    }

    @Test
    public void oneFrameAndTwoJoinedFramesAreParsedOnce() {
        receive("FFA0010A010100ADFE");
        assertEquals(Arrays.asList("0A,00,,,,,,,,,,,"), calls);
        calls.clear();
        receive("FFA0010A010101AEFEFFA0010B010101AFFE");
        assertEquals(Arrays.asList("0A,01,,,,,,,,,,,", "0B,01,,,,,,,,,,,"), calls);
        calls.clear();
        // A second parse with nothing new must report nothing, which shows that consumed frames
        // are removed and not replayed.
        feedBack.feedBack();
        assertEquals(0, calls.size());
        assertEquals("", StringValuesHelper.getInstance().feedBackData);
    }

    @Test
    public void splitThermostatFrameWaitsForItsEnd() {
        // There is no closing FE yet, so nothing may be reported and the partial frame must stay
        // buffered for the next receive.
        receive("FF81010C0107010012");
        assertEquals(0, calls.size());
        receive("00161813EAFE");
        assertEquals(Arrays.asList("0C,01,1,2,00,18,16,1,3,,,,"), calls);
        assertEquals("", StringValuesHelper.getInstance().feedBackData);
    }

    @Test
    public void eachFrameOfABatchGivesOnlyItsOwnValues() {
        receive("FF81010C010701001200161813EAFE" + "FFE80114010448800000CAFE" + "FFA0010A010101AEFE");
        assertEquals(Arrays.asList("0C,01,1,2,00,18,16,1,3,,,,", "14,,,,,,,,,48,80,00,00", "0A,01,,,,,,,,,,,"), calls);
    }

    @Test
    public void knxFrameInTtlBufferIsSkipped() {
        // KNX value FF looks like a TTL start byte
        receive("680C0C68F3F0C10001000100010001FFA716");
        // The TTL frame that follows must still parse and leave the buffer empty, which shows the
        // KNX bytes were dropped rather than kept as a broken frame.
        receive("FFE80114010448800000CAFE");
        assertEquals(Arrays.asList("14,,,,,,,,,48,80,00,00"), calls);
        assertEquals("", StringValuesHelper.getInstance().feedBackData);
    }

    @Test
    public void knxFramesGiveDpAndStatus() {
        StringValuesHelper.getInstance().knxFeedBackData =
                "680C0C68F3F0C1000100010001000101A916680D0D68F3F0C100090001000900020C7E4316";
        // Statuses of different byte lengths come out whole, one call per frame, in buffer order.
        new KnxFeedBack(null, (dp, status) -> calls.add(dp + "=" + status), null).feedBack();
        assertEquals(Arrays.asList("0001=01", "0009=0C7E"), calls);
    }
}
