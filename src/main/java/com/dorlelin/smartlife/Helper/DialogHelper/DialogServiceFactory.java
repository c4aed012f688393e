/*
 * Forwards both calls unchanged to the IDialogService given at construction, which fixes the
 * dialog style for this factory's lifetime; getDialog yields whatever that service last built.
 */
package com.dorlelin.smartlife.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogServiceFactory {

    private IDialogService dialogService;

    public DialogServiceFactory(IDialogService dialogService) {
        this.dialogService = dialogService;
    }
    public View getViewMethod(Context c, View v, LayoutInflater f, int dialogId) {
        return dialogService.getView(c,v,f,dialogId);
    }
    public Dialog getDialog(){
        return dialogService.getDialog();
    }
}
