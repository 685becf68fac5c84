/*
 * Lets the user choose a range of a video, at least MIN_DURATION seconds long, and preview it.
 * setupTrimmerLayout builds a strip with one thumbnail per second and a range seek bar;
 * lastMinValue and lastMaxValue hold the chosen range and are updated by the seek bar and fling
 * listeners. Thumbnails are extracted in batches by ThumbnailExtractTask, whose results come back
 * through updatePlaceHolders, which caches them and calls scrollViewStart to pick the next batch.
 * ThumbnailTask loads the large preview frame separately, and requests made while a batch runs are
 * parked in thumbnailOffset until it ends.
 */
package com.soldedex.Soldedex.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldedex.Soldedex.ProductionFlowActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.TrimmerListAdapter;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.model.TrimmerThumbnail;
import com.soldedex.Soldedex.model.VideoProcessor;
import com.soldedex.Soldedex.view.HorizontalListView;
import com.soldedex.Soldedex.view.OnHorizontalListViewFlingListener;
import com.soldedex.Soldedex.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class TrimmerFragment extends Fragment 
{
	/**
	 * Sentinel for thumbnailOffset and nextThumbIndex meaning no frame is pending.
	 */
	private final static int INVALID_THUMB_INDEX = -1;	
	/**
	 * Shortest selectable range; the seek bar handlers push a handle back whenever the span drops
	 * to this value or below.
	 */
	private final static int MIN_DURATION = 3;
	/**
	 * Upper end of the initial seek bar range; setupTrimmerLayout lowers it to the video duration
	 * when that is shorter.
	 */
	private final static int MAX_DURATION = 15;
	
	protected ImageFetcher imageFetcher = null;

	protected final int thumbHeight = 60;
	/**
	 * Default only: setupTrimmerLayout replaces it with the screen width divided by
	 * maxImagesPerScreen, e.g. 1080 px / 15 = 72 px.
	 */
	protected int thumbWidth = 90;    	 

	/**
	 * Chosen range in the video; unlike the seek bar values, these include the fling offset, and
	 * scheduleStopPlaybackTimer uses their difference as the playback length.
	 */
	protected int lastMinValue = 0;
	protected int lastMaxValue = MAX_DURATION;

	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	protected Uri vidUri;
	String trimmedVideoUri;

	VideoProcessor videoProcessor;
	private TextView scrubberTip = null;
	private ImageView startThumbnail;
	/**
	 * Holds the latest large-thumbnail load; a new request cancels it before starting another.
	 */
	private AsyncTask<Void, Void, Bitmap> thumbnailTask;
	private Timer timer;
	VideoView videoPreview;
	ImageView playButton;

	private float stopThumbPosition;
	protected RangeSeekBar<Integer> seekBar;
	private ViewGroup bottomLayout;
	/**
	 * Frame numbers whose thumbnails are not yet extracted, kept in ascending order; it is filled
	 * once per frame and shrunk by updatePlaceHolders.
	 */
	protected List<Integer> thumbnailIdList = new ArrayList<Integer>();
	private final int maxImagesPerScreen = 15;
	private final int maxBatchImages = 3;
	private AsyncTask<Integer, Void, List<SparseArray<Bitmap>>> thumbExtractor;
	/**
	 * Frame where the next batch starts; after each batch it moves to the last frame returned, so
	 * the scan continues from there.
	 */
	private int startThumbIndex = 0;
	/**
	 * Preferred next start frame; while it is INVALID_THUMB_INDEX, scrollViewStart tries
	 * startThumbIndex + 1 instead.
	 */
	private int nextThumbIndex = -1;

	/**
	 * Video length as returned by VideoProcessor, in the seek bar's units; maxFrames copies it, so
	 * there is one thumbnail per unit.
	 */
	protected int duration = 0;
	protected int maxFrames = 0;

	protected HorizontalListView trimmerList = null;

	private MediaBuilder media;
	private int originalOrientation;
	private final int cachedThumbWidth = 160;
	private final int cachedThumbHeight = 120;
	private int scrubberTipWidth = 0;
	/**
	 * Frame whose large thumbnail was requested while a batch ran; scrollViewStart loads it before
	 * resuming extraction.
	 */
	private int thumbnailOffset = INVALID_THUMB_INDEX;	 
	/**
	 * Set when an extraction batch starts and cleared in updatePlaceHolders; while set,
	 * updateThumbnail only records the requested frame.
	 */
	boolean isThumbExtractorRunning = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		View view = inflateViewLayout(inflater, container);		
		setupCustomActionBar(view);
		vidUri = getActivity().getIntent().getData();

		// Shared videos arrive as EXTRA_STREAM rather than intent data. vidUri must be set before
		// setupTrimmerLayout, since the VideoProcessor and every thumbnail cache key use it.
		if (vidUri == null && getActivity().getIntent().getExtras() != null) 
		{
			vidUri = (Uri) getActivity().getIntent().getExtras().get(Intent.EXTRA_STREAM);
		}

		Log.d("TrimmerFragment", "New video filename: " + vidUri);
		setupTrimmerLayout(view);

		return view;
	}

	protected final View inflateViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.trimmer_layout, container, false);	
	}

	private void setupCustomActionBar(View view)
	{
		((SoldedexActivityBase) getActivity()).getSupportActionBar().hide();

		TextView customBarTitle = (TextView) view.findViewById(R.id.custom_bar_title);

		ImageButton backButton = (ImageButton) view.findViewById(R.id.btn_back);
		backButton.setBackgroundResource(R.drawable.bg_share_close);
		backButton.setImageResource(R.drawable.btn_close);

		ImageButton shareButton = (ImageButton) view.findViewById(R.id.btn_post);
		shareButton.setImageResource(R.drawable.btn_share);

		customBarTitle.setText(R.string.title_trim);

		backButton.setOnClickListener(new BackButtonClickListener(this));
		shareButton.setOnClickListener(new ShareButtonClickListener(this));
	}

	/**
	 * Fades the view out over 200 ms; AlphaAnimationListener then sets the bitmap as its
	 * background and restores full alpha.
	 */
	private void alphaAnimationPlaceHolder(View view, Bitmap bitmap)
	{
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setFillAfter(true);

		animation.setAnimationListener(new AlphaAnimationListener(this, view, bitmap));
		view.startAnimation(animation);
	}

	/**
	 * While a batch runs, only the latest request survives in thumbnailOffset, so earlier ones are
	 * overwritten. Otherwise any running ThumbnailTask is cancelled and a new one started for this
	 * frame.
	 */
	protected final void updateThumbnail(Integer frameNumber)
	{
		Log.e("MSG", "updateThumbnail: " + frameNumber);
		if(isThumbExtractorTaskRunning())
		{
			thumbnailOffset = frameNumber;
		}
		else
		{      
			if(thumbnailTask != null)
			{
				thumbnailTask.cancel(true);
			}
			thumbnailTask = new ThumbnailTask(this, frameNumber);			
			thumbnailTask.execute();
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// Stops playback and the stop timer so neither keeps running after the fragment leaves the
		// screen.
		stopPreview();
	}

	private void extractThumbsVideo(Integer seekPosition) 
	{ 		
		Log.e("MSG", "extractThumbsVideo: " + seekPosition);
		// The flag is set before the task starts, so updateThumbnail and scrollViewStart defer
		// until updatePlaceHolders clears it.
		isThumbExtractorRunning = true;
		thumbExtractor = new ThumbnailExtractTask(this);
		thumbExtractor.execute(seekPosition);
	}

	private boolean isThumbExtractorTaskRunning()
	{
		return isThumbExtractorRunning;
	}

	/**
	 * Flips the image view around its vertical axis in two 300 ms steps, accelerating to edge-on
	 * and decelerating back; RotateAnimatorListener swaps in the bitmap between them.
	 */
	private void rotateAnimationPlaceHolder(ImageView imageView, Bitmap bitmap) 
	{
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageView, "rotationY", 0.0f, 90.f);
		oa1.setDuration(300);
		oa1.setInterpolator(accelerator);
		
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageView, "rotationY", -90f, 0f);
		oa2.setDuration(300);
		oa2.setInterpolator(decelerator);

		oa1.addListener(new RotateAnimatorListener(this, imageView, bitmap, oa2));
		oa1.start();
	}

	private void saveThumbnailToCache(String key, Bitmap bitmap) 
	{
		Log.i("MSG", key);
		if (imageFetcher != null) 
		{
			imageFetcher.getImageCache().addBitmapToCache(key, bitmap);
		}
	}

	final void scheduleStopPlaybackTimer()
	{
		StopPlaybackTask task = new StopPlaybackTask(this);
		timer = new Timer();
		// The delay is the chosen range length in milliseconds, e.g. a range of 4 to 10 gives 6000
		// ms.
		timer.schedule(task, (lastMaxValue - lastMinValue) * 1000);
	}

	/**
	 * Runs only when no batch is active. A parked thumbnailOffset is served first; its
	 * ThumbnailTask comes back through updateThumbnailOffset, which re-enters here. Otherwise the
	 * next batch starts at nextThumbIndex if that frame is still pending, else at startThumbIndex
	 * + 1 if pending, else at the lowest pending frame. For example, after a batch ending at frame
	 * 5 with frame 6 pending, the next batch starts at 6.
	 */
	private void scrollViewStart() 
	{
		if(isThumbExtractorTaskRunning() == false)
		{
			if(INVALID_THUMB_INDEX != thumbnailOffset)
			{
				updateThumbnail(thumbnailOffset);
			}
			else if(thumbnailIdList.size() <= 0)
			{
				// thumbnailIdList is filled once in setupTrimmerThumbnailItems and extracted frames
				// are removed from it, so this branch is reached once every frame is extracted.
				Log.i("MSG", "DONE. No more thumbnail to extract.");
			}
			else
			{
				if(INVALID_THUMB_INDEX != nextThumbIndex)
				{
					if(thumbnailIdList.contains(nextThumbIndex) == true)
					{
						startThumbIndex = nextThumbIndex;
						nextThumbIndex = INVALID_THUMB_INDEX;
					}
					else
					{
						startThumbIndex = thumbnailIdList.get(0);
					}
				}
				else
				{
					if(thumbnailIdList.contains(startThumbIndex+1) == true)
					{
						startThumbIndex = startThumbIndex+1;
					}
					else
					{
						startThumbIndex = thumbnailIdList.get(0);
					}
				}
				
				extractThumbsVideo(startThumbIndex);
			}

		}
	}

	private void scrollViewStop()
	{

	}

	/**
	 * Shows the frame at once from the disk cache, under the same key updatePlaceHolders saved it
	 * with; on a cache miss the view is left unchanged.
	 */
	final void setLowResThumb(Integer frameNumber)
	{
		String videoUrl = getThumbnailIdForFrame(frameNumber);		
		if (imageFetcher != null) 
		{
			Bitmap bitmap = imageFetcher.getImageCache().getBitmapFromDiskCache(videoUrl);
			if(bitmap != null)
			{
				startThumbnail.setImageBitmap(bitmap);
			}

		}
	}

	final void stopPreview() 
	{
		if (timer != null) 
		{
			timer.cancel();
		}

		// Playback is stopped only while the activity is alive and the video is actually playing.
		if ((getActivity() != null && !getActivity().isFinishing()) && (videoPreview != null && videoPreview.isPlaying())) 
		{
			videoPreview.stopPlayback();
		}
	}

	/**
	 * Centres the tip over the handle's x position, then clamps it: for the min handle (red) at
	 * the left edge, otherwise so its right edge stays inside the fragment view. E.g. x 20 with a
	 * 60 px tip gives margin -10, clamped to 0.
	 */
	private void showScrubberTip(float txtScrubberTipIndex, boolean red) 
	{
		if (scrubberTip.getVisibility() == View.INVISIBLE)
		{
			scrubberTip.setVisibility(View.VISIBLE);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrubberTip.getLayoutParams();
		lp.leftMargin = (int) txtScrubberTipIndex - (scrubberTip.getWidth() / 2);

		if (red)
		{
			if (lp.leftMargin < 0)
			{
				lp.leftMargin = 0;
			}
		} 
		else 
		{
			if (lp.leftMargin + scrubberTipWidth > getView().getWidth()) 
			{
				lp.leftMargin = getView().getWidth() - scrubberTipWidth;
			}
		}
		scrubberTip.setLayoutParams(lp);
	}

	/**
	 * Cache key shared by the list items, the cache writes and setLowResThumb: the video URI
	 * followed by "_trimmer_frame_" and the frame number.
	 */
	protected final String getThumbnailIdForFrame(int frameNumber)
	{
		return vidUri.toString() + "_trimmer_frame_" + frameNumber;
	}

	/**
	 * Handles a finished batch. Each returned frame is removed from the pending list, cached and
	 * the list redrawn. Then the running flag is cleared and startThumbIndex moved to the last
	 * frame seen before scrollViewStart picks the next work. A null result still clears the flag.
	 */
	final void updatePlaceHolders(List<SparseArray<Bitmap>> values)
	{
		Integer lastFrameNumber = null;
		if(values != null)
		{
			for (SparseArray<Bitmap> thumbs : values) 
			{
				for (int i = 0; i < thumbs.size(); i++) 
				{
					Integer frameNumber = thumbs.keyAt(i);
					lastFrameNumber = frameNumber;
					// frameNumber is boxed, so remove(Object) drops the value; an int argument
					// would remove by position instead.
					thumbnailIdList.remove(frameNumber);
					Bitmap bitmap = thumbs.valueAt(i);
					String key = getThumbnailIdForFrame(frameNumber);
					saveThumbnailToCache(key, bitmap);

					if (trimmerList.getAdapter() != null) 
					{						
						((TrimmerListAdapter) trimmerList.getAdapter()).notifyDataSetChanged();
					}
				}

			}
		}

		isThumbExtractorRunning = false;
		if(lastFrameNumber != null)
		{
			startThumbIndex = lastFrameNumber;
		}
		scrollViewStart();
	}

	/**
	 * Called when a ThumbnailTask finishes: shows the bitmap if one came back and, if a request
	 * was parked during a batch, clears it and resumes scheduling through scrollViewStart.
	 */
	final void updateThumbnailOffset(Bitmap value)
	{
		if(value != null)
		{
			startThumbnail.setImageBitmap(value);
		}
		if(INVALID_THUMB_INDEX != thumbnailOffset)
		{
			thumbnailOffset = INVALID_THUMB_INDEX;
			scrollViewStart();
		}
	}

	/**
	 * Keeps lastMinValue and sets lastMaxValue from the seek bar span: a selection of 2..9 with
	 * lastMinValue 12 gives lastMaxValue 19.
	 */
	private void updateUIMaxValueChanged(int value, boolean updateScrubber) 
	{
		Integer maxValue = seekBar.getSelectedMaxValue();
		Integer minValue = seekBar.getSelectedMinValue();

		lastMaxValue = (maxValue - minValue) + lastMinValue;
	}	

	/**
	 * Nothing happens when value equals lastMinValue. From the seek bar (updateScrubber true),
	 * lastMaxValue stays fixed and lastMinValue comes from the span: lastMaxValue 12 with a
	 * selection of 4..10 gives 6. From a fling, value is an offset added to the seek bar minimum,
	 * and the old span is kept: minimum 2, value 5 and an old range of 0..6 give 7..13.
	 */
	final void updateUIMinValueChanged(int value, boolean updateScrubber) 
	{
		if (lastMinValue != value) 
		{
			if (updateScrubber) 
			{
				Integer maxValue = seekBar.getSelectedMaxValue();
				Integer minValue = seekBar.getSelectedMinValue();

				lastMinValue = lastMaxValue - (maxValue - minValue);
			} 
			else 
			{
				int minlastMinValue = lastMaxValue - lastMinValue;

				lastMinValue = seekBar.getSelectedMinValue() + value;
				lastMaxValue = lastMinValue + minlastMinValue;
			}

			onUpdateUIMinValueChanged(value, updateScrubber);
		}
	}

	/**
	 * Refreshes the large thumbnail for the new start: the cached low-resolution frame now, then a
	 * ThumbnailTask, or a parked request, for the full frame.
	 */
	protected final void onUpdateUIMinValueChanged(int value, boolean updateScrubber) 
	{
		setLowResThumb(lastMinValue);
		updateThumbnail(lastMinValue);		
	}

	/**
	 * Drag of the max handle. At a span of MIN_DURATION or less, the handle is held at min + 3 and
	 * the tip stays at the x recorded when the span was exactly 3; e.g. min 4 and max 6 snap max
	 * to 7. Otherwise lastMaxValue follows the span, and the first wider move measures
	 * scrubberTipWidth for the right-edge clamp.
	 */
	final void updateUISeekBarMaxValueChanged(int minSeekValue, int maxSeekValue, float index)
	{		
		// 3 seconds only
		if ((maxSeekValue - minSeekValue) <= MIN_DURATION) 
		{
			if ((maxSeekValue - minSeekValue) == MIN_DURATION) 
			{
				stopThumbPosition = index;
			}
			seekBar.setSelectedMaxValue(minSeekValue + MIN_DURATION);
			lastMaxValue = lastMinValue + MIN_DURATION;

			scrubberTip.setText(DateUtils.formatElapsedTime(lastMaxValue - lastMinValue));
			showScrubberTip(stopThumbPosition, false);
		} 
		else 
		{
			updateUIMaxValueChanged(maxSeekValue, true);
			if (scrubberTip.getVisibility() == View.INVISIBLE)
				scrubberTip.setVisibility(View.VISIBLE);
			scrubberTip.setText(DateUtils.formatElapsedTime(lastMaxValue - lastMinValue));
			if (scrubberTipWidth == 0) 
			{
				scrubberTipWidth = scrubberTip.getWidth();
			}
			showScrubberTip(index, false);
		}		
	}

	/**
	 * Mirror of the max handler for the min handle: a span of 3 or less holds min at max - 3 and
	 * lastMinValue at lastMaxValue - 3; otherwise updateUIMinValueChanged recomputes lastMinValue
	 * and reloads the thumbnail.
	 */
	final void updateUISeekBarMinValueChanged(int minSeekValue, int maxSeekValue, float index)	
	{
		if ((maxSeekValue - minSeekValue) <= MIN_DURATION) 
		{

			if ((maxSeekValue - minSeekValue) == MIN_DURATION) 
			{
				stopThumbPosition = index;
			}
			seekBar.setSelectedMinValue(maxSeekValue - MIN_DURATION);
			lastMinValue = lastMaxValue - MIN_DURATION;

			scrubberTip.setText(DateUtils.formatElapsedTime(lastMaxValue - lastMinValue));
			showScrubberTip(stopThumbPosition, true);
		} 
		else 
		{
			updateUIMinValueChanged(minSeekValue, true);
			scrubberTip.setText(DateUtils.formatElapsedTime(lastMaxValue - lastMinValue));
			showScrubberTip(index, true);
		}		
	}

	/**
	 * On release, re-applies the three-unit minimum to whichever handle was pressed (0 is the min
	 * handle), then hides the tip.
	 */
	final void updateUISeekBarUpEventChanged(int minSeekValue, int maxSeekValue, int pressedThumb)	
	{
		if ((maxSeekValue - minSeekValue) <= MIN_DURATION) 
		{
			if (pressedThumb == 0) 
			{
				seekBar.setSelectedMinValue(maxSeekValue - MIN_DURATION);
			} 
			else 
			{
				seekBar.setSelectedMaxValue(minSeekValue + MIN_DURATION);
			}
		}

		scrubberTip.setVisibility(View.INVISIBLE);
		onUpdateUISeekBarUpEventChanged(minSeekValue, maxSeekValue, pressedThumb);
	}

	protected final void onUpdateUISeekBarUpEventChanged(int minSeekValue, int maxSeekValue, int pressedThumb) 
	{
	}

	protected final View getBigThumbnailView() 
	{
		return startThumbnail;
	}

	/**
	 * Order matters: vidUri must already be set, the VideoProcessor supplies the duration before
	 * the seek bar is built with 0..min(duration, 15), and thumbWidth and trimmerList must exist
	 * before setupTrimmerThumbnailItems builds the adapter and starts extraction.
	 */
	protected final void setupTrimmerLayout(View rootView) 
	{
		preSetupTrimmerExtraViews(rootView);

		media = new MediaBuilder();
		videoProcessor = new VideoProcessor(getActivity(), vidUri, media);
		originalOrientation = videoProcessor.getOrientation();

		playButton = (ImageView) rootView.findViewById(R.id.btn_play);
		playButton.setOnClickListener(new PlayButtonClickListener(this));

		videoPreview = (VideoView) rootView.findViewById(R.id.video_preview);
		startThumbnail = (ImageView) rootView.findViewById(R.id.video_thumbnail);

		duration = getVideoDuration();
		lastMaxValue = Math.min(duration, MAX_DURATION);

		maxFrames = duration;
		thumbWidth = getActivity().getResources().getDisplayMetrics().widthPixels / maxImagesPerScreen;

		Log.i("MSG", "duration: "+duration+" maxFrames: "+maxFrames+" thumbWidth: "+thumbWidth);
		scrubberTip = (TextView) rootView.findViewById(R.id.txt_scrubber_tip);
		seekBar = new RangeSeekBar<Integer>(lastMinValue, lastMaxValue, getActivity().getApplicationContext());
		seekBar.setNotifyWhileDragging(true);
		seekBar.setOnRangeSeekBarChangeListener(new TrimmerRangeSeekBarListener(this));
		bottomLayout = (ViewGroup) rootView.findViewById(R.id.clip_selector);

		trimmerList = (HorizontalListView) rootView.findViewById(R.id.trimmer_list);
		trimmerList.setHorizontalListViewFlingListener(flingListener);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 8;
		lp.rightMargin = 8;
		seekBar.setLayoutParams(lp);

		bottomLayout.addView(seekBar);

		postSetupTrimmerExtraViews(rootView);
		
		setupTrimmerThumbnailItems();
	}

	/**
	 * Swaps the still thumbnail and play button for the video view and plays the source file;
	 * VideoCompletionListener restores the still view when playback ends.
	 */
	protected final void playVideo() 
	{		
		videoPreview.setOnPreparedListener(new SeekOnPreparedListener(this));
		videoPreview.setOnCompletionListener(new VideoCompletionListener(this));
		videoPreview.setVideoPath(videoProcessor.getPath());

		if (getBigThumbnailView() != null) 
		{
			getBigThumbnailView().setVisibility(View.INVISIBLE);
		}
		playButton.setVisibility(View.INVISIBLE);
		videoPreview.setVisibility(View.VISIBLE);

		videoPreview.start();
	}

	/**
	 * Falls back to 15 when no VideoProcessor exists; setupTrimmerLayout creates the processor
	 * before calling this.
	 */
	protected final int getVideoDuration() 
	{
		if(videoProcessor != null)
		{
			return videoProcessor.getDuration();
		}
		return 15;
	}

	/**
	 * Stops the preview, passes the given audio URI and the source video's orientation to
	 * ProductionFlowActivity, then finishes the hosting activity.
	 */
	public final void startProductionFlowActivity(Uri audioUri) 
	{
		stopPreview();

		Intent intent = new Intent(getActivity(), ProductionFlowActivity.class);
		intent.setData(audioUri);
		intent.putExtra("com.soldedex.intent.extra.orientation", originalOrientation);
		startActivity(intent);
		getActivity().finish();

	}

	protected final void postSetupTrimmerExtraViews(View rootView) 
	{

	}

	protected final void preSetupTrimmerExtraViews(View rootView) 
	{

	}

	/*
	 * Related to helper list and extraction of thumbs
	 */

	protected final void addThumbnailIdToList(int frameNumber)
	{
		thumbnailIdList.add(frameNumber);
	}

	/**
	 * Adds one list item and one pending id for each frame 0..maxFrames-1 in ascending order,
	 * which scrollViewStart relies on when it takes get(0) as the lowest pending frame. With zero
	 * frames, no adapter is set, but extraction still starts.
	 */
	protected final void setupTrimmerThumbnailItems() 
	{		
		if(imageFetcher == null && getActivity() != null)
		{
			imageFetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
		}

		String thumbId = null;
		List<TrimmerThumbnail> list = new ArrayList<TrimmerThumbnail>();

		for (int i = 0; i < maxFrames; i++) 
		{
			thumbId = getThumbnailIdForFrame(i);
			list.add(new TrimmerThumbnail(i,  thumbId));

			addThumbnailIdToList(i);
		}

		if (!list.isEmpty()) 
		{			
			TrimmerListAdapter adapter = new TrimmerListAdapter(getActivity(), list, imageFetcher, thumbWidth, thumbHeight);
			trimmerList.setAdapter(adapter);
		}		
		fetchTrimmerThumbnails();
	}

	/**
	 * The large thumbnail is requested before the first batch, because extractThumbsVideo sets the
	 * running flag and would otherwise make updateThumbnail only park the request.
	 */
	protected final void fetchTrimmerThumbnails()
	{
		Log.e("MSG", "fetchTrimmerThumbnails()");
		updateThumbnail(startThumbIndex);
		extractThumbsVideo(startThumbIndex);       
	}

	/**
	 * Cancels the current batch; the back and share buttons call this before leaving or trimming.
	 */
	protected final void thumbnailExtractorCleanup()
	{
		if (thumbExtractor != null)
		{
			thumbExtractor.cancel(true);
		}
	}

	/**
	 * Created by the field initializer, so it exists before setupTrimmerLayout registers it on
	 * trimmerList.
	 */
	protected OnHorizontalListViewFlingListener flingListener = new TrimmerFlingListener(this);
}
