package com.mirodor.fh.assignment.ui.widget;

import android.app.Dialog;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

    private final CustomDialog item;
    final CustomDialogBuilder owner;

    NegativeButtonListener(final CustomDialogBuilder owner, final CustomDialog item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // The builder's negative listener is read when the click happens, and the callback
        // receives the dialog with BUTTON_NEGATIVE.
        owner.negativeListener.onClick(item, Dialog.BUTTON_NEGATIVE);
    }
}
