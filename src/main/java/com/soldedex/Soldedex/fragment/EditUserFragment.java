/*
 * Lets the user pick a photo from the camera or the gallery and shows it on the btn_photo image
 * view, keeping the decoded bitmap in userPhoto for subclasses. doChoosePhoto opens a two-item
 * chooser that starts one of the two request codes. onActivityResult routes the returned uri or
 * bitmap into the setUserPhoto overloads. The uri path decodes the image at half size and rotates
 * it by the orientation stored in the media store.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class EditUserFragment extends Fragment {

	
	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	protected static final int CAMERA_PIC_REQUEST = 0;
	protected static final int SELECT_PICTURE = 1;
	
	/**
	 * Set to the last uri passed to the uri overload before decoding starts, so it changes even if
	 * decoding then fails.
	 */
	private Uri thumbUri;
	protected Bitmap userPhoto = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-OK results are ignored, but super is still called for every result.
		if( Activity.RESULT_OK == resultCode ) {
			switch (requestCode) {
			case CAMERA_PIC_REQUEST:
				if (data != null) {
					
					// prefer the photo's uri, otherwise fall back to the returned bitmap
					Uri photo = data.getData();
			        if (photo != null) {
			        	setUserPhoto(photo);
			    	    
			        } else {
			    		setUserPhoto((Bitmap) data.getParcelableExtra("data"));
			        }
			    }
				break;
			
			case SELECT_PICTURE:
				if (data != null) {
					setUserPhoto(data.getData());
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Recycles the previous bitmap before replacing it. Passing null only clears the field.
	 */
	private void setUserPhoto(Bitmap pic) {
		// dispose of the old bitmap
		if (userPhoto != null) 
			userPhoto.recycle();
		
		// set the bitmap!
		userPhoto = pic;
		if (userPhoto != null) {
			final ImageView btnPhoto = (ImageView) getView().findViewById(R.id.btn_photo);
			btnPhoto.setImageBitmap(userPhoto);
			btnPhoto.refreshDrawableState();
		}
	}
	
	/**
	 * Reads the media store orientation column. It returns 0 unless the query yields exactly one
	 * row, and it closes the cursor in both cases.
	 */
	private int getBitmapOrientation(Uri original) {
		
		Cursor mediaCursor = getActivity().getContentResolver().query(original, new String[] { MediaStore.Images.Media.ORIENTATION }, null, null, null);
		
		int orientation = 0;
		if ((mediaCursor != null) && mediaCursor.getCount() == 1) {
		    mediaCursor.moveToFirst();
		    orientation = mediaCursor.getInt(0);
		    mediaCursor.close();
		    Log.i("INFO", "orientation: " + orientation);
		} else if (mediaCursor != null) {
		    mediaCursor.close();
		}
		
		return orientation;
	}
	
	private void setUserPhoto(Uri original) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at half width and height; for example, a 3264x2448 photo becomes 1632x1224,
			// a quarter of the pixels.
			opts.inSampleSize = 2; // TODO: determine a good sample size
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			
            thumbUri = original;
            Bitmap photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(original), null, opts);
            int orientation = getBitmapOrientation(original);
            // A positive angle, such as 90, produces a rotated copy whose width and height are
            // swapped.
            if (orientation > 0) {
		           Matrix matrix = new Matrix();
		           matrix.postRotate(orientation);
		           photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
			setUserPhoto(photo);
			
      } catch (FileNotFoundException e) {
      	e.printStackTrace();
      } catch (OutOfMemoryError e) {
      	e.printStackTrace();
			}	
		
	}
	
	protected void doChoosePhoto() {
		AlertDialog.Builder getImageFrom = new android.app.AlertDialog.Builder(getActivity());
		getImageFrom.setTitle(R.string.title_select_picture_from);
		
		final CharSequence[] opsChars = {
				getResources().getString(R.string.btn_get_picture_from_camera), 
				getResources().getString(R.string.btn_get_picture_from_gallery)};
		
		getImageFrom.setItems(opsChars, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			     // The index follows the order of opsChars: 0 is the camera and 1 is the gallery.
			     if(which == 0){
			          Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			          startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
		         } else if (which == 1) {
		        	 Intent intent = new Intent();
		         intent.setType("image/*");
		         intent.setAction(Intent.ACTION_GET_CONTENT);
		         startActivityForResult(Intent.createChooser(intent,getResources().getString(R.string.prompt_get_picture_from_fallery)),SELECT_PICTURE);
		        }
			     dialog.dismiss();
			   }
        });
		
		getImageFrom.show();

	}
	
}
