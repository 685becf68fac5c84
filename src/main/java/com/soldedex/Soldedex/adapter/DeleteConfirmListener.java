/*
 * Handles the delete choice of the edit-or-delete dialog. It takes the media from the owning
 * EditOrDeleteClickListener, drops it from the owner's adapter, and sends the delete through
 * SoldedexApi with a DeleteMediaCallback.
 */
package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.api.DeleteMediaParams;
import com.soldedex.Soldedex.api.SoldedexApi;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final EditOrDeleteClickListener owner;

    DeleteConfirmListener(EditOrDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Params are built before the item leaves the adapter, and the list changes at once
        // without waiting for the request.
        final DeleteMediaParams params = new DeleteMediaParams(owner.media);
        owner.adapter.remove(owner.media);
        owner.adapter.notifyDataSetChanged();
        SoldedexApi.delete(
                new AQuery(owner.context),
                params,
                new DeleteMediaCallback(this, params));
    }
}
