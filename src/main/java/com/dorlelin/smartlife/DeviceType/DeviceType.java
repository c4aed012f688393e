package com.dorlelin.smartlife.DeviceType;

/**
 * One entry of the device-type catalog in StringHelper: on and off icons (drawable ids) and the
 * device type id stored with a device.
 */
public class DeviceType {
    /**
     * iconName and offIconName are drawable ids, not names. type is the id stored with a device
     * (1-12 in the catalog).
     */
    private String name;
    private int iconName;
    private int offIconName;
    private int type;

    public DeviceType(String name, int iconName, int offIconName, int type) {
        this.name = name;
        this.iconName = iconName;
        this.offIconName = offIconName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIconName() {
        return iconName;
    }

    public int getOffIconName() {
        return offIconName;
    }

    public int getType() {
        return type;
    }
}
