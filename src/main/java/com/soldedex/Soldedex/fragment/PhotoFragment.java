/*
 * Base for screens that let the user pick a profile photo and keep it in userPhoto, which
 * subclasses' submit listeners compress and upload. doChoosePhoto shows a camera-or-gallery dialog
 * whose PhotoSourceClickListener starts the chosen activity with CAMERA_PIC_REQUEST or
 * SELECT_PICTURE. onActivityResult matches those codes and decodes the returned image. It turns
 * the image upright using the media store orientation and shows it in the btn_photo view.
 */
package com.soldedex.Soldedex.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.soldedex.Soldedex.R;

import java.io.FileNotFoundException;

public class PhotoFragment extends Fragment
{
    /**
     * Request codes shared with PhotoSourceClickListener; onActivityResult tells camera results
     * from gallery results by them.
     */
    protected static final int CAMERA_PIC_REQUEST = 0;
    protected static final int SELECT_PICTURE = 1;
    protected Bitmap userPhoto = null;
    private Uri thumbUri;

    /**
     * Reads the orientation in degrees that the media store records for the image; returns 0 when
     * the query gives no cursor or not exactly one row.
     */
    private int getBitmapOrientation(Uri uri)
    {

        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
        {
            return 0;
        }
        if (cursor.getCount() != 1)
        {
            return 0;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        Log.i("INFO", "orientation: " + orientation);
        return orientation;
    }

    private void setUserPhoto(Bitmap bitmap)
    {
        // The previous bitmap is recycled only when a non-null replacement arrives; a null
        // argument just clears the field and leaves the image view as it was.
        if (userPhoto != null && bitmap != null)
        {
            userPhoto.recycle();
        }
        userPhoto = bitmap;
        if (userPhoto != null)
        {
            // Needs the fragment's view to exist, since the photo is shown in its btn_photo view.
            ImageView btnPhoto = (ImageView) getView().findViewById(R.id.btn_photo);
            btnPhoto.setImageBitmap(userPhoto);
            btnPhoto.refreshDrawableState();
        }
    }

    private void setUserPhoto(Uri imageUri)
    {
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // A sample size of 2 decodes at half width and half height, so a 2000x1500 image
            // becomes 1000x750, a quarter of the pixels.
            options.inSampleSize = 2;
            options.inInputShareable = true;
            options.inPurgeable = true;

            thumbUri = imageUri;
            Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageUri), null, options);

            int orientation = getBitmapOrientation(imageUri);

            // An orientation of 90 rotates the pixels by 90 degrees, and createBitmap returns a
            // new bitmap sized to the rotated bounds, so 1000x750 becomes 750x1000.
            if (orientation > 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            setUserPhoto(bitmap);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }

    protected void doChoosePhoto()
    {
        AlertDialog.Builder pictureActionBuilder = new AlertDialog.Builder(getActivity());
        pictureActionBuilder.setTitle(R.string.title_select_picture_from);
        final CharSequence[] pictureActions = {getResources().getString(R.string.btn_get_picture_from_camera),
                                               getResources().getString(R.string.btn_get_picture_from_gallery)};
        pictureActionBuilder.setItems(pictureActions, new PhotoSourceClickListener(this));
        pictureActionBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK; cancelled or failed picks change nothing.
        if (-1 == resultCode)
        {
            switch (requestCode)
            {
                case SELECT_PICTURE:
                    if (data != null)
                    {
                        setUserPhoto(data.getData());
                    }
                    break;
                case CAMERA_PIC_REQUEST:
                    if (data != null)
                    {
                        Bitmap resultImage;
                        Uri uri = data.getData();
                        // A returned URI is decoded like a gallery pick; without one, the bitmap
                        // in the "data" extra is used as is.
                        if (uri != null)
                        {
                            setUserPhoto(uri);
                        } else
                        {
                            resultImage = data.getParcelableExtra("data");
                            setUserPhoto(resultImage);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
