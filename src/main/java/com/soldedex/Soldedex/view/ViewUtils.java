/*
 * Static view helpers. They convert dp to pixels and build progress dialogs that show a string
 * resource and ignore outside touches. They also cut a bitmap to a mask's shape and swap a
 * background without losing padding.
 */
package com.soldedex.Soldedex.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.WindowManager;

public final class ViewUtils {	
	public static float convertDpToPixel(float paramFloat, Context paramContext) {
		// Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 20 px.
		return paramContext.getResources().getDisplayMetrics().densityDpi / 160.0F * paramFloat;
	}

	public static ProgressDialog getBottomProgressDialogWithMessage(Context paramContext, int paramInt) {
		// Builds on the plain dialog, then changes only its window gravity.
		ProgressDialog localProgressDialog = getProgresssDialogWithMessage(paramContext, paramInt);
		WindowManager.LayoutParams localLayoutParams = localProgressDialog.getWindow().getAttributes();
		localLayoutParams.gravity = 81;
		localProgressDialog.getWindow().setAttributes(localLayoutParams);
		localProgressDialog.setCanceledOnTouchOutside(false);
		return localProgressDialog;
	}

	public static ProgressDialog getProgresssDialogWithMessage(Context paramContext, int paramInt) {
		ProgressDialog localProgressDialog = new ProgressDialog(paramContext);
		localProgressDialog.setMessage(paramContext.getString(paramInt));
		localProgressDialog.setCanceledOnTouchOutside(false);
		return localProgressDialog;
	}	

	public static Bitmap maskBitmap(Bitmap paramBitmap1, Bitmap paramBitmap2) {
		Bitmap localBitmap1 = null;
		if (paramBitmap1 != null) {
			float f1 = paramBitmap1.getWidth();
			float f2 = paramBitmap1.getHeight();
			float f3 = paramBitmap2.getWidth();
			float f4 = paramBitmap2.getHeight();
			// Takes the source's smaller scale relative to the mask and stretches the other mask
			// side to keep the source's aspect ratio: a 200x100 source with a 50x50 mask gives
			// ratios 4 and 2, so f3 becomes 100 and f4 stays 50.
			if (f1 / f3 < f2 / f4) {
				f4 = f2 / (f1 / f3);
			} else {
				f3 = f1 / (f2 / f4);
			}
			Paint localPaint = new Paint();
			localPaint.setFilterBitmap(false);
			Bitmap localBitmap2 = Bitmap.createBitmap(paramBitmap2.getWidth(), paramBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap localBitmap3 = ThumbnailUtils.extractThumbnail(paramBitmap1, (int) f3, (int) f4);
			Canvas localCanvas = new Canvas(localBitmap2);
			// The thumbnail is drawn at the origin into a mask-sized bitmap, so only the part that
			// fits from the top left survives; in the example, the left 50x50 of a 100x50 image.
			localCanvas.drawBitmap(localBitmap3, 0.0F, 0.0F, localPaint);
			// DST_OUT keeps the drawn image only where the mask is transparent and erases it under
			// opaque mask pixels.
			localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			localCanvas.drawBitmap(paramBitmap2, 0.0F, 0.0F, localPaint);
			localPaint.setXfermode(null);
			localBitmap1 = localBitmap2;
			localBitmap3.recycle();
		}
		return localBitmap1;
	}

	public static void setBackgroundResourcePreservingPadding(View paramView, int paramInt) {
		if (paramView != null) {
			int i = paramView.getPaddingTop();
			int j = paramView.getPaddingLeft();
			int k = paramView.getPaddingRight();
			int m = paramView.getPaddingBottom();
			// setBackgroundResource can replace the padding with the drawable's own, so the four
			// values read first are put back.
			paramView.setBackgroundResource(paramInt);
			paramView.setPadding(j, i, k, m);
		}
	}
	
	
}
