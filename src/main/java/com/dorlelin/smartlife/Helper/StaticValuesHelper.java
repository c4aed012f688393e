/*
 * Eagerly created singleton holding fixed command codes, string keys and mutable flags that other
 * classes read and write directly, such as the location click handlers setting systemDevice and
 * connectionFlag. The constructor also builds one shared DialogServiceFactory.
 */
package com.dorlelin.smartlife.Helper;

import com.dorlelin.smartlife.Helper.DialogHelper.DialogServiceFactory;
import com.dorlelin.smartlife.Helper.DialogHelper.TextDialogService;

public class StaticValuesHelper {
    /**
     * Created during class initialization, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static final StaticValuesHelper ourInstance = new StaticValuesHelper();

    public static StaticValuesHelper getInstance() {
        return ourInstance;
    }

    /**
     * Command codes 0 to 13 are distinct except that DORLELIN_DEVICE and KNX_DEVICE reuse 0 and 1 in
     * a separate domain, so compare them only against systemDevice.
     */
    public final int CommandElevator = 0;
    public final int CommandAlarmOn = 1;
    public final int CommandAlarmOff = 2;
    public final int CommandElavatorNoRelay = 3;
    public final int UartInit = 4;
    public final int UartSendMessage = 5;
    public final String KeyUartIntent = "com.jr.callelevator.elevator";
    public final String KeyUartReceiveBrodcastReceiver = "com.jr.uart.broadcast.receive";
    public final String KeyUartMessage = "MessageToUart7";
    public final String UartReceiverMessage = "UartReceiverMessage";
    public final int SceneModeOn = 8;
    public final int SceneModeOff = 9;
    public final int GPIO = 10;
    public final String GpioPin = "GpioPin";
    public final String GpioStatus = "GpioStatus";
    public final String SENDMESSAGE = "KeyUartMessage";
    public final String SENDCOMMAND = "COMMAND";
    public final String FAILED_TAG = "FAILED";
    public final String SCENEMODEON = "SCENEMODEON";
    public final String UARTFAILED = "UARTFAILED";
    public final String SCENESENDFAILED = "SCENESENDFAILED";
    public final String KeySceneIntent = "com.jr.scene.receive";
    public final String KEYSCENE = "Scene";
    public final String GPIOREQUESTSTATUS = "GPIOREQUESTSTATUS";
    public final int GPIOREQUEST = 11;
    public final String GETIP = "IP";
    public final String GETPORT = "PORT";
    public final String CONNECTION_TAG = "CONNECTION";
    public final int Disconnect = 12;
    public final int knxInit = 13;
    /**
     * Boxed Booleans start at false; assigning null to any of them would make a later unboxing
     * read throw NullPointerException.
     */
    public Boolean sceneAddDecoration = false,deviceAddDecoration = false,sceneFragmentAddDecoration = false,roomFragmentAddDecoration = false,roomMenuFragmentAddDecoration = false;
    public final int DORLELIN_DEVICE = 0;
    public final int KNX_DEVICE = 1;
    /**
     * LocationListClickHandler reads this flag and shows the KNX stop or set, mode, fan and
     * temperature field groups only when it is false.
     */
    public Boolean device = true;
    /**
     * Compared against DORLELIN_DEVICE or KNX_DEVICE; the location click handlers overwrite it from
     * the stored system_device_type.
     */
    public int systemDevice = DORLELIN_DEVICE;
    /**
     * networkFlag starts at 0 and connectionFlag at false; the location handlers reset
     * connectionFlag to false whenever the user switches location.
     */
    public int networkFlag = 0;
    public Boolean connectionFlag = false;
    public Boolean updateFlag = false;
    /**
     * Defaults to location 1 until something overwrites it.
     */
    public int locationId = 1;
    public  DialogServiceFactory dialogTextServiceFactory;

    private StaticValuesHelper() {
        // One TextDialogService lives as long as this singleton, so each new text dialog replaces
        // the one that getDialog returns.
        dialogTextServiceFactory = new DialogServiceFactory(new TextDialogService());
    }
}
