package com.dorlelin.smartlife.Helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UIHandlerHelper {

    public static void runOnUI(Runnable runnable) {
        // Posting runs later even when called on the main thread, never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
