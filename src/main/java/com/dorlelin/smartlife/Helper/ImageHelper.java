package com.dorlelin.smartlife.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves and reads the wallpaper in the app's files dir and decodes picked images.
 */
public class ImageHelper {
    private static final ImageHelper ourInstance = new ImageHelper();
    private static final String WALLPAPER = "wallpaper.png";
    // saveImage takes no Context, so the app context from the other calls is kept.
    private Context context;

    public static ImageHelper getInstance() {
        return ourInstance;
    }

    private ImageHelper() {
    }

    /**
     * Returns the saved wallpaper, or null when none was saved.
     */
    public Bitmap readImage(Context context) {
        this.context = context.getApplicationContext();
        // decodeFile gives null when no wallpaper was saved or the file cannot be decoded.
        return BitmapFactory.decodeFile(new File(this.context.getFilesDir(), WALLPAPER).getPath());
    }

    /**
     * Saves bitmap as the wallpaper; no image (null) leaves the saved one as it was.
     */
    public void saveImage(Bitmap bitmap) {
        if (bitmap == null) return;
        // One of readImage or decodeSampledBitmapFromResource must have run first, or context is
        // still null here.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), WALLPAPER))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at uri, scaled down by a power of two while it stays at least
     * reqWidth x reqHeight.
     */
    public Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        this.context = context.getApplicationContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, and it consumes the stream, so the uri is opened a
        // second time to decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // Example: 4000x3000 with a 1000x700 request goes 1, 2, 4 and stops before 8 (500 < 1000),
        // giving 1000x750. If the bounds could not be read, the width stays -1 and the size stays
        // 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Null when the data cannot be decoded.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
