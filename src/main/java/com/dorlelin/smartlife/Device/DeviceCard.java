/*
 * Holds what one device card shows: an icon resource id, device and room names, a status string
 * and a selection flag, with a getter and setter per field. The device click handler flips the
 * status between "On" and "Off" on entries of a shared card list.
 */
package com.dorlelin.smartlife.Device;

public class DeviceCard {
    private int deviceId;
    private int devicePhoto;
    private String deviceName;
    private String roomName;
    /**
     * Status is compared by exact text. The Add Devices click path treats "Off" as unselected and
     * any other value as selected.
     */
    private String status;
    private int cardView;
    /**
     * This is a boxed Boolean, so after the no-argument constructor getSelected returns null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    private Boolean selected;

    public DeviceCard(){}

    public DeviceCard(int deviceId, int devicePhoto, String deviceName, String roomName, String status, int cardView, Boolean selected) {
        this.deviceId = deviceId;
        this.devicePhoto = devicePhoto;
        this.deviceName = deviceName;
        this.roomName = roomName;
        this.status = status;
        this.cardView = cardView;
        this.selected = selected;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDevicePhoto() {
        return devicePhoto;
    }

    public void setDevicePhoto(int devicePhoto) {
        this.devicePhoto = devicePhoto;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCardView() {
        return cardView;
    }

    public void setCardView(int cardView) {
        this.cardView = cardView;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
