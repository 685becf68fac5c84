/*
 * Shows a grid of the device's videos, led by a take-a-video cell, and routes a tap either to the
 * camera or, by clip length, to production or trimming. onCreateView inflates the layout, wires
 * the layout's own back and post buttons, then queries MediaStore and hands the filtered list to
 * the nested adapter. The adapter binds recycled cells through AQuery and passes taps to
 * startCameraActivity or startProductionFlowForVideo, each of which finishes the host activity
 * after starting the next one. The host must be a SoldedexActivityBase for the action bar hiding,
 * find-friends step and thumbnail loading to work.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.CameraActivity;
import com.soldedex.Soldedex.ProductionFlowActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.VideoTrimmerActivity;
import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexLibrary;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VideoLibraryFragment extends Fragment {
	
	/**
	 * Id of the sentinel first grid entry that opens the camera; the adapter compares ids to it
	 * with ==, so the sentinel entry, which holds this exact constant, takes the camera path.
	 */
	private static final String TAKE_A_VIDEO_ID = "1234567890";
	/**
	 * Durations are in whole seconds: clips of 3 s or less are left out of the grid, 4 to 16 s go
	 * straight to production, and longer ones go to the trimmer.
	 */
	private static final int MIN_VIDEO_DURATION = 3; 
	private static final int MAX_VIDEO_DURATION = 16; 
	private GridView videoLibraryGrid = null;
	
	public VideoLibraryFragment(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflateViewLayout(inflater, container);
		
		setupCustomActionBar(v);		
		
		videoLibraryGrid = (GridView) v.findViewById(R.id.video_library_grid);

		getVideoIdsFromLibrary();

		return v;
	}
	
	/**
	 * Hides the activity's action bar and wires the layout's own back and post buttons instead.
	 * The host activity must be a SoldedexActivityBase, or the cast fails.
	 */
	protected void setupCustomActionBar(View v) {
		((SoldedexActivityBase)getActivity()).getSupportActionBar().hide();
		ImageButton backButton = (ImageButton)v.findViewById(R.id.btn_back);
		ImageButton postButton = (ImageButton)v.findViewById(R.id.btn_post);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonClick();
			}
		});
		
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPostButtonClick();
		}});
	}
	
	/**
	 * Builds the grid's items: the camera sentinel first, then external-storage videos newest
	 * first by DATE_TAKEN, keeping only those whose whole-second length exceeds
	 * MIN_VIDEO_DURATION.
	 */
	private void getVideoIdsFromLibrary(){
		List<SoldedexLibrary> videosList = new ArrayList<SoldedexLibrary>();
		// first grid item is the "take a video" entry
		videosList.add(new SoldedexLibrary(TAKE_A_VIDEO_ID, Uri.EMPTY, 0));
		
		//Cursor for video library
		String[] projection = {	MediaStore.Video.Media._ID, 
				MediaStore.Video.Media.DURATION };	
				
		Cursor cursor = getActivity().getContentResolver()
		            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
		            projection,
		            null,
		            null,
		            MediaStore.Video.Media.DATE_TAKEN + " DESC");
		
		//Cursor loops through video library ids
		if(cursor != null){
			int idColumn =
	                cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			int durationColumn =
	                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			
			while(cursor.moveToNext()){
				String videoId = cursor.getString(idColumn);
				int videoDuration = cursor.getInt(durationColumn);
			    // Content URI for this row, later passed as Intent data to production or trimming.
			    Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
			    
				// MediaStore durations are milliseconds, and integer division floors them, so 3999
				// ms gives 3 and is dropped while 4000 ms gives 4 and is kept.
				if(videoDuration/1000 > MIN_VIDEO_DURATION){
					videosList.add(new SoldedexLibrary(videoId, videoUri, videoDuration/1000));
				}
			}
			cursor.close();
		}
		
		// The sentinel means the list holds at least one entry, so an adapter is set even when no
		// video qualifies.
		if(!videosList.isEmpty()){
			VideoLibraryAdapter adapter
				= new VideoLibraryAdapter(getActivity(), videosList);
			videoLibraryGrid.setAdapter(adapter);
		}
		
	}
	
	protected View inflateViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.video_library_fragment, container, false);
	}
	
	protected void onBackButtonClick() {
		//TODO: override in subclass
	}

	/**
	 * First-run users go on to find friends; everyone else just closes the host activity.
	 */
	protected void onPostButtonClick() {
		if (SoldedexApi.isFirstRun()){
			((SoldedexActivityBase)getActivity()).startFindFriendsActivity();
		} else{
			getActivity().finish();
		}			
	}
	
	
	/**
	 * Binds SoldedexLibrary items to cells, drawing the sentinel as a take-a-video tile and every
	 * other item as a fetched thumbnail with its formatted duration.
	 */
	static class VideoLibraryAdapter extends InfiniteArrayAdapter<SoldedexLibrary> {
		// -----------------------------
		// Terms:
		// -----------------------------
		//	thumbnail - the thumbnail of the video
		//  duration - the duration of the video

		protected AQuery aq;
		protected Activity context;
	
		private ImageFetcher imageFetcher;
		private FrameLayout.LayoutParams imageLayoutParams;

		public VideoLibraryAdapter(Activity context, List<SoldedexLibrary> objects) {
			super(context, R.layout.on_board_share_item, objects);

			aq = new AQuery(context);
			this.context = context;

			setupVideoLibrary(objects);
		}

		private void setupVideoLibrary(List<SoldedexLibrary> objects) {		
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			final int padding = 8;
			// With the 8 px allowance, a 1080 px wide screen gives (1080 - 8) / 2 = 536 px, used
			// as each thumbnail's fixed height.
			final int thumbWidth = (dm.widthPixels - padding)  / 2; // each image takes half the screen width
			imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbWidth);
			
			// imageFetcher stays null unless the context is a SoldedexActivityBase, and getView then
			// uses it for every video cell.
			if (context!=null && context instanceof SoldedexActivityBase){
				imageFetcher = ((SoldedexActivityBase)context).getImageFetcher();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// If view is not recycled, create and initialize ViewHolder to cache subviews
				convertView = context.getLayoutInflater().inflate(R.layout.video_library_item, null);
				// Pointing aq at this cell makes the aq.id lookups below act within it rather than
				// on another row.
				aq.recycle(convertView);

				ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.thumbnail = aq.id(R.id.thumbnail).getImageView();
				viewHolder.duration = aq.id(R.id.txt_duration).getTextView();
				viewHolder.thumbnail.setImageResource(R.drawable.default_square_video_thumbnail);
				
				convertView.setTag(viewHolder);
			} else {
				// View is recycled
				aq.recycle(convertView);
			}
			
			final SoldedexLibrary video = getItem(position);
			final String videoId = video.getVideoId();
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// Set on every bind, since a recycled cell keeps whatever layout params it had before.
			holder.thumbnail.setLayoutParams(imageLayoutParams);
			
			// reset to the regular video item state
			((AQuery)aq.id(R.id.icon_take_video)).gone();
			((AQuery)aq.id(R.id.txt_take_a_soldedex)).gone();
			((AQuery)aq.id(R.id.icon_camera)).visible();
			((AQuery)aq.id(R.id.txt_duration)).visible();
			
			// A recycled cell may have shown the other kind of item, so the reset above must run
			// before this choice.
			if(TAKE_A_VIDEO_ID == videoId){
				((AQuery)aq.id(R.id.icon_take_video)).visible();
				((AQuery)aq.id(R.id.txt_take_a_soldedex)).visible();
				((AQuery)aq.id(R.id.icon_camera)).gone();
				((AQuery)aq.id(R.id.txt_duration)).gone();
				holder.thumbnail.setImageResource(R.drawable.grid_view_take_video_selector);
			}else{
				// formatElapsedTime takes seconds, so a 75 s clip shows as 01:15.
				holder.duration.setText(DateUtils.formatElapsedTime(video.getVideoDuration()));
				imageFetcher.loadLibraryImage(videoId, holder.thumbnail);
			}
			
			//playing videos here from video library
			((AQuery)aq.id(R.id.video_frame)).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 	if(video != null && video instanceof SoldedexLibrary) {
				 		if(TAKE_A_VIDEO_ID == video.getVideoId()){
				 			startCameraActivity();
				 		}else{
				 			startProductionFlowForVideo(video);				 			
				 		}
				 	}
				 }
			});			
			return convertView;
		}

		/**
		 * Records the camera as the onboarding video source on first run, then opens the camera
		 * and closes the host activity.
		 */
		final void startCameraActivity(){
			if (SoldedexApi.isFirstRun()){
				MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
				mixpanel.getPeople().set("Android Onboard Video Source", "Camera");
			}		
			
			Intent i = new Intent(context, CameraActivity.class);
			context.startActivity(i);
			context.finish();
		}
		
		/**
		 * Routes by whole-second length: 3 s or less shows a dismiss-only dialog, up to 16 s opens
		 * production with the video URI, and longer opens the trimmer with a media JSON extra
		 * tagged Video Library; a 20 s clip, for example, goes to the trimmer.
		 */
		final void startProductionFlowForVideo(SoldedexLibrary video) {
			try {
				if (video.getVideoDuration() <= MIN_VIDEO_DURATION){
					new AlertDialog.Builder(context)
					.setMessage(R.string.video_library_too_short)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}}
					).create().show();
				} else if (video.getVideoDuration() <= MAX_VIDEO_DURATION){
					if (SoldedexApi.isFirstRun()){
						MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
						mixpanel.getPeople().set("Android Onboard Video Source", "Video Library");
					}
					
					Intent intent = new Intent(context, ProductionFlowActivity.class);
					intent.setData(video.getVideoUri());
					context.startActivity(intent);
					context.finish();
				} else{
					Intent intent = new Intent(context, VideoTrimmerActivity.class);
					intent.setData(video.getVideoUri());
					SoldedexMedia.Builder media = new SoldedexMedia.Builder();
					try {
						media.setSource("Video Library");
						// If building the JSON fails, the exception is caught here and the trimmer
						// still starts, just without this extra.
						intent.putExtra("com.soldedex.intent.extra.media", media.build().getJson().toString());
					} catch (JSONException jse) { jse.printStackTrace(); }
					context.startActivity(intent);
					context.finish();
				}
			} catch (JSONException jse) { jse.printStackTrace(); }
		}
		
		/**
		 * Cached on each inflated cell through setTag, so recycled cells skip the thumbnail and
		 * duration lookups.
		 */
		static class ViewHolder {
		
			ImageView thumbnail;
			TextView duration;
		}
		
	}
}
