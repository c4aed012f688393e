/*
 * Holds one row of the location table, with fields in the table's column order; every field but
 * the id is kept as text, ports and coordinates included.
 */
package com.dorlelin.smartlife.Location;

/**
 * A home the app controls: the controller's LAN and WAN address, and its system type ("0" gateway, "1" KNX).
 */
public class Location {
    /**
     * The table's _id; both constructors leave it at 0 until setId is called.
     */
    private int id;
    private String name;
    private String lanIp;
    private String lanPort;
    private String wanIp;
    private String wanPort;
    private String geofence;
    private String latitude;
    private String longitude;
    /**
     * Read as a string: LocationListAdapter shows its KNX marker only when this equals "1".
     */
    private String systemDeviceType;

    public Location() {
    }

    /**
     * Argument order follows the location table's columns after _id, from name through
     * system_device_type.
     */
    public Location(String name, String lanIp, String lanPort, String wanIp, String wanPort, String geofence,
                    String latitude, String longitude, String systemDeviceType) {
        this.name = name;
        this.lanIp = lanIp;
        this.lanPort = lanPort;
        this.wanIp = wanIp;
        this.wanPort = wanPort;
        this.geofence = geofence;
        this.latitude = latitude;
        this.longitude = longitude;
        this.systemDeviceType = systemDeviceType;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLanIp() { return lanIp; }
    public void setLanIp(String lanIp) { this.lanIp = lanIp; }
    public String getLanPort() { return lanPort; }
    public void setLanPort(String lanPort) { this.lanPort = lanPort; }
    public String getWanIp() { return wanIp; }
    public void setWanIp(String wanIp) { this.wanIp = wanIp; }
    public String getWanPort() { return wanPort; }
    public void setWanPort(String wanPort) { this.wanPort = wanPort; }
    public String getGeofence() { return geofence; }
    public void setGeofence(String geofence) { this.geofence = geofence; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getSystemDeviceType() { return systemDeviceType; }
    public void setSystemDeviceType(String systemDeviceType) { this.systemDeviceType = systemDeviceType; }
}
