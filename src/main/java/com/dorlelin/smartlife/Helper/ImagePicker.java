/*
 * Turns an image-pick activity result into a bitmap decoded from the returned Uri, sampled down by
 * ImageHelper while it stays at least the screen's pixel size; any result other than RESULT_OK
 * gives null.
 */
package com.dorlelin.smartlife.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Turns an image-pick result into a bitmap about the size of the screen.
 */
public class ImagePicker {

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) throws IOException {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return ImageHelper.getInstance().decodeSampledBitmapFromResource(context, imageReturnedIntent.getData(),
                metrics.widthPixels, metrics.heightPixels);
    }
}
