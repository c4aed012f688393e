/*
 * Holds one device frame as a mutable record: an id, a status code and the raw message bytes. The
 * constructor and setters store the given array reference as passed.
 */
package com.dorlelin.smartlife.BroadcastService;

public class DeviceFrames {
    int STATUS;
    int ID;
    byte[] MESSAGES;

    public DeviceFrames(int id, byte[] messages, int status) {
        this.ID = id;
        this.MESSAGES = messages;
        this.STATUS = status;
    }

    public int getId() {
        return ID;
    }

    public int getStatus() {
        return STATUS;
    }

    public byte[] getMessages() {
        return MESSAGES;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public void setMessages(byte[] messages) {
        this.MESSAGES = messages;
    }

    public void setStatus(int state) {
        this.STATUS = state;
    }
}
