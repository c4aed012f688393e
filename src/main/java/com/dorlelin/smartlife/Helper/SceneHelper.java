/*
 * Runs a stored scene. It loads the scene's device states, and for each selected one it either
 * sends a command at once through BroadcastService or, for KNX states, adds datapoint, value and
 * type entries to three shared lists. The location's system type decides the framing: for "0" the
 * direct commands are wrapped between sceneModeOn and sceneModeOff, and for "1" the collected
 * lists go out together through KnxBroadcastService after a reset. Direct commands are sent for
 * selected states of that type whatever the location type. The lists live on the single shared
 * instance, so calls must not overlap.
 */
package com.dorlelin.smartlife.Helper;

import android.content.Context;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;

import java.util.ArrayList;
import java.util.List;

public class SceneHelper {

    /**
     * Parallel lists: index n of each holds one KNX write as strings, namely its datapoint, its
     * value and its device type. They must be added to together and stay the same length.
     */
    List<String> dpList ;
    List<String> statusList ;
    List<String> typeList ;

    private static final SceneHelper ourInstance = new SceneHelper();

    public static SceneHelper getInstance() {
        return ourInstance;
    }

    /**
     * The lists are created once and reused by every getScene call.
     */
    private SceneHelper() {

        dpList = new ArrayList<>();
        statusList = new ArrayList<>();
        typeList = new ArrayList<>();
    }

    public void getScene(Context context,int sceneId){
        // entries left by an earlier scene that threw or ran on a location of another system
        // type are not sent again
        dpList.clear();
        statusList.clear();
        typeList.clear();

        // Data sources are created fresh on each call from the given context.
        DeviceStateDataSource deviceStateDataSource = new DeviceStateDataSource(context);
        DeviceDataSource deviceDataSource = new DeviceDataSource(context);

        // States that belong to sceneId; an empty result means nothing is sent at all, not even
        // the scene-mode framing.
        List<DeviceState> mDeviceState = deviceStateDataSource.getAllDeviceState(sceneId);

        SceneDataSource sceneDataSource = new SceneDataSource(context);

        LocationDataSource locationDataSource = new LocationDataSource(context);

        // Takes the first matching row; a sceneId with no scene row makes get(0) throw before
        // anything is sent.
        Scene scene = sceneDataSource.getSceneId(sceneId).get(0);

        if(!mDeviceState.isEmpty()) {

            // The location's system type is read again before each use rather than stored. For
            // "0", a failing sceneModeOn shows an alert, but the commands below are still
            // attempted.
            if (locationDataSource.getLocationSystemType(scene.getLocationId()).get(0).getSystemDeviceType().equals("0")) {
                try {
                    BroadcastService.getInstance().sceneModeOn(context);
                }
                catch (Exception e){
                    if (context != null) {
                        StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                    }
                }
            }

            // The loop runs in stored order, so direct commands go out in that order and KNX
            // entries are queued in that order.
            for(int i = 0; i < mDeviceState.size(); i++) {

                // Only states whose selected flag is exactly the string "true" are acted on.
                if (mDeviceState.get(i).getSelected().equals("true")) {
                    // type 0: send the action directly to the device
                    if (mDeviceState.get(i).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {

                        // Each getDeviceId(...).get(0) queries the device again and uses its first
                        // row. If no row comes back, get(0) throws here outside any try, so later
                        // states, the KNX send and sceneModeOff are not reached.
                        if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 2) {

                            // Dimmers check "on" and "off" first; any other state is taken as a
                            // numeric level.
                            if (mDeviceState.get(i).getState().equals("on")) {
                                // Each command has its own empty catch, so one failure does not
                                // stop the remaining states from being sent.
                                try {
                                    BroadcastService.getInstance().openDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                                } catch (Exception e){

                                }
                            } else if (mDeviceState.get(i).getState().equals("off")) {
                                try {
                                    BroadcastService.getInstance().closeDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    // The level is scaled as level*7/10+30 in integer math, e.g.
                                    // 50 gives 65, 55 gives 68 and 100 gives 100. A non-numeric
                                    // state makes parseInt throw inside this try, so that device
                                    // is skipped.
                                    BroadcastService.getInstance().dimmerDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId(), String.valueOf(Integer.parseInt(mDeviceState.get(i).getState())*7/10+30));
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 4) {

                            // Power is 1 only for "on"; any other state, a numeric one included,
                            // sends 0 along with the stored hvac, fan, sleep, target temperature
                            // and timer values.
                            int on_off = 0;

                            if (mDeviceState.get(i).getState().equals("on")) {
                                on_off = 1;
                            }

                            try {
                                BroadcastService.getInstance().thermostatDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId(), String.valueOf(on_off), mDeviceState.get(i).getHvac() + mDeviceState.get(i).getFan(), mDeviceState.get(i).getSleep(), mDeviceState.get(i).getTargetTemperature(), mDeviceState.get(i).getTimer(), mDeviceState.get(i).getTimerHour());
                            } catch (Exception e){

                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 6) {

                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    // Types 6 to 10 each drive one relay channel, 1 to 5 in that
                                    // order, by number rather than by binding id. "on" sends 1 and
                                    // every other state sends 0.
                                    BroadcastService.getInstance().relayModule(context, 1, 1);
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 1, 0);
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 7) {

                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 2, 1);
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 2, 0);
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 8) {

                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 3, 1);
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 3, 0);
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 9) {

                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 4, 1);
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 4, 0);
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 10) {

                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 5, 1);
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().relayModule(context, 5, 0);
                                } catch (Exception e){

                                }
                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 11) {
                            // Type 11 always opens, whatever the stored state.
                            try {
                                BroadcastService.getInstance().openDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                            } catch (Exception e){

                            }
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 12) {
                            try {
                                // Type 12 always toggles, so the outcome depends on the device's
                                // current state rather than on the scene.
                                BroadcastService.getInstance().toggleDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                            } catch (Exception e){

                            }
                        } else {
                            // Any other type opens only on "on"; every other state, numeric ones
                            // included, closes.
                            if (mDeviceState.get(i).getState().equals("on")) {
                                try {
                                    BroadcastService.getInstance().openDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                                } catch (Exception e){

                                }
                            } else {
                                try {
                                    BroadcastService.getInstance().closeDevice(context, deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                                } catch (Exception e){

                                }
                            }
                        }
                    }
                    // type 1: collect datapoints and values for the KNX scene
                    if (mDeviceState.get(i).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {

                        // Thermostats add five entries to each list in a fixed order: the set, hc,
                        // nc, night and fan datapoints with their matching values, plus five type
                        // entries of "4".
                        if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 4) {
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getSetDp());
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getHcDp());
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getNcDp());
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getNightDp());
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getFanDp());
                            // The set value is scaled as value*50+2048, e.g. 21 gives 3098. This
                            // parseInt has no try, so a non-numeric value throws out of getScene.
                            statusList.add(String.valueOf(Integer.parseInt(mDeviceState.get(i).getSetValue()) * 50 + 2048));
                            statusList.add(String.valueOf(mDeviceState.get(i).getHcMode()));
                            statusList.add(String.valueOf(mDeviceState.get(i).getNcMode()));
                            statusList.add(String.valueOf(mDeviceState.get(i).getNightMode()));
                            statusList.add(String.valueOf(mDeviceState.get(i).getFanMode()));
                            // The type is looked up once per entry, which keeps typeList aligned
                            // with dpList.
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                        } else if (deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType() == 2) {
                            // Dimmers add one entry each, using the binding id as the datapoint.
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                            // "on" and "off" give "255" and "0". A numeric level is scaled as
                            // level*2+55 like the dimmer dial, e.g. 50 gives 155.
                            if (mDeviceState.get(i).getState().equals("on")) {
                                statusList.add(mDeviceState.get(i).getState().equals("on") ? "255" : "0");
                            } else if (mDeviceState.get(i).getState().equals("off")) {
                                statusList.add(mDeviceState.get(i).getState().equals("on") ? "1" : "0");
                            } else {
                                // parseInt has no try here, so a non-numeric level throws out of
                                // getScene.
                                statusList.add(String.valueOf(Integer.parseInt(mDeviceState.get(i).getState())*2 + 55));
                            }
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                        } else {
                            // Other KNX types send "1" only for "on" and "0" for every other
                            // state, numeric levels included.
                            dpList.add(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getBindingId());
                            statusList.add(mDeviceState.get(i).getState().equals("on") ? "1" : "0");
                            typeList.add(String.valueOf(deviceDataSource.getDeviceId(mDeviceState.get(i).getDeviceId()).get(0).getDeviceType()));
                        }

                    }
                }
            }

            if (locationDataSource.getLocationSystemType(scene.getLocationId()).get(0).getSystemDeviceType().equals("1")){
                try {
                    KnxBroadcastService.getInstance().reset(context);
                    // All KNX writes go out in one scene call after a reset and a 100 ms pause. If
                    // the pause is interrupted, the scene call is skipped, but the lists are still
                    // cleared below.
                    Thread.sleep(100L);
                    KnxBroadcastService.getInstance().scene(context, dpList, statusList, typeList);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dpList.clear();
                statusList.clear();
                typeList.clear();
            }

            if (locationDataSource.getLocationSystemType(scene.getLocationId()).get(0).getSystemDeviceType().equals("0")) {
                try {
                    // Closes the framing opened by sceneModeOn once all direct commands are sent;
                    // it is reached only if no uncaught exception left the loop.
                    BroadcastService.getInstance().sceneModeOff(context);
                }
                catch (Exception e){
                    if (context != null) {
                        StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                    }
                }
            }

        }
    }
}
