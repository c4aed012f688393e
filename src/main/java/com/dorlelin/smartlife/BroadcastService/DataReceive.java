/*
 * Handles a broadcast that reports the socket connection state. When the COMMAND extra names the
 * connection tag, it records the flag in StaticValuesHelper. On success it shows the stored
 * ip:port. On loss it starts a new connection through the service that systemDeviceType selects.
 */
package com.dorlelin.smartlife.BroadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

public class DataReceive extends BroadcastReceiver {
    public final int HOMESCENE      =       1;
    public final int OUTSCENE       =       2;
    public final int NIGHTSCENE     =       3;
    public final int SOSSCENE       =       4;
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // The extra's key and the value it is compared with both come from the
            // StaticValuesHelper singleton, so the sender has to use the same constants.
            String command = intent.getStringExtra(StaticValuesHelper.getInstance().SENDCOMMAND);
            Log.e("DataReceive",command);
            if(command.equals(StaticValuesHelper.getInstance().CONNECTION_TAG)){
                // The state travels as a boolean extra under the same connection tag; a missing
                // extra reads as false and so leads to a reconnect.
                Boolean connected = intent.getBooleanExtra(StaticValuesHelper.getInstance().CONNECTION_TAG,false);
                Log.e("DataReceive",String.valueOf(connected));
                if(connected){
                    StaticValuesHelper.getInstance().connectionFlag = true;
                    Toast.makeText(context,StringValuesHelper.getInstance().ip+":"+ StringValuesHelper.getInstance().port, Toast.LENGTH_SHORT).show();
                }
                else{
                    StaticValuesHelper.getInstance().connectionFlag = false;
                    // Type "0" selects the plain socket service; any other value goes to the KNX
                    // service. Both get the same stored ip and port.
                    if(StringValuesHelper.getInstance().systemDeviceType.equals("0"))
                        BroadcastService.getInstance().connection(context, StringValuesHelper.getInstance().ip, StringValuesHelper.getInstance().port);
                    else
                        KnxBroadcastService.getInstance().connection(context, StringValuesHelper.getInstance().ip, StringValuesHelper.getInstance().port);
                }
            }
        }catch (Exception e){

        }



    }
}
