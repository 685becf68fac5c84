package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;

/**
 * Action handler that allows user to pop out a soldedex from the media feed view to play full screen,
 */
final class FullscreenPlaybackAction extends MediaActionBase implements View.OnLongClickListener {
	  public FullscreenPlaybackAction(Context context) {
	    super(context);
	  }
	  
	  /**
	   * Both tap and long press open fullscreen playback of the current media.
	   */
	  private void startFullscreen() {
	    context.startActivity(IntentHelper.buildFullscreenPlaybackIntent(context, media));
	    return;
	  }
	  
	  @Override
	  public void onClick(View v) {
	    startFullscreen();
	  }
	  
	  @Override
	  public boolean onLongClick(View v) {
	    startFullscreen();
	    // Returning true consumes the long press so no click follows it.
	    return true;
	  }
	}
