/*
 * Renders the selected video effect onto a copy of the selected thumbnail in the background. The
 * result is stored as the activity's rendered thumbnail. On the UI thread, onPostExecute shows
 * either that render or the plain thumbnail, and recycles the render that was replaced.
 */
package com.soldedex.Soldedex;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.soldedex.SoldedexFXLibrary.Effect;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;
import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;

final class ThumbnailRenderTask extends AsyncTask<Effect, Object, Boolean> {
	final private ProductionFlowActivity activity;
	private Bitmap previousRender;
	ThumbnailRenderTask(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	private Boolean renderEffectThumbnail(Effect...filters) {
		try {
			// Rendering works on a mutable ARGB_8888 copy, which leaves the selected thumbnail
			// itself unchanged.
			Bitmap bitmap = activity.selectedThumbnail.copy(Bitmap.Config.ARGB_8888, true);
			// The lock lets only one render at a time use the knobs and the shared
			// rendered-thumbnail field. A task that is cancelled while waiting for the lock
			// returns false.
			synchronized (activity.renderLock) {
				if (isCancelled()) {
					return Boolean.FALSE;
				}
				
				Knobs knobs = new Knobs();
				knobs.setKnobIsForThumbnail(1);
				knobs.setKnobInputFileName("thumbnail");
				knobs.setKnobMixVFX(activity.getKnobMixValue());
				if (!EffectLibrary.instance(activity).isLibraryInitialized()) {
					knobs.setKnobReplaceLibrary(1);
					knobs.setKnobLibrary(EffectLibrary.instance(activity).getLibrary(activity));	
				}
				SoldedexFXLib.fx3StartLoop(bitmap.getWidth(), bitmap.getHeight(), filters[0].getEffectTreeJSONString(activity.getBaseContext(), false),
						filters[0].getEffectTreeJSONString(activity.getBaseContext(), true), knobs, bitmap);
				
				// The old render is recycled on the UI thread once it is no longer shown, unless it
				// is the same object as the selected thumbnail.
				if (activity.renderedThumbnail != null && activity.renderedThumbnail != activity.selectedThumbnail) {
					previousRender = activity.renderedThumbnail;
				}
				activity.renderedThumbnail = bitmap;
				EffectLibrary.instance(activity).setLibraryInitialized(true);
				
				// Returns true only if the rendered effect is still the selected one and the task
				// was not cancelled; otherwise onPostExecute shows the plain thumbnail.
				return activity.selectedVfx.getId().equals(filters[0].getId()) && !isCancelled() && activity.renderedThumbnail != null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	protected final Boolean doInBackground(Effect...params) {
		return renderEffectThumbnail(params);
	}

	protected final void onPostExecute(Boolean result) {
		if (result.booleanValue()) {
			activity.thumbnail.setImageBitmap(activity.renderedThumbnail);
		} else {
			activity.thumbnail.setImageBitmap(activity.selectedThumbnail);
		}		
		if (previousRender != null) {
			previousRender.recycle();
			previousRender = null;
		}
	}
}
