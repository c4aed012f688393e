/*
 * Holds fixed values for a framed exchange with a server. These are start and stop bytes, the
 * positions of start, command and length within a frame, and command codes for setting device
 * data, passwords, messages and ids.
 */
package com.dorlelin.smartlife.BroadcastService;

public class serverCommunicationFrame {
    public static final int FRAMELENGHT = 4;
    public static final int StartIndex = 0;
    public static final int CommandIndex = 1;
    public static final int LenghtIndex = 2;
    /**
     * These start and stop values differ from the 104 and 22 pair that MessageFifoKnx looks for.
     */
    public static final int STARTBYTE = 0xfc;
    public static final int STOPBYTE = 0xfb;
    public static final int SETGPIO = 0x80;
    public static final int SETPROJECTNAME = 0x81;
    public static final int SETEMAIL = 0x82;
    public static final int SETROOMNUMBER = 0x83;
    public static final int SETADDRESS = 0x84;
    public static final int SETID = 0x85;
    public static final int UPDATE = 0x87;
    public static final int REBOOT = 0x91;
    public static final int CHANGEPASSWORD = 0x86;

    public static final int STARTGETMESSAGE = 0x89;
    public static final int STOPGETMESSAGE = 0x90;
    public static final int DBGET = 0x92;
    public static final int GETPASSWORD = 0x93;
    public static final int NOPASS = 0x94;
    public static final int OKPASS = 0x95;
    public static final int CHECKPASSWORD = 0x96;
    public static final int SENDMESSAGE = 0x97;
    public static final int NOID = 0x98;
    public static final int GETID = 0x99;

}
