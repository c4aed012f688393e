/*
 * Plain data holder for one row of the device_state table: a device id and a scene id, that
 * device's settings and sensor readings kept as text, and an integer type. DeviceStateDataSource
 * fills these objects from cursor rows through the setters. It also reads them back through the
 * getters to build ContentValues for inserts and updates, so every field but id travels to and
 * from the column of the same meaning.
 */
package com.dorlelin.smartlife.DeviceState;

public class DeviceState {
    /**
     * Row key from the _id column. The full constructor leaves it at 0, and the data source sets
     * it only when reading rows. Updates take the row key as a separate argument rather than from
     * this field.
     */
    private int id;
    private int deviceId;
    private int sceneId;
    /**
     * Held as text, not a boolean. The data source's selected-rows query compares it with the
     * exact string "true", so any other value, such as "1" or "", is not picked up there.
     */
    private String selected;
    private String state;
    private String hvac;
    private String fan;
    private String timer;
    private String timerHour;
    private String sleep;
    /**
     * Temperatures are kept as strings, so parsing and range checks are left to callers. A NULL in
     * the database comes back here as an empty string, not as null.
     */
    private String currentTemperature;
    private String targetTemperature;
    private String temperatureSensor;
    private String brightnessSensor;
    private String motionSensor;
    private String reservedSensor;
    private String setValue;
    private String hcMode;
    private String ncMode;
    private String nightMode;
    private String fanMode;
    /**
     * Stored in an integer column. When a row holds NULL, the data source's readers set this to 0.
     */
    private int type;

    /**
     * Leaves every String field null and every int field 0. The data source uses it before filling
     * each field from a cursor. An object passed straight from here to an insert or update writes
     * NULL into all of its text columns.
     */
    public DeviceState() {

    }

    /**
     * Sets every field except id, which stays 0. The parameters follow the table's column order
     * after _id. Many neighbouring parameters share the String type, so arguments swapped by
     * position still compile but land in the wrong fields.
     */
    public DeviceState(int deviceId, int sceneId, String selected, String state, String hvac, String fan, String timer, String timerHour, String sleep, String currentTemperature, String targetTemperature, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor, String setValue,
                       String hcMode, String ncMode, String nightMode, String fanMode, int type) {
        this.deviceId=deviceId;
        this.sceneId=sceneId;
        this.selected=selected;
        this.state=state;
        this.hvac=hvac;
        this.fan=fan;
        this.timer=timer;
        this.timerHour=timerHour;
        this.sleep=sleep;
        this.currentTemperature=currentTemperature;
        this.targetTemperature=targetTemperature;
        this.temperatureSensor=temperatureSensor;
        this.brightnessSensor=brightnessSensor;
        this.motionSensor=motionSensor;
        this.reservedSensor=reservedSensor;
        this.setValue=setValue;
        this.hcMode=hcMode;
        this.ncMode=ncMode;
        this.nightMode=nightMode;
        this.fanMode=fanMode;
        this.type=type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHvac() {
        return hvac;
    }

    public void setHvac(String hvac) {
        this.hvac = hvac;
    }

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getTimerHour() {
        return timerHour;
    }

    public void setTimerHour(String timerHour) {
        this.timerHour = timerHour;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getTargetTemperature() {
        return targetTemperature;
    }

    public void setTargetTemperature(String targetTemperature) {
        this.targetTemperature = targetTemperature;
    }

    public String getTemperatureSensor() {
        return temperatureSensor;
    }

    public void setTemperatureSensor(String temperatureSensor) {
        this.temperatureSensor = temperatureSensor;
    }

    public String getBrightnessSensor() {
        return brightnessSensor;
    }

    public void setBrightnessSensor(String brightnessSensor) {
        this.brightnessSensor = brightnessSensor;
    }

    public String getMotionSensor() {
        return motionSensor;
    }

    public void setMotionSensor(String motionSensor) {
        this.motionSensor = motionSensor;
    }

    public String getReservedSensor() {
        return reservedSensor;
    }

    public void setReservedSensor(String reservedSensor) {
        this.reservedSensor = reservedSensor;
    }

    public String getSetValue() {
        return setValue;
    }

    public void setSetValue(String setValue) {
        this.setValue = setValue;
    }

    public String getHcMode() {
        return hcMode;
    }

    public void setHcMode(String hcMode) {
        this.hcMode = hcMode;
    }

    public String getNcMode() {
        return ncMode;
    }

    public void setNcMode(String ncMode) {
        this.ncMode = ncMode;
    }

    public String getNightMode() {
        return nightMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }

    public String getFanMode() {
        return fanMode;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
