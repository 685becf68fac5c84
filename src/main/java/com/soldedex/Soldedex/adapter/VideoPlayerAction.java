/*
 * Plays a feed video inside its row. A tap either opens fullscreen playback or adds a TextureView;
 * that view's surface listener builds the MediaPlayer, and the player's prepared, info and
 * completion listeners then drive the row's views. State shared with those listeners lives in this
 * action's package-private fields. The list adapter records one playing action and stops it when
 * another row starts. stopPlayback undoes all of this and restores the thumbnail.
 */
package com.soldedex.Soldedex.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.Soldedex.IntentHelper;

/**
 * Action handler that plays video media inline in the media feed
 */
@SuppressLint("NewApi")
@TargetApi(14)
final class VideoPlayerAction extends MediaActionBase {
  /**
   * Created on each inline tap and removed on stop; null means no inline playback view exists.
   */
  TextureView textureView = null;
  /**
   * Assigned by VideoSurfaceListener once the surface becomes available.
   */
  MediaPlayer mediaPlayer = null;
  protected Surface surface = null;
  /**
   * Bounds for fitting the video, taken from the texture view on the first prepare; 0 means not
   * yet measured.
   */
  float videoWidth = 0;
  float videoHeight = 0;
  private MediaListAdapter playbackHandler;
  /**
   * A single runnable per action, so the view's queue can remove it by identity.
   */
  Runnable progressUpdater = new ProgressUpdater(this);  
  /**
   * Tracking session id; -1 means no session is open.
   */
  int playerId = -1;
  
  MediaItemViews views;
  
  public VideoPlayerAction(MediaListAdapter adapter, Context context, MediaItemViews views) {
    super(context);
    this.views = views;
    playbackHandler = adapter;
  }
  
  public void stopPlayback() {
    // Resetting to -1 keeps a second call from ending the same session twice.
    if(playerId >= 0) {
    	com.tracking.ApplicationInitializer.endSession(playerId);
    	playerId = -1;
    }
    if (mediaPlayer != null) {
      // Clears this action from the adapter so it no longer counts as the playing row.
      playbackHandler.setCurrentlyPlayingHandler(null);
      views.playProgressBar.setVisibility(View.GONE);
      if (textureView != null) {
        textureView.removeCallbacks(progressUpdater);
      }
      views.playProgressBar.setProgress(0);
      // Listeners are detached before stopping, so no callback reaches the player once it is
      // released.
      mediaPlayer.setOnBufferingUpdateListener(null);
      mediaPlayer.setOnInfoListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.setOnPreparedListener(null);
      // stop throws in states such as idle, and the catch lets release run anyway.
      try {
        mediaPlayer.stop();
      } catch (IllegalStateException e) {
        // player was never prepared or is in error state; release below still frees it
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (surface != null) {
      surface.release();
      surface = null;
    }
    // The texture view is dropped on every stop, so the next tap builds a fresh one.
    views.videoFrame.removeView(textureView);
    textureView = null;
    views.image.setVisibility(View.VISIBLE);
    views.image_play.setVisibility(View.VISIBLE);
    views.progress.setVisibility(View.INVISIBLE);
    
  } // stopPlayback()
  
  public void onClick(View v) {
    
    if(playbackHandler.categoryModeView ){
    	com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople()
				.increment("Android Onboard Watched Video Count", 1);
    }

    // pop-up player?
    SharedPreferences prefs = context.getSharedPreferences("SoldedexPreferences", Context.MODE_PRIVATE);
    // Inline playback is the default when the preference is unset.
    boolean doFullscreenPlayback = prefs.getBoolean("EnableFullscreenPlayback", false);
    if(doFullscreenPlayback) {
      context.startActivity(IntentHelper.buildFullscreenPlaybackIntent(context, media));
    } else {
      views.image_play.setVisibility(View.INVISIBLE);
      views.image.setVisibility(View.INVISIBLE);
      views.progress.setVisibility(View.VISIBLE);
      
      // create and play video
      
      textureView = new TextureView(context);
      textureView.setKeepScreenOn(true);
      views.videoFrame.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
      
      // The player is created only once this listener receives the surface; nothing here touches
      // it directly.
      textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));
      
      textureView.setVisibility(View.VISIBLE);
      // update state in the handler for the list adapter
      if(playbackHandler.getCurrentlyPlayingHandler() != null)
        playbackHandler.getCurrentlyPlayingHandler().stopPlayback();
      // Any previously playing action was stopped just above, so the adapter tracks one playing
      // row at a time.
      playbackHandler.setCurrentlyPlayingHandler(this);
    }
    return;
  } // onClick
} // VideoPlayerAction
