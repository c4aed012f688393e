/*
 * Holds one device's configuration as plain mutable fields, with a getter and setter for each. The
 * full constructor fills every field except id, so id stays 0 until setId is called. Other code
 * reads iconName as a drawable resource id. It compares type against StaticValuesHelper's
 * DORLELIN_DEVICE and KNX_DEVICE values, and the scene card click handler treats deviceType 11 and
 * 12 specially.
 */
package com.dorlelin.smartlife.Device;

public class Device {
    /**
     * The scene click handler uses this identifier to update the matching shared state and card
     * entries. Neither constructor sets it, so every new record carries 0 until it is assigned.
     */
    private int id;
    private String name;
    /**
     * Despite the name, this is an int resource id. It is passed directly to
     * ImageView.setImageResource and compared by value against device-type entries to find the
     * matching off icon.
     */
    private int iconName;
    /**
     * Location, room and binding references are kept as strings, so comparisons against them must
     * use equals rather than ==.
     */
    private String locationId;
    private String roomId;
    private String bindingId;
    private String relay;
    /**
     * The remaining string fields mostly come in pairs: a value such as setDp next to its feedBack
     * counterpart. feedBackDp, temperatureDp and stopDp have no partner. Each field is stored on
     * its own, so changing one member of a pair never updates the other.
     */
    private String feedBackDp;
    private String setDp;
    private String feedBackSetDp;
    private String hcDp;
    private String feedBackHcDp;
    private String ncDp;
    private String feedBackNcDp;
    private String temperatureDp;
    private String stopDp;
    /**
     * Compared with StaticValuesHelper's DORLELIN_DEVICE and KNX_DEVICE to show or hide the KNX
     * badge in the list row.
     */
    private int type;
    private String nightDp;
    private String feedBackNightDp;
    private String fanDp;
    private String feedBackFanDp;
    /**
     * Stored as a String, not a boolean, and null after the no-argument constructor.
     */
    private String favorite;
    /**
     * Separate from type. Values 11 and 12 make the scene card handler hide the status text and
     * skip toggling.
     */
    private int deviceType;


    /**
     * Leaves every String null and every int 0, so callers fill the fields through setters.
     */
    public Device(){}

    /**
     * Argument order follows the field declarations after id. Many neighbouring parameters are
     * Strings, so swapping two of them would still compile.
     */
    public Device(String name, int iconName, String locationId, String roomId, String bindingId, String relay, String feedBackDp, String setDp, String feedBackSetDp, String hcDp, String feedBackHcDp, String ncDp, String feedBackNcDp, String temperatureDp, String stopDp, int type, String nightDp, String feedBackNightDp, String fanDp, String feedBackFanDp, String favorite, int deviceType) {
        this.name = name;
        this.iconName = iconName;
        this.locationId = locationId;
        this.roomId = roomId;
        this.bindingId = bindingId;
        this.relay = relay;
        this.feedBackDp = feedBackDp;
        this.setDp = setDp;
        this.feedBackSetDp = feedBackSetDp;
        this.hcDp = hcDp;
        this.feedBackHcDp = feedBackHcDp;
        this.ncDp = ncDp;
        this.feedBackNcDp = feedBackNcDp;
        this.temperatureDp = temperatureDp;
        this.stopDp = stopDp;
        this.type = type;
        this.nightDp = nightDp;
        this.feedBackNightDp = feedBackNightDp;
        this.fanDp = fanDp;
        this.feedBackFanDp = feedBackFanDp;
        this.favorite = favorite;
        this.deviceType = deviceType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconName() {
        return iconName;
    }

    public void setIconName(int iconName) {
        this.iconName = iconName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getRelay() {
        return relay;
    }

    public void setRelay(String relay) {
        this.relay = relay;
    }

    public String getFeedBackDp() {
        return feedBackDp;
    }

    public void setFeedBackDp(String feedBackDp) {
        this.feedBackDp = feedBackDp;
    }

    public String getSetDp() {
        return setDp;
    }

    public void setSetDp(String setDp) {
        this.setDp = setDp;
    }

    public String getFeedBackSetDp() {
        return feedBackSetDp;
    }

    public void setFeedBackSetDp(String feedBackSetDp) {
        this.feedBackSetDp = feedBackSetDp;
    }

    public String getHcDp() {
        return hcDp;
    }

    public void setHcDp(String hcDp) {
        this.hcDp = hcDp;
    }

    public String getFeedBackHcDp() {
        return feedBackHcDp;
    }

    public void setFeedBackHcDp(String feedBackHcDp) {
        this.feedBackHcDp = feedBackHcDp;
    }

    public String getNcDp() {
        return ncDp;
    }

    public void setNcDp(String ncDp) {
        this.ncDp = ncDp;
    }

    public String getFeedBackNcDp() {
        return feedBackNcDp;
    }

    public void setFeedBackNcDp(String feedBackNcDp) {
        this.feedBackNcDp = feedBackNcDp;
    }

    public String getTemperatureDp() {
        return temperatureDp;
    }

    public void setTemperatureDp(String temperatureDp) {
        this.temperatureDp = temperatureDp;
    }

    public String getStopDp() {
        return stopDp;
    }

    public void setStopDp(String stopDp) {
        this.stopDp = stopDp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNightDp() {
        return nightDp;
    }

    public void setNightDp(String nightDp) {
        this.nightDp = nightDp;
    }

    public String getFeedBackNightDp() {
        return feedBackNightDp;
    }

    public void setFeedBackNightDp(String feedBackNightDp) {
        this.feedBackNightDp = feedBackNightDp;
    }

    public String getFanDp() {
        return fanDp;
    }

    public void setFanDp(String fanDp) {
        this.fanDp = fanDp;
    }

    public String getFeedBackFanDp() {
        return feedBackFanDp;
    }

    public void setFeedBackFanDp(String feedBackFanDp) {
        this.feedBackFanDp = feedBackFanDp;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
