package com.dorlelin.smartlife.BroadcastService;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rebuilds frames from a byte stream. A frame starts with 255, carries its payload length at
 * offset 5 and ends with 254 at offset length + 7. Buffers, counter and context are static, so
 * every instance shares them.
 */
public class MessageFifo {
    private static int START_BYTE = 255;
    private static int STOP_BYTE = 254;
    private static int FEEDBACK_BYTE = 160;
    private static int FEEDBACKCLIENT_BYTE = 16;
    private static int BINDING_BYTE = 32;
    private static int ON = 1;
    private static int OFF = 2;
    private static int TOGGLEE = 3;
    private static int DIMMER_CONTROL = 7;
    private static int CURATIN_STOP = 7;
    private static int REQUEST_BYTE = 32;
    private static int START_BINDING = 48;
    private static int DELETE_BINDING = 49;
    private static int REPLY_DELETE = 33;
    private static int SET_MAC = 240;
    private static int SET_POSITION = 6;
    private static int GET_MAC = 241;
    private static int SET_FACTORY = 242;
    private static int REPLY_MAC = 241;
    private static int STATE_OFF = 0;
    private static int STATE_ON = 1;
    private static int TERMO_FEEDBACK = 129;
    private static int TERMO_CONTROL = 130;
    private static int ENVIRONMENT_FEEDBACK = 232;
    private static int FIRST_INDEX = 0;
    private static int ID_INDEX = 3;
    private static int LENGHT_INDEX = 5;
    private static int COMMAND_INDEX = 1;
    private static int TOTAL_COUNT = 7;
    private final int CommandElevator = 0;
    private final int CommandAlarmOn = 1;
    private final int CommandAlarmOff = 2;
    private final int CommandElavatorNoRelay = 3;
    private final int UartInit = 4;
    private final int UartSendMessage = 5;
    private final int GpioReadInit = 6;
    private final int receiveHangup = 7;
    static Context ctx;
    static boolean Destroy = false;
    private final String KeyUartReceiveBrodcastReceiver = "com.jr.uart.broadcast.receive";
    private final String KeyUartMessage = "MessageToUart7";

    private final String FAILED_TAG = "FAILED";
    private final String SCENEMODEON = "SCENEMODEON";

    private final String UARTFAILED = "UARTFAILED";
    private final String SCENESENDFAILED = "SCENESENDFAILED";

    private final String SENDMESSAGE = "KeyUartMessage";
    private final String SENDCOMMAND = "COMMAND";

    /**
     * @param head is dara that received until the end of operation thread.
     * @param tail is dataColdList to processing parse information by own thread.
     * @param counterCheckFeedbackTime counting to time has been passed to kill the message thread.
     * @param mHandlerCheckFeedBack handler on the main looper that runs the timer ticks.
     * @param timeTaskSenstive time to repeat the check information details by ms
     * @param timeTaskLimitMs time to passesed checking process and kill the thread.
     * @param veri is int array to convert byte data to int data.
     * @param message is string message to get information to string data format.
     */
    static LinkedList<Byte> fifoHead = new LinkedList<>();
    /**
     * Blocks that lock on this list use the same lock as the list's own methods, so a locked block
     * and a single call never interleave.
     */
    static List<Byte> fifoTail = Collections.synchronizedList(new LinkedList<>());
    static AtomicInteger counterCheckFeedbackTime = new AtomicInteger();
    public static Handler mHandlerCheckFeedBack = new Handler(Looper.getMainLooper());
    private static int timeTaskSenstive = 1;
    /**
     * Counts timer ticks, not milliseconds. Each tick is posted 1 ms after the last on the main
     * looper, so 500 ticks take at least 500 ms.
     */
    private static int timeTaskLimitMs = 500;
    /**
     * 263 entries, the longest possible frame: length 255, plus 7, plus the stop byte.
     */
    static int[] veri = new int[0xFF + TOTAL_COUNT + 1];
    static String message = "";

    /**
     * constructor to initiating the message fifo list.
     * @param _ctx context type
     */
    public MessageFifo(Context _ctx) {
        ctx = _ctx;
        Destroy = true;
        startTimeCheckFeedBack();
    }

    /**
     * clears the Destroy flag.
     * @return return the boolean Destroy flag
     */
    public static boolean DestroyChecking() {
        // Always returns false.
        Destroy = false;
        return Destroy;
    }

    /**
     * clear the handler message and start the new create timer message.
     */
    private void startTimeCheckFeedBack() {
        // Removing first keeps a single tick chain for this instance; posting twice would make the
        // counter run faster. Another instance's runnable is not removed, though the handler and
        // counter are shared.
        mHandlerCheckFeedBack.removeCallbacks(mUpdateTimeCheckFeedBack);
        mHandlerCheckFeedBack.postDelayed(mUpdateTimeCheckFeedBack, timeTaskSenstive);
    }

    /**
     * reconfigure counter to 0 and start timer thread.
     */
    public void messageCheckStart() {
        // Resetting the shared counter also extends any parsing thread left from an earlier call,
        // so several threads may run CheckMessage; the lock on fifoTail serialises them.
        counterCheckFeedbackTime.set(0);
        startTimeCheckFeedBack();
        Thread thread = new Thread("thread-a in native") {
            @Override
            public void run() {
                // Calls CheckMessage without pausing until the tick counter reaches the limit.
                while (counterCheckFeedbackTime.get() < timeTaskLimitMs) {
                    CheckMessage();
                }
                Log.d("ELEVATOR", "MessageFifoKnx Destroy");
            }
        };
        thread.start();
    }

    /**
     * is function of delayed recheck the messate status.
     */
    private final Runnable mUpdateTimeCheckFeedBack = new Runnable() {
        public void run() {
            if (timeTaskLimitMs > counterCheckFeedbackTime.get()) {
                counterCheckFeedbackTime.incrementAndGet();
                mHandlerCheckFeedBack.postDelayed(mUpdateTimeCheckFeedBack, timeTaskSenstive);
            }
        }
    };


    /**
     * addMessage function appends the message bytes to fifoTail and starts checking.
     * @param message is byte message data type.
     * @param lenght is int data that define lenght of message.
     */
    public void addMessage(byte[] message, int lenght) {
        for (int i = 0; i < lenght; i++) {
            // Bytes past lenght are ignored; a lenght above the array length throws.
            synchronized (fifoTail) {
                fifoTail.add(message[i]);
            }
        }
        messageCheckStart();
    }

    /**
     * checkFifo function to check all the message avaible in fifoTail head.
     */
    public void checkFifo() {
        while (!fifoHead.isEmpty()) {
            synchronized (fifoTail) {
                // fifoHead is read and emptied outside the lock, in order.
                fifoTail.add(fifoHead.removeFirst());
            }
        }
    }

    /**
     * toUnsigned converts the byte to its unsigned 8 bit value.
     * @param value byte data type value data enter.
     * @return int value for conversion data.
     */
    private int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /**
     * empties fifoTail.
     */
    public static void Restart() {
        // Clearing through the list's own method takes its lock.
        fifoTail.removeAll(fifoTail);
    }

    /**
     * Finally we get to the service to parse fifoTail message
     */
    public void CheckMessage() {
        synchronized (fifoTail) {
            if (fifoTail != null) {
                // An incomplete frame stays in place to wait for more bytes. Bytes shifted by a
                // removal are examined on the next call.
                for (int i = 0; i < fifoTail.size(); i++) {
                    if (!fifoTail.isEmpty()) {
                        if (toUnsigned(fifoTail.get(i)) == START_BYTE) {
                            if (fifoTail.size() > LENGHT_INDEX + i) {
                                // The length byte is read unsigned. With a start byte at i = 2 and
                                // a length of 3, the stop byte is expected at 2 + 3 + 7 = 12, and
                                // the frame is 11 bytes.
                                int IndexOfStopByte = (fifoTail.get(LENGHT_INDEX + i) & 0xFF) + i + TOTAL_COUNT;
                                if (fifoTail.size() > IndexOfStopByte) {
                                    if (toUnsigned(fifoTail.get(IndexOfStopByte)) == STOP_BYTE) {
                                        // Each copied byte is removed at i, so the next frame byte
                                        // slides into position i.
                                        byte[] ParseMessage = new byte[IndexOfStopByte + 1 - i];
                                        message = "";
                                        for (int j = 0; j < ParseMessage.length; j++) {
                                            ParseMessage[j] = fifoTail.get(i);
                                            fifoTail.remove(i);
                                            veri[j] = ParseMessage[j] & 0xFF;
                                            // Two uppercase hex digits per byte: bytes 255 and 1
                                            // give "FF01".
                                            message = message + String.format("%02X", veri[j]);
                                        }

                                        /***del recived message**/
                                        elevator.RemoveDevice(veri);

                                        Log.d("Parsmessage", message);
                                        // The hex string is sent with the COMMAND value
                                        // "KeyUartMessage".
                                        Intent UartReceivedData = new Intent(KeyUartReceiveBrodcastReceiver);
                                        UartReceivedData.putExtra("COMMAND", SENDMESSAGE);
                                        UartReceivedData.putExtra("UartReceiverMessage", message);
                                        ctx.sendBroadcast(UartReceivedData);
                                    }
                                }
                            }
                        }
                        else if (i == 0) {
                            // bytes before a start byte never become a frame: drop them
                            fifoTail.remove(i);
                            // Cancels the loop increment so the new first byte is checked. Only
                            // index 0 is trimmed, so non-start bytes behind a pending frame stay.
                            i--;
                        }
                    }
                }
            }
        }
    }

}
