package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.view.View;

import com.soldedex.Soldedex.model.Media;

/**
 * Client actions to give feedback to the user
 */
public abstract class MediaActionBase  implements View.OnClickListener {

	/** Activity context used to run module action */
	protected final Context context;
  /**
   * Stays null until setMedia is called; subclasses dereference it in onClick.
   */
  protected Media media = null;
	
	public MediaActionBase(Context context) {
		this.context = context;
	}
	
	/** Set the media item the action applies to */
	public void setMedia(Media newMedia) {
		this.media = newMedia;
	}
}
