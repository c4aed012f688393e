/*
 * Contract forwarded by DialogServiceFactory: getView builds dialog content from a layout id, and
 * getDialog returns that dialog.
 */
package com.dorlelin.smartlife.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface IDialogService {
    View getView(Context c, View v, LayoutInflater f, int dialogId);
    Dialog getDialog();
}
