/*
 * Turns device commands into hex frame strings and hands them to Android broadcast intents on one
 * shared action string. Each device method builds a body from the connect id and a payload and
 * checksums it. It wraps that body in fixed leading and trailing hex and passes it to sendMessage.
 * sendMessage first broadcasts the knxInit command and then the frame under UartSendMessage.
 * connection and disconnection carry only an address or the Disconnect command. The single eager
 * instance has no other fields, so each call stands on its own.
 */
package com.dorlelin.smartlife.BroadcastService.KnxBroadcastService;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;

import java.util.List;

public class KnxBroadcastService {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final KnxBroadcastService ourInstance = new KnxBroadcastService();

    public static KnxBroadcastService getInstance() {
        return ourInstance;
    }

    private KnxBroadcastService() {
    }

    /**
     * Sends the target address together with the knxInit command. Integer.valueOf throws
     * NumberFormatException when port is null or not a decimal int, and nothing here catches it.
     */
    public void connection(Context context, String ip, String port) {
        Intent intent = new Intent("com.jr.callelevator.elevator");
        intent.putExtra("IP", ip);
        intent.putExtra("PORT", Integer.valueOf(port));
        intent.putExtra("COMMAND", StaticValuesHelper.getInstance().knxInit);
        Log.e("knx\u0131N\u0130T", "KNX");
        context.sendBroadcast(intent);
    }

    /**
     * Carries only the Disconnect command, with no IP or PORT extras.
     */
    public void disconnection(Context context) {
        Intent intent = new Intent("com.jr.callelevator.elevator");
        intent.putExtra("COMMAND", StaticValuesHelper.getInstance().Disconnect);
        context.sendBroadcast(intent);
    }

    /**
     * Every device frame leaves as two broadcasts in this order: a bare knxInit command, then the
     * frame in MessageToUart7 with UartSendMessage. The first broadcast has no IP or PORT extras,
     * unlike the one from connection.
     */
    public void sendMessage(Context context, String message) {
        Intent intent = new Intent("com.jr.callelevator.elevator");
        intent.putExtra("COMMAND", StaticValuesHelper.getInstance().knxInit);
        context.sendBroadcast(intent);
        Intent messageIntent = new Intent("com.jr.callelevator.elevator");
        messageIntent.putExtra("COMMAND", StaticValuesHelper.getInstance().UartSendMessage);
        messageIntent.putExtra("MessageToUart7", message);
        context.sendBroadcast(messageIntent);
    }

    /**
     * Builds the switch-on frame for one connect id, which goes through decimalToHexadecimal and
     * convertFourCharacter and appears twice. The checksum covers only the body from 73F006
     * through the 030101 payload, not the leading 680C0C68 or the trailing 16. The 0C pair equals
     * the 12 bytes of that body (3+2+2+2+3).
     */
    public void openDevice(Context context, String connectId) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "030101"));
            // Adds each byte as unsigned through & 0xff, so a byte above 0x7F adds 128 to 255
            // rather than a negative value.
            for (byte data : byteArray) {
                total += data & 0xff;
            }

            // Keeps the low byte of the sum. The constant bytes 73 F0 06 00 01 03 01 01 add to
            // 0x16F, so the checksum is (0x16F plus twice the two id bytes) & 0xFF. toHexString
            // gives lowercase digits with no leading zero, so 0x0A becomes "a" before
            // convertTwoCharacter gets it.
            String checkSumHex = Integer.toHexString(total & 0xff);

            // The body text here must match the text checksummed above character for character. If
            // only one copy changes, the checksum no longer fits the frame that is sent.
            String lampOpen = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "030101" + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, lampOpen);
            Log.e("openKnxDevice", lampOpen);
        } catch (NullPointerException e) {
            // Only NullPointerException is caught, for example from a null context, and nothing is
            // sent then. Other runtime exceptions propagate to the caller.
            Log.e("openDevice", "write(): " + e.toString());
        }
    }

    /**
     * Same frame as openDevice but with payload byte 00 instead of 01, so the constant bytes add
     * to 0x16E.
     */
    public void closeDevice(Context context, String connectId) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "030100"));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String lampClose = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "030100" + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, lampClose);
            Log.e("closeKnxDevice", lampClose);
        } catch (NullPointerException e) {
            Log.e("closeDevice", "write(): " + e.toString());
        }
    }

    /**
     * value goes in as one byte after 0301 through convertTwoCharacter, which keeps the 12-byte
     * body and the 0C pair. Its byte counts in the checksum the way the fixed 01 does in
     * openDevice.
     */
    public void dimmerDevice(Context context, String connectId, String value) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String lampDimmer = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, lampDimmer);
        } catch (NullPointerException e) {
            Log.e("dimmerDevice", "write(): " + e.toString());
        }
    }

    /**
     * Sends exactly the frame closeDevice builds for the same id, with payload 00. Only the
     * logging differs: nothing is logged on success.
     */
    public void stopBlindsCurtainShutterDevice(Context context, String connectId) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "030100"));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String lampClose = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "030100" + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";

            sendMessage(context, lampClose);
        } catch (NullPointerException e) {
            Log.e("stopBlindsDevice", "write(): " + e.toString());
        }
    }

    /**
     * value goes in as two bytes after 0302 through convertFourCharacter. That gives a 13-byte
     * body, so the leading pair is 0D instead of 0C.
     */
    public void thermostatDevice(Context context, String connectId, String value) {
        int total = 0;
        try {
            // Both value bytes count in the checksum, unlike the one-byte payloads elsewhere.
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0302" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);
            String therostatValue = "680D0D" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0302" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, therostatValue);
            Log.e("thermostatDevice", therostatValue);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    /**
     * Same one-byte frame layout as dimmerDevice; value must fit in one byte.
     */
    public void thermostatDeviceHCMode(Context context, String connectId, String value) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" +
                    StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String therostatValue = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, therostatValue);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    /**
     * Builds exactly the frame dimmerDevice builds for the same arguments; thermostatNightMode and
     * thermostatFanMode do the same. The methods differ only in which connectId and value the
     * caller passes.
     */
    public void thermostatDeviceNCMode(Context context, String connectId, String value) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" +
                    StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String therostatValue = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, therostatValue);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    public void thermostatNightMode(Context context, String connectId, String value) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" +
                    StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String therostatValue = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, therostatValue);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    public void thermostatFanMode(Context context, String connectId, String value) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray(("73F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" +
                    StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value))));
            for (byte data : byteArray) {
                total += data & 0xff;
            }
            String checkSumHex = Integer.toHexString(total & 0xff);

            String therostatValue = "680C0C" + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0001" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(value)) + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, therostatValue);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    /**
     * Builds a status-request frame: 73F005 instead of 73F006, one id copy, and the fixed tail
     * 000101. That makes an 8-byte body, which matches the 08 pair. Nothing here waits for or
     * reads a reply.
     */
    public void stateDevice(Context context, String connectId) {
        int total = 0;
        try {
            byte[] byteArray = StringHelper.getInstance().hexStringToByteArray("73F005" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "000101");
            for (byte data : byteArray) {
                total += data & 0xff;
            }

            String checkSumHex = Integer.toHexString(total & 0xff);
            String status = "6808086873F005" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(connectId)) + "000101" + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
            sendMessage(context, status);
            Log.e("status", status);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    /**
     * No id or checksum is computed; this fixed string goes out as is through sendMessage, so a
     * knxInit broadcast precedes it too.
     */
    public void reset(Context context) {
        try {
            String resetMessage = "104040166802026853A7FA16";
            Log.e("reset", resetMessage);
            sendMessage(context, resetMessage);
        } catch (NullPointerException e) {
            Log.e("reset", "write(): " + e.toString());
        }
    }

    /**
     * Packs several datapoints into one frame. dp, status and scene_type are parallel lists read
     * at the same index. An entry of type "4" starts a group of five: its own value is sent as two
     * bytes after 0302, and the next four as one byte each after 0301. Every other entry is one
     * byte after 0301.
     */
    public void scene(Context context, List<String> dp, List<String> status, List<String> scene_type) {
        try {
            // An empty dp sends nothing. A null dp throws NullPointerException here, which the
            // handler below logs.
            if (!dp.isEmpty()) {
                String last = "";
                int typeCount = 0;


                // Counts groups with the same stepping as the loop below. i + 4 plus the loop's ++
                // jumps past the five entries, so a "4" inside a group is not counted again.
                for (int i = 0; i < scene_type.size(); i++) {
                    if (scene_type.get(i).equals("4")) {
                        typeCount = typeCount + 1;
                        i = i + 4;
                    }
                }

                int count = dp.size();
                // Body length in bytes: 7 for 73F006, the first dp and the count. Each entry then
                // adds 2 for its dp and 2 for 0301 or 0302. Value bytes total count + typeCount,
                // because each group's first value takes one extra byte. Example: types
                // 1,4,x,x,x,x,2 give count 7 and typeCount 1, so totalLen is 7+14+14+6+2 = 43.
                int totalLen = (7) + (count * 2) + count * 2 + (count - typeCount) + (typeCount * 2);
                int i = 0;
                // A "4" fewer than five entries from the end, or a status or scene_type list
                // shorter than dp, makes get throw IndexOutOfBoundsException. The
                // NullPointerException handler does not catch it.
                while (i < count) {
                    if (scene_type.get(i).equals("4")) {
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i))) + "0302" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i))));
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i + 1))) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i + 1))));
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i + 2))) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i + 2))));
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i + 3))) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i + 3))));
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i + 4))) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i + 4))));
                        i = i + 5;
                    } else {
                        last = last + (StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(i))) + "0301" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(status.get(i))));
                        i++;
                    }
                }

                // The header repeats the first dp and the total entry count, where each group
                // counts as five entries.
                String firstDp = StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(0)));
                String dpCount = StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(String.valueOf(count)));
                int total = 0;
                byte[] byteArray = StringHelper.getInstance().hexStringToByteArray("73F006" + firstDp + dpCount + last);
                for (byte data : byteArray) {
                    total += data & 0xff;
                }
                String checkSumHex = Integer.toHexString(total & 0xff);
                // totalLen goes twice where the fixed frames have 0C, 0D or 08. The checksum again
                // covers only the body that starts at 73F006.
                String data = "68" + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(String.valueOf(totalLen))) + StringHelper.getInstance().convertTwoCharacter(StringHelper.getInstance().decimalToHexadecimal(String.valueOf(totalLen))) + "6873F006" + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(dp.get(0))) + StringHelper.getInstance().convertFourCharacter(StringHelper.getInstance().decimalToHexadecimal(String.valueOf(count))) + last + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "16";
                sendMessage(context, data);
                Log.e("scene", data);
            }
        } catch (NullPointerException e) {
            Log.e("scene", "write(): " + e.toString());
        }
    }
}
