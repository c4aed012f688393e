/*
 * Sends commands to a serial and GPIO bridge as Android broadcasts that all carry the same action
 * string and a COMMAND extra taken from StaticValuesHelper. A single shared instance is reached
 * through getInstance, and every method broadcasts with the Context the caller passes in. The
 * connection, disconnection, relay and scene methods send only extras. The device methods build a
 * hex frame and hand it to sendMessage, which wraps it in a broadcast. Each device frame is FF, an
 * opcode pair, the device id byte, a two-byte payload, a checksum byte and FE, where the checksum
 * is the low byte of the sum of the bytes between FF and the checksum.
 */
package com.dorlelin.smartlife.BroadcastService.ttlBroadcastService;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;

public class BroadcastService {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final BroadcastService ourInstance = new BroadcastService();

    public static BroadcastService getInstance() {
        return ourInstance;
    }

    private BroadcastService() { }

    //--------------------------------Connection UART------------------------------------------
    public void connection(Context context,String ip, String port){
        // Every broadcast in this class uses this same action, so only the COMMAND extra tells one
        // request from another.
        Intent UartInit = new Intent ("com.jr.callelevator.elevator");
        UartInit.putExtra("IP", ip);
        // The port string is parsed with Integer.valueOf, so a non-numeric or null port throws
        // NumberFormatException before anything is broadcast, while the IP is passed on as given.
        UartInit.putExtra("PORT", Integer.valueOf(port)); //must be int
        UartInit.putExtra("COMMAND", StaticValuesHelper.getInstance().UartInit);
        context.sendBroadcast(UartInit);
    }

    //----------------------------------DisConnection UART-------------------------------------
    public void disconnection(Context context){
        Intent UartSend = new Intent ("com.jr.callelevator.elevator");

        UartSend.putExtra("COMMAND", StaticValuesHelper.getInstance().Disconnect);
        context.sendBroadcast(UartSend);
    }

    //-------Uart send mes----------------
    public void sendMessage(Context context, String messages){
        // Every device frame built below reaches the bridge through this method, under the
        // MessageToUart7 extra, as a hex string rather than as bytes.
        Intent UartSend = new Intent ("com.jr.callelevator.elevator");

        UartSend.putExtra("COMMAND", StaticValuesHelper.getInstance().UartSendMessage);
        UartSend.putExtra("MessageToUart7", messages);
        context.sendBroadcast(UartSend);
    }

    //Relay ---------------------------------------------------------------------------------------
    public void relayModule(Context context, int pin, int status){
        // Pin and status go out as int extras without any range check, so the receiver gets
        // whatever values the caller passes.
        Intent GpioSend = new Intent ("com.jr.callelevator.elevator");
        GpioSend.putExtra("COMMAND", StaticValuesHelper.getInstance().GPIO);
        GpioSend.putExtra("GpioPin", pin);
        GpioSend.putExtra("GpioStatus", status);
        context.sendBroadcast(GpioSend);
    }

    //State Relay
    public void stateRelayModule(Context context, int pin){
        Intent GpioSend = new Intent ("com.jr.callelevator.elevator");
        // Asks for the state of a pin instead of setting it: GPIOREQUEST replaces GPIO and no
        // status extra is added.
        GpioSend.putExtra("COMMAND", StaticValuesHelper.getInstance().GPIOREQUEST);
        GpioSend.putExtra("GpioPin", pin);
        context.sendBroadcast(GpioSend);
        Log.d("GpioSend", String.valueOf(pin));
    }

    //-------Scene Mode On
    public void sceneModeOn(Context context){
        Intent UartSend = new Intent ("com.jr.callelevator.elevator");
        // Scene mode on and off differ only in the COMMAND value, and neither carries any other
        // extra.
        UartSend.putExtra("COMMAND", StaticValuesHelper.getInstance().SceneModeOn);
        context.sendBroadcast(UartSend);
    }

    //-------Scene Mode Off
    public void sceneModeOff(Context context){
        Intent UartSend = new Intent ("com.jr.callelevator.elevator");
        UartSend.putExtra("COMMAND", StaticValuesHelper.getInstance().SceneModeOff);
        context.sendBroadcast(UartSend);
    }

    //-----------------------------------------------------------------------------------


    public void openDevice(Context context, String connectId) {
        // The checksum covers the bytes 01 01 and the id byte. The 0000 payload is left out of the
        // array, but it would add nothing to the sum anyway. For example, with the id pair 0A the
        // sum is 0x01 + 0x01 + 0x0A = 0x0C, so the checksum byte is 0x0C.
        try {
            // This array is used only to compute the checksum. The same pieces are concatenated
            // again below to form the frame that is sent, so both strings must be edited together
            // or the checksum will cover different bytes than the ones sent.
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0101" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));
            int checkSum = 0;
            for (byte cmd : command) {
                // Masking with 0xFF reads each signed byte as a value from 0 to 255, so a byte
                // 0x80 adds 128 rather than -128.
                checkSum += (cmd & 0xFF);
            }
            // Only the low byte of the sum is kept. toHexString gives lowercase digits, and a
            // single digit for values under 16 (such as c for 12), before convertTwoCharacter is
            // applied.
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0101" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
        } catch (NullPointerException e) {
            Log.e("openDevice", "write(): " + e.toString());
        }
    }


    /**
     * Builds the same frame layout as openDevice but with opcode pair 02 01, and also logs the
     * frame at error level.
     */
    public void closeDevice(Context context, String connectId) {
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0201" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0201" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("closeDevice", data);

        } catch (NullPointerException e) {
            Log.e("closeDevice", "write(): " + e.toString());
        }
    }


    /**
     * Opcode pair 03 01, otherwise laid out like openDevice; for example, the id pair 05 gives the
     * checksum 0x03 + 0x01 + 0x05 = 0x09.
     */
    public void toggleDevice(Context context, String connectId) {
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0301" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0301" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("toggleDevice", data);
        } catch (NullPointerException e) {
            Log.e("toggleDevice", "write(): " + e.toString());
        }
    }


    /**
     * Opcode pair 20 01 with an all-zero payload; for example, the id pair 0A gives the checksum
     * 0x20 + 0x01 + 0x0A = 0x2B.
     */
    public void stateDevice(Context context, String connectId) {
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("2001" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "2001" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";

            sendMessage(context,data);
        } catch (NullPointerException e) {
            Log.e("stateDevice", "write(): " + e.toString());
        }
    }

    /**
     * Opcode pair 26 01, otherwise built exactly like stateDevice.
     */
    public void thermostatStateDevice(Context context, String connectId) {
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("2601" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "2601" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("thermostatStateDevice", data);
        } catch (NullPointerException e) {
            Log.e("thermostatStateDevice", "write(): " + e.toString());
        }
    }

    /**
     * Here the payload 01 01 and the value byte are part of the checksummed array, in place of the
     * 0000 used by the other frames, so the checksum covers six bytes. For example, the id pair 0A
     * and the value pair 64 sum to 0x06 + 0x01 + 0x0A + 0x01 + 0x01 + 0x64 = 0x77.
     */
    public void dimmerDevice(Context context, String connectId, String value) {
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0601" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0101" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(value)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0601" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0101" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(value))
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("dimmer", data);

        } catch (NullPointerException e) {
            Log.e("dimmerDevice", "write(): " + e.toString());
        }
    }

    //blinds or curtain or shutter command
    public void blindsCurtainShutterDevice(Context context, String connectId, String value) {
        // Builds exactly the same frame as dimmerDevice, opcode pair 06 01 included; only the log
        // tags differ.
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0601" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0101" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(value)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0601" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0101" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(value))
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("blindsDevice", data);
        } catch (NullPointerException e) {
            Log.e("blindsDevice", "write(): " + e.toString());
        }
    }

    //stop blinds or curtain or shutter
    public void stopBlindsCurtainShutterDevice(Context context, String connectId) {
        // Opcode pair 07 01 with an all-zero payload and no value argument, laid out like
        // openDevice.
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("0701" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "0701" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000" +
                    StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("stopBlindsDevice", data);
        } catch (NullPointerException e) {
            Log.e("stopBlindsDevice", "write(): " + e.toString());
        }
    }

    //thermostat
    public void thermostatDevice(Context context, String connectId, String powerState, String fanMode, String sleepMode, String targetTemperature, String timer, String timerHour) {
        // Five one-byte fields follow 01 05. powerState and fanMode are used as hex pairs just as
        // given, while sleepMode and targetTemperature first go through decimalToHexadecimal.
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("8201" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0105" +
                    StringHelper.getInstance().convertTwoCharacter(powerState) +
                    StringHelper.getInstance().convertTwoCharacter(fanMode) +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(sleepMode)) +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(targetTemperature)) +
                    timer + StringHelper.getInstance().decimalToHexadecimal(timerHour));

            // With the 82 opcode byte and five payload bytes the sum can pass 255, and only the
            // low byte is kept; for example, a total of 0x1A3 becomes 0xA3.
            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            // timer is appended as it stands and timerHour without padding, so together they must
            // make exactly two hex digits forming one byte. This matches FeedBack, which reads
            // them back as single characters.
            String data = "FF"
                    + "8201" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0105" +
                    StringHelper.getInstance().convertTwoCharacter(powerState) +
                    StringHelper.getInstance().convertTwoCharacter(fanMode) +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(sleepMode)) +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(targetTemperature)) +
                            timer + StringHelper.getInstance().decimalToHexadecimal(timerHour)
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
            Log.e("thermostatDevice", data);
        } catch (NullPointerException e) {
            Log.e("thermostatDevice", "write(): " + e.toString());
        }
    }

    //delete command
    public void deleteDevice(Context context, String connectId) {
        // Opcode pair 31 04, whose second byte differs from the 01 of the other commands; the
        // checksum still covers the opcode pair and the id.
        try {
            byte[] command = StringHelper.getInstance().hexStringToByteArray("3104" +
                    StringHelper.getInstance().convertTwoCharacter(
                            StringHelper.getInstance().decimalToHexadecimal(connectId)));

            int checkSum = 0;
            for (byte cmd : command) {
                checkSum += (cmd & 0xFF);
            }
            String checkSumHex = Integer.toHexString(checkSum & 0xFF);
            String data = "FF"
                    + "3104" + StringHelper.getInstance().convertTwoCharacter(
                    StringHelper.getInstance().decimalToHexadecimal(connectId))
                    + "0000"
                    + StringHelper.getInstance().convertTwoCharacter(checkSumHex) + "FE";
            sendMessage(context,data);
        } catch (NullPointerException e) {
            Log.e("deleteDevice", "write(): " + e.toString());
        }
    }


    //reset dongle
    public void reset(Context context) {
        // A fixed frame that needs no id. Its checksum position holds F2, which equals the sum of
        // F2 and the four zero bytes, following the same rule as the other frames.
        try {
            String data = "FFF200000000F2FE";
            sendMessage(context,data);
        } catch (NullPointerException e) {
            Log.e("resetTTL", "write(): " + e.toString());
        }
    }


}
