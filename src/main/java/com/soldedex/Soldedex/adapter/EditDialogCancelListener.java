/*
 * Negative-button handler for the edit-or-delete dialog; its click does nothing, so cancel only
 * closes the dialog.
 */
package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

final class EditDialogCancelListener implements DialogInterface.OnClickListener {

    final EditOrDeleteClickListener owner;
    
    EditDialogCancelListener(EditOrDeleteClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing
        
    }

}
