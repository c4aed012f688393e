package com.dorlelin.smartlife.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.ActivationHelper;
import com.dorlelin.smartlife.Helper.ImageHelper;
import com.dorlelin.smartlife.Helper.ImagePicker;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.Location.NewLocationListClickHandler;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Room.RoomListAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class SettingsFragment extends Fragment {
    private Handler mHandler;
    private Runnable mUpdateTimeTask;
    public BroadcastReceiver broadcastReceiver ;
    IntentFilter filter ;
    public ImageView upgradeImageView;
    public static ImageView wallpaper;

    public List<Room> allRoomList;
    public static View roomView;
    public static RoomDataSource roomDataSource;
    public static ListView roomListView;
    public static LayoutInflater inflater;
    public static TextView roomDetailTextView;

    public static EditText roomNameEditText;

    public static TextView locationNameTextView;
    public static CardView locationIdCardView;

    public static View addDeviceLocationListView;

    public static Button roomRemoveButton;
    public static Button cancelButton;

    public static CardView roomRemoveCardView;

    public static Dialog addDeviceLocationListDialog;

    public static LocationDataSource locationDataSource;

    public static DeviceDataSource deviceDataSource;

    public static DeviceStateDataSource deviceStateDataSource;

    public class RoomDetailListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            allRoomList = roomDataSource.getAllRooms();
            final Room room = allRoomList.get(position);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(roomView.getContext());
            final View mView = inflater.inflate(R.layout.room_detail_dialog, null);
            mBuilder.setView(mView);
            final AlertDialog updateRoomDialog = mBuilder.create();
            updateRoomDialog.show();
            updateRoomDialog.setCanceledOnTouchOutside(false);
            updateRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button doneButton = (Button)mView.findViewById(R.id.done_button);
            Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);
            roomRemoveButton = (Button) mView.findViewById(R.id.room_remove_button);

            roomRemoveCardView = (CardView)mView.findViewById(R.id.room_remove_card_view);
            roomRemoveCardView.setVisibility(0);
            roomDetailTextView = (TextView)mView.findViewById(R.id.room_detail_text_view);
            locationIdCardView = (CardView)mView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView)mView.findViewById(R.id.location_name_text_view);

            final EditText roomNameEditText = (EditText) mView.findViewById(R.id.room_name_edit_text);
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(room.getLocationId());
            roomNameEditText.setText(room.getName());
            roomDetailTextView.setText(getResources().getString(R.string.room_detail));
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(room.getLocationId())).get(0).getName());
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceLocationListView =   StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(mView.getContext(), mView,inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> locations = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext() , locations );
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new NewLocationListClickHandler());
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save room name and location
                    if(roomNameEditText.getText().toString().isEmpty()){
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields) , getContext());
                    }else {
                        roomDataSource.updateRoom(new Room(
                                        WordUtils.capitalize(roomNameEditText.getText().toString().trim()),
                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), room.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated) , getContext());
                        updateRoomDialog.dismiss();
                        allRoomList = roomDataSource.getAllRooms();
                        RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                        roomListView.setAdapter(myListAdapter);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateRoomDialog.dismiss();
                }
            });
            roomRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(!deviceDataSource.getRoomDevices(room.getId()).isEmpty()){
                            for(int i = 0 ; i<deviceDataSource.getRoomDevices(room.getId()).size() ; i++){
                                if(!deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).isEmpty()){
                                    for (int j = 0 ; j<deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).size() ; j++){
                                        deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).get(j).getDeviceId());
                                    }
                                }
                            }
                        }
                        if(!deviceDataSource.getRoomDevices(room.getId()).isEmpty()){
                            for(int i = 0 ; i<deviceDataSource.getRoomDevices(room.getId()).size() ; i++){
                                deviceDataSource.deleteDeviceRoomId(Integer.parseInt(deviceDataSource.getRoomDevices(room.getId()).get(i).getRoomId()));
                                List<Device> roomDevices = deviceDataSource.getRoomDevices(room.getId());
                                try{
                                    if(StaticValuesHelper.getInstance().systemDevice == 0){
                                        BroadcastService.getInstance().deleteDevice(getContext(), roomDevices.get(i).getBindingId());
                                    }
                                    if(StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){
                                        int indexValue = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(roomDevices.get(i).getId());
                                        DeviceCard deviceCard = StringHelper.getInstance().favoriteDeviceCardList.get(indexValue);
                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(indexValue);
                                        }
                                    }
                                }catch (Exception ex){

                                }
                            }
                        }
                    }catch(Exception ex){
                        if(getContext()!=null){
                        }
                    }
                    roomDataSource.deleteRoomId(room.getId());
                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted) , getContext());
                    updateRoomDialog.dismiss();
                    allRoomList = roomDataSource.getAllRooms();
                    RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                    roomListView.setAdapter(myListAdapter);
                }
            });
        }
    }

    public void check(EditText activationCode , Dialog activationDialog) {

        if (activationCode.getText().length() == 14) {
            if (String.valueOf(activationCode.getText().charAt(8)).equals("B") || String.valueOf(activationCode.getText().charAt(8)).equals("b") ) {
                if (ActivationHelper.getInstance().getAddingMinutes(ActivationHelper.getInstance().stringToDate(ActivationHelper.getInstance().getCodeDate(activationCode)), ActivationHelper.getInstance().tolerance(activationCode)).after(Calendar.getInstance().getTime()) && ActivationHelper.getInstance().stringToDate(ActivationHelper.getInstance().getCodeDate(activationCode)).before(Calendar.getInstance().getTime())) {
                    ActivationHelper.getInstance().setDefault(getContext(), "true");
                    Log.w("greg", ActivationHelper.getInstance().getDefault(getContext()));
                    activationDialog.dismiss();
                    upgradeImageView.setVisibility(4);
                    Toast.makeText(getContext(), "Aktivasyon başarıyla gerçekleştirildi.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e("Scenes", "onStart of Fragment");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Settings", "Fragment.onDestroyView() has been called.");
    }



    public void startTime(){
        getActivity().registerReceiver(broadcastReceiver, filter);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 30000);
    }


    public void relaySwitchButtonAction(final SwitchButton relay){
        final Boolean[] check = {false};
        relay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(relay.isChecked()){
                    check[0] = true;
                    StringValuesHelper.getInstance().relay = true;
                }else{
                    check[0] = false;
                    StringValuesHelper.getInstance().relay = false;
                }
            }
        });
    }

    public void favoriteSwitchButtonAction(final SwitchButton favorite){
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(favorite.isChecked()){
                    check[0] = true;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = true;
                }else{
                    check[0] = false;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = false;
                }
            }
        });
    }


    public void sceneFavoriteSwitchButtonAction(final SwitchButton favorite){
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(favorite.isChecked()){
                    check[0] = true;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = true;
                }else{
                    check[0] = false;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = false;
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap selectedImage = ImagePicker.getImageFromResult(getContext(), resultCode,imageReturnedIntent);
                        ImageHelper.getInstance().saveImage(selectedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Bitmap bitmap = ImageHelper.getInstance().readImage(getContext());
                StringValuesHelper.getInstance().wallpaper = bitmap;
                wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
                break;
        }
    }
    @Override
    public void onResume() {
        Log.e("Scenes", "onResume of Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("Scenes", "OnPause of Fragment");
        super.onPause();

    }
    @Override
    public void onStop() {
        Log.e("Scenes", "onStop of Fragment");
        super.onStop();
    }

    public class SortDevice implements Comparator<Device> {
        @Override
        public int compare(Device a, Device b) {
            return String.valueOf(a.getId()).compareTo(String.valueOf(b.getId()));
        }
    }

}
