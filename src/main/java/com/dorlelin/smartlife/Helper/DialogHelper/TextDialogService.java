/*
 * Builds and immediately shows an AlertDialog around an inflated layout, keeping it in a field so
 * getDialog can hand it back later.
 */
package com.dorlelin.smartlife.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class TextDialogService implements IDialogService {
    AlertDialog dialog;
    @Override
    public View getView(Context c, View v, LayoutInflater f, int dialogId) {
        // Uses the context of v, not c, so v must be non-null.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
        View view = f.inflate(dialogId,null);
        mBuilder.setView(view);
        dialog = mBuilder.create();
        dialog.show();
        return view;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }
}
