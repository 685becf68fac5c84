/*
 * Starts the photo source the user picked in doChoosePhoto's dialog. Item 0 opens the camera, and
 * item 1 opens a chooser of apps that return any image type. Both are started through the
 * fragment, so the result reaches PhotoFragment.onActivityResult with the matching request code.
 */
package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.soldedex.Soldedex.R;

final class PhotoSourceClickListener implements DialogInterface.OnClickListener
{
    private final PhotoFragment fragment;

    PhotoSourceClickListener(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {// the user clicked one of the items
        if (which == 0)
        {
            final Intent chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(chooserIntent, PhotoFragment.CAMERA_PIC_REQUEST);
        } else if (which == 1)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getResources().getString(R.string.prompt_get_picture_from_fallery)), PhotoFragment.SELECT_PICTURE);
        }
        // The dialog is dismissed whichever item was tapped.
        dialogInterface.dismiss();
    }
}
