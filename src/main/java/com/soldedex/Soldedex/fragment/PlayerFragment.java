/*
 * Plays one Media item in a VideoView and reports the playback. playSoldedex must run after
 * onCreateView, since it uses the VideoView inflated there; it stores the media, picks its URL and
 * starts the video with a tracking session. The fragment is its own prepared and completion
 * listener. onPrepared hides the spinner and sends the started beacon and a watch event.
 * onCompletion ends the session, sends the finished beacon and closes the activity. onPause sends
 * a stopped beacon unless playback has finished.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.tracking.ApplicationInitializer;
import com.tracking.ConvivaSessionInfo;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.BeaconRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.api.WatchVideoEvent;
import com.soldedex.Soldedex.model.Media;

import java.util.HashMap;

public class PlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    VideoView videoView;
    ProgressBar progress;
    private Media media;
    boolean pausing = false;
    boolean started = false;
    boolean finished = false;
    String mediaUri = "http://media.example";
    /**
     * Tracking session id, or -1 when no session is open; each end resets it so a session is ended
     * only once.
     */
    private int convivaSession = -1;
    
    /**
     * Requires playSoldedex to have set media; every beacon and the watch event read it through
     * here.
     */
    private String getMediaId() {
        return media.getMediaId();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(convivaSession >= 0) {
            ApplicationInitializer.endSession(convivaSession);
            convivaSession = -1;
        }
        
        SoldedexApi.post(new AQuery(getActivity().getApplicationContext()), BeaconRequest.finishedBeacon(getMediaId(), 
                mp.getDuration(), mp.getDuration()));
        finished = true;
	    getActivity().finish();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (View)inflater.inflate(R.layout.player_layout, container, false);
        
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        videoView = (VideoView)v.findViewById(R.id.surfaceview);
        progress = (ProgressBar)v.findViewById(R.id.progress);
	    progress.setVisibility(View.VISIBLE);
        return v;
    }

	@Override
	public void onPause() {
	    // The stopped beacon is sent only while finished is false; onCompletion sets finished to
	    // true.
	    if(!finished) {
	        if(convivaSession >= 0) {
                ApplicationInitializer.endSession(convivaSession);
                convivaSession = -1;
            }
	        
	        // Reports the position reached so far and the total duration.
	        SoldedexApi.post(new AQuery(getActivity()), BeaconRequest.stoppedBeacon(getMediaId(), videoView.getCurrentPosition(), videoView.getDuration()));
	    }
	    super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	    progress.setVisibility(View.INVISIBLE);
	    SoldedexApi.post(new AQuery(getActivity()), BeaconRequest.startedBeacon(getMediaId(), mp.getDuration()));
        new WatchVideoEvent(media, mp.getDuration()).track(getActivity());
	}
	
    public void playSoldedex(Media media) {
        this.media = media;
        this.mediaUri = SoldedexApi.getAppropriateMediaUrl(media);
	    startVideo(mediaUri);
	}

    public void startVideo(String url){
		videoView.setMediaController(new MediaController(getActivity()));
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		
		// Example: media id abc with title Intro gives the session title "[abc] Intro".
		String mediaTitle = String.format("[%s] %s", media.getMediaId(), media.getTitle());
		HashMap<String,String> soldedexTags = new HashMap<String,String>();
	    soldedexTags.put("Network Type", SoldedexApp.getInstance().getNetworkType());
	    // Only the host part of the stream URL is reported.
	    soldedexTags.put("Host", Uri.parse(url).getHost());
	    soldedexTags.put("Player Mode", "Inline");
	    soldedexTags.put("Locale", SoldedexApp.getInstance().getLocale());
	    soldedexTags.put("App Version", SoldedexApp.getInstance().getAppVersion());
	    soldedexTags.put("Rendition", SoldedexApi.getCurrentRenditionKey());
	    soldedexTags.put("Source", SoldedexApp.getInstance().getTrackingSourcePage());
		
		ConvivaSessionInfo info = new ConvivaSessionInfo(mediaTitle, soldedexTags);
		info.streamType = "OTHER";
		info.streamUrl = url;
		info.platform = "Android";
		info.isLive = false;
		// A guest is the anonymous user, whose name is empty.
		info.userName = SoldedexApi.getLoggedInUser().getUserName();
            
		videoView.setVideoURI(Uri.parse(url));
        
        try {
            // If starting the session throws, convivaSession stays -1, so no end call follows;
            // playback still starts below.
            convivaSession = ApplicationInitializer.startSession(videoView, info);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
		videoView.requestFocus();
		videoView.start();
	}

}
