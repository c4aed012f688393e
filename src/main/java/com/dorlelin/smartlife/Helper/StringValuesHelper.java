/*
 * Eagerly created singleton of mutable public fields shared across screens; ints start at 0 and
 * the Boolean, String and Bitmap fields start null, so unboxing sceneFavorite, favorite or relay
 * before assignment throws NullPointerException.
 */
package com.dorlelin.smartlife.Helper;

import android.graphics.Bitmap;

public class StringValuesHelper {
    private static final StringValuesHelper ourInstance = new StringValuesHelper();

    public static StringValuesHelper getInstance() {
        return ourInstance;
    }
    public int deviceTypeIconName,deviceTypeId;
    public int sceneTypeIconName;
    /**
     * The location handlers set this to -1 to clear the room choice.
     */
    public int deviceRoomId;
    public int deviceLocationId;
    public int sceneId;
    public Boolean sceneFavorite;
    public Boolean favorite;
    public int roomId;
    public String ip;
    public String port;
    public int screenWidth;
    public String systemDeviceType;
    public String recyclerView;
    public Bitmap wallpaper;
    public String knxFeedBackData,feedBackData;
    public Boolean relay;
    private StringValuesHelper() {
    }
}
