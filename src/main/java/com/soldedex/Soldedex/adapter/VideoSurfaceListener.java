/*
 * Builds and configures the MediaPlayer once the TextureView's surface exists. It hooks up the
 * info, completion and prepared listeners, describes the stream for a tracking session, attaches
 * the surface and sets the data source. It then prepares asynchronously so that
 * VideoPreparedListener can start playback. The player and surface are stored on the action so
 * stopPlayback can release them.
 */
package com.soldedex.Soldedex.adapter;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.tracking.ApplicationInitializer;
import com.tracking.ConvivaSessionInfo;

import java.io.IOException;
import java.util.HashMap;

final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
	  final VideoPlayerAction action;
	  
	  VideoSurfaceListener(VideoPlayerAction action) {
	    this.action = action;
	  }
	  
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
    
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Returning false means the TextureView does not release the SurfaceTexture itself; the
      // Surface wrapping it is released in stopPlayback.
      return false;
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      // The listeners are attached before preparing, so the prepared callback cannot be missed.
      action.mediaPlayer = new MediaPlayer();
      action.mediaPlayer.setOnInfoListener(new VideoInfoListener(action));
      action.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(action));
      action.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(action));
      
      try 
      {
    		// describe the stream for playback tracking
    		String mediaUrl = SoldedexApi.getAppropriateMediaUrl(action.media);
    		// Builds the tracking name from the media id in brackets followed by the title.
    		String eventName = String.format("[%s] %s", action.media.getMediaId(), action.media.getTitle());
    		
    		HashMap<String, String> properties = new HashMap<String, String>();
    		properties.put("Network Type", SoldedexApp.getInstance().getNetworkType());
    		properties.put("Host", Uri.parse(mediaUrl).getHost());
    		properties.put("Player Mode", "Inline");
    		properties.put("Locale", SoldedexApp.getInstance().getLocale());
    		properties.put("App Version", SoldedexApp.getInstance().getAppVersion());
    		properties.put("Rendition", SoldedexApi.getCurrentRenditionKey());
    		properties.put("Source", SoldedexApp.getInstance().getTrackingSourcePage());
    		
    		ConvivaSessionInfo event = new ConvivaSessionInfo(eventName, properties);
    		event.streamType = "OTHER";
    		event.streamUrl = mediaUrl;
    		event.platform = "Android";
    		event.isLive = false;
    		event.userName = SoldedexApi.getLoggedInUser().getUserName();
    		
              // The surface must be attached before prepare so the decoded video has a target.
              action.surface = new Surface(surface);
              action.mediaPlayer.setSurface(action.surface);
              action.mediaPlayer.setDataSource(SoldedexApi.getAppropriateMediaUrl(action.media));
    		
    		// The session id is kept on the action so stopPlayback can end it.
    		action.playerId = ApplicationInitializer.startSession(action.mediaPlayer, event);
    		
      }
      catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      catch (SecurityException e) {
        e.printStackTrace();
      }
      catch (IllegalStateException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }catch(Exception e){
    	  e.printStackTrace();
      }
      
      try {
        // Preparation runs in the background and finishes in VideoPreparedListener.onPrepared.
        action.mediaPlayer.prepareAsync();
      }
      catch (IllegalStateException e) {
        e.printStackTrace();
      }
    } // onSurfaceTextureAvailable()
  }
