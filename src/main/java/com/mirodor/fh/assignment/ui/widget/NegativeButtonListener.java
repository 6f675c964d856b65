/*
 * Forwards a view click to the builder's negative listener as a press of the dialog's negative
 * button.
 */
package com.mirodor.fh.assignment.ui.widget;

import android.app.Dialog;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

    private final CustomDialog dialog;
    final CustomDialogBuilder owner;

    NegativeButtonListener(final CustomDialogBuilder owner, final CustomDialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Read at click time, so the builder must have it set before any click.
        owner.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
    }
}
