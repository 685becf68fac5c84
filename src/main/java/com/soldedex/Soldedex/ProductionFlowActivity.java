/*
 * Runs the editing screen for one video. The user picks a thumbnail, a video effect with a mix
 * strength and an audio effect, then shares the result. One horizontal selector is reused for all
 * three choosers, and each chooser swaps in its own adapter, selection listener and seek-bar
 * state. Thumbnails with a video effect are rendered natively on a background task under
 * renderLock. The video preview is driven by the shared Knobs object from EffectLibrary. First-run
 * coach marks are shown in stages that are chained through delayed runnables and animation
 * listeners.
 */
package com.soldedex.Soldedex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.soldedex.Soldedex.adapter.FxListAdapter;
import com.soldedex.Soldedex.adapter.ThumbnailExtractionListener;
import com.soldedex.Soldedex.adapter.VideoThumbnailAdapter;
import com.soldedex.Soldedex.listener.FXVideoTextureListener;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.model.VideoProcessor;
import com.soldedex.Soldedex.view.HorizontalListView;
import com.soldedex.Soldedex.view.ViewUtils;
import com.soldedex.SoldedexFXLibrary.Effect;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;
import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.NDKVideoView;

import org.json.JSONException;

public class ProductionFlowActivity extends SoldedexActivityBase implements ThumbnailExtractionListener {

	/**
	 * 1280 × 720 pixels. canPreviewVideo compares a video's width × height against this limit.
	 */
	private static final int PIXEL_COUNT_720P = 921600;

	/**
	 * Delay in milliseconds before each coach-mark stage is shown or faded out.
	 */
	private static final int DELAY_DURATION = 3000;
	
	/**
	 * Used in milliseconds for both the fade-in and fade-out animations.
	 */
	private static final int FADEOUT_DURATION = 500;

	/**
	 * Renders the chosen effect onto a copy of selectedThumbnail off the UI thread. The result is
	 * published through the shared renderedThumbnail field.
	 */
	private class ThumbnailRenderTask extends AsyncTask<Effect, Void, Boolean> {

		private Effect actEffect;

		@Override
		protected Boolean doInBackground(Effect... params) {
			// The whole render holds renderLock, so only one task at a time resets, configures and
			// reads the shared EffectLibrary knobs and renderedThumbnail.
			synchronized (renderLock) {
				actEffect = params[0];
				if (actEffect == null)
					return false;
				// Cleared before any early return, so a failed or skipped render never leaves an
				// older effect's bitmap behind.
				renderedThumbnail = null;

				if (!actEffect.isDownloaded())
					return false;

				EffectLibrary.instance(ProductionFlowActivity.this)
						.setCurrentEffect(actEffect.getId(),
								ProductionFlowActivity.this);

				// the effect is rendered into a mutable copy of the selected thumbnail
				Bitmap output = selectedThumbnail.copy(Bitmap.Config.ARGB_8888, true);

				Knobs knobs = EffectLibrary.instance(ProductionFlowActivity.this).getKnobs();
				knobs.resetAllKnobs();
				knobs.setKnobMixVFX(getKnobMixValue());
				// Thumbnail mode. The input and output sizes are equal because output is a
				// same-size copy of the input.
				knobs.setKnobIsForThumbnail(1);
				knobs.setKnobInputWidth(selectedThumbnail.getWidth());
				knobs.setKnobInputHeight(selectedThumbnail.getHeight());
				knobs.setKnobOutputWidth(output.getWidth());
				knobs.setKnobOutputHeight(output.getHeight());

				int ret;

				ret = NdkVideoThumbnailRenderer.RenderFrame(output, knobs);

				// A positive return code is treated as a render failure.
				if (ret > 0) {
					Log.e("RENDER", "error: " + ret);
					renderedThumbnail = null;
					return false;
				}
				renderedThumbnail = output;
			}
			return true;
		}

		/**
		 * Only applies the result if the rendered effect is still the selected one, so a late
		 * render for an earlier choice does not overwrite the thumbnail. On failure it falls back
		 * to the plain selected thumbnail.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			if (actEffect == null) {
				if (renderedThumbnail != null) {
					thumbnail.setImageBitmap(renderedThumbnail);
				}
			} else if (actEffect.getId().equals(selectedVfx.getId())) {
				if (renderedThumbnail != null) {
					thumbnail.setImageBitmap(renderedThumbnail);
				} else
					thumbnail.setImageBitmap(selectedThumbnail);
			}
		}
	}

	/**
	 * Stores each video effect's last mix fraction under the key "KnobMix-" plus the effect id.
	 * updateVFXMix reads it.
	 */
	SharedPreferences knobPreferences;
	private VideoThumbnailAdapter thumbnailSelectorAdapter = null;

	private long activityStartTimeMillis;

	AudioPreviewController previewClickListener = new AudioPreviewController(this);

	Effect selectedAfx;
	Effect selectedVfx;

	private TextView selectedItemTextView;

	private HorizontalListView effectSelector;

	private ImageView playButton;

	VideoProcessor videoProcessor;

	private SeekBar fxWeightBar;

	ImageView thumbnail;

	private Uri vidUri;

	/**
	 * Guards renderedThumbnail and the native thumbnail render across ThumbnailRenderTask
	 * instances.
	 */
	Object renderLock = new Object();
	Bitmap renderedThumbnail;

	NDKVideoView videoPreview;

	MediaBuilder mediaBuilder;

	private ImageView leftIcon;

	private ImageView rightIcon;
	private final int COACH_MARKS_UNKNOWN = 0;
	private final int COACH_MARKS_THUMB = 1;
	private final int COACH_MARKS_VFX = 2;
	private final int COACH_MARKS_AFX = 3;
	/**
	 * Current coach-mark stage, set by showCoachMarksForEffect to one of the COACH_MARKS_
	 * constants.
	 */
	int coachMarksType = COACH_MARKS_UNKNOWN;
	Bitmap selectedThumbnail = null;

	View coachMarksView = null;

	/**
	 * Kept so that a newer render request can cancel the one still running.
	 */
	private AsyncTask<Effect, Void, Boolean> currentRenderTask;
	/**
	 * When true, onResume re-renders the selected video effect onto the thumbnail.
	 */
	boolean renderOnResume = false;

	/**
	 * Records the current choices (the effect mix in whole percent) and the time spent on this
	 * screen in whole seconds, then builds the share intent. Returns null if the media JSON can't
	 * be written.
	 */
	final Intent buildShareIntent() {

		try {
			// Production time uses integer division, for example 95,400 ms on screen is recorded
			// as 95 seconds.
			mediaBuilder.setOrientation(videoProcessor.getOrientation())
					.setWidth(videoProcessor.getWidth())
					.setHeight(videoProcessor.getHeight())
					.setAudioFx(selectedAfx.getId())
					.setVideoFx(selectedVfx.getId())
					.setVideoFxKnobMix(Math.round(getKnobMixValue() * 100))
					.setProductionTime(
							(System.currentTimeMillis() - activityStartTimeMillis) / 1000);

			return IntentHelper.buildShareAndUploadIntent(this, vidUri,
					mediaBuilder.build(), selectedVfx, selectedAfx,
					getKnobMixValue());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True only when a processor exists and the video has no more pixels than 720p. For example,
	 * 1280×720 passes, while 1920×1080 (2,073,600 pixels) hides the play button.
	 */
	private boolean canPreviewVideo() {
		return videoProcessor != null
				&& videoProcessor.getWidth() * videoProcessor.getHeight() <= PIXEL_COUNT_720P;
	}
	
	private void fadeInCoachMarksForEffect(int nextCoachMarks) {

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animation.setDuration(FADEOUT_DURATION);
		animation.setAnimationListener(new CoachMarksShowAnimationListener(this));

		coachMarksView.startAnimation(animation);
	

	}

	/**
	 * The next stage is handed to CoachMarksStageListener, which receives it when the fade-out
	 * animation runs.
	 */
	final void fadeOutCoachMarksForEffect(int nextCoachMarks) {

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		animation.setDuration(FADEOUT_DURATION);
		animation.setAnimationListener(new CoachMarksStageListener(this, nextCoachMarks));

		coachMarksView.startAnimation(animation);
	
	}

	/**
	 * Marks coach marks as seen in this activity's private preferences, so showCoachMarks bails
	 * out on later launches.
	 */
	final void finishCoachMarksPrerences() {

		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean("showCoachMarks", true);
		editor.commit();
	}

	/**
	 * Fraction of the bar filled, for example progress 75 of max 100 gives 0.75.
	 */
	final float getKnobMixValue() {
		return (float) fxWeightBar.getProgress() / fxWeightBar.getMax();
	}

	@SuppressLint("NewApi")
	private TextureView getTextureView() {
		return new TextureView(this);
	}

	/**
	 * INVISIBLE keeps the views' layout space, so the preview frame does not shift when playback
	 * starts.
	 */
	private void hidePreviewControls() {
		playButton.setVisibility(View.INVISIBLE);
		thumbnail.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the shared knobs and fills them for full-video playback, then starts the native
	 * preview view. It falls back to "none.vfx" when no video effect is selected.
	 */
	private void playNDKFFMpegVideo(
			VideoProcessor videoProcessor) {

		hidePreviewControls();

		videoPreview.setOnVideoFinishedListener(new PreviewVideoFinishedListener(this));

		final Knobs knobs = EffectLibrary.instance(this).getKnobs();
		knobs.resetAllKnobs();
		// The effect library is passed to the native side through the knobs only until
		// EffectLibrary reports it as initialized.
		if (!EffectLibrary.instance(this).isLibraryInitialized()) {
			knobs.setKnobReplaceLibrary(1);
			knobs.setKnobLibrary(EffectLibrary.instance(this)
					.getLibrary(this));
		}

		knobs.setKnobInputFileName(videoProcessor.getPath());
		knobs.setKnobInputWidth(videoProcessor.getWidth());
		knobs.setKnobInputHeight(videoProcessor.getHeight());
		knobs.setKnobOutputWidth(640);
		knobs.setKnobOutputHeight(480);
		knobs.setKnobOrientation(videoProcessor.getOrientation());

		knobs.setKnobInvert(0);
		knobs.setKnobMixVFX(getKnobMixValue());

		knobs.setKnobIsForThumbnail(0);
		knobs.setKnobVideoCaptureFPS(videoProcessor.getFPS());
		// Frame count is fps × duration, for example 30 and 10 give 300. Both transitions last as
		// many frames as the frame rate.
		knobs.setKnobNumberOfFrames(videoProcessor.getFPS()
				* videoProcessor.getDuration());
		knobs.setKnobTransitionDurationIn(videoProcessor.getFPS());
		knobs.setKnobTransitionDurationOut(videoProcessor.getFPS());
		if (selectedVfx != null)
			EffectLibrary.instance(this).setCurrentEffect(
					selectedVfx.getId(),
					this);
		else EffectLibrary.instance(this).setCurrentEffect("none.vfx", this);

		videoPreview.init(false,0, 0, selectedVfx);
		videoPreview.stop();
		videoPreview.setVisibility(View.VISIBLE);
		hidePreviewControls();

	}

	/**
	 * Does nothing while the thumbnail is hidden. "none.vfx" shows the plain thumbnail directly.
	 * Any other effect is rendered only if a thumbnail was chosen and the effect is downloaded,
	 * and a still-running render is cancelled first.
	 */
	final void renderThumbnail(Effect e) {
		if (thumbnail.getVisibility() == View.VISIBLE) {
			if (e.getId().equals("none.vfx")) {
				thumbnail.setImageBitmap(selectedThumbnail);
			} else if (selectedThumbnail != null && e.isDownloaded()) {
				if (currentRenderTask != null
						)
					currentRenderTask.cancel(true);
				currentRenderTask = new ThumbnailRenderTask().execute(e);
			}
		}
	}
	
	/**
	 * Icon views are looked up once and cached. The choosers pass 0 for both icons while the bar
	 * is hidden.
	 */
	private void setSeekBarIcons(int leftIconID, int rightIconID) {
		if (null == leftIcon)
			leftIcon = (ImageView) findViewById(R.id.icn_seek_bar_left);
		leftIcon.setImageResource(leftIconID);
		if (null == rightIcon)
			rightIcon = (ImageView) findViewById(R.id.icn_seek_bar_right);
		rightIcon.setImageResource(rightIconID);
	}

	/**
	 * With a non-empty author, the formatted title gets one style and the appended "by" text plus
	 * author get another. The second span starts one character past the title, for example at
	 * index 11 for a 10-character title. Without an author, the plain title is shown.
	 */
	final void setSelectedAudioFxText(Effect fx) {
		if ((fx.getAuthor() != null)
				&& (fx.getAuthor().length() > 0)) {
			String text = String
					.format(getResources().getString(
							R.string.soundtrack_title_format), fx.getTitle());
			SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
			spanTxt.setSpan(
					new TextAppearanceSpan(this, R.style.PrimaryMetadata),
					0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanTxt.append(getResources().getString(R.string.soundtrack_by));
			spanTxt.append(fx.getAuthor());
			spanTxt.setSpan(
					new TextAppearanceSpan(this, R.style.CommentContent),
					text.length() + 1, spanTxt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setSelectedItemText(spanTxt);
		} else
			setSelectedItemText(fx.getTitle());
	}

	final void setSelectedVideoFxText(String text) {
		setSelectedItemText(text);
	}

	/**
	 * The three overloads share a lazily cached TextView and differ only in the kind of text they
	 * set.
	 */
	private void setSelectedItemText(int resID) {
		if (selectedItemTextView == null)
			selectedItemTextView = (TextView) findViewById(R.id.txt_selected_item);
		selectedItemTextView.setText(resID);

	}

	private void setSelectedItemText(Spanned spanTxt) {
		if (selectedItemTextView == null)
			selectedItemTextView = (TextView) findViewById(R.id.txt_selected_item);
		selectedItemTextView.setText(spanTxt);

	}

	private void setSelectedItemText(String string) {
		if (selectedItemTextView == null)
			selectedItemTextView = (TextView) findViewById(R.id.txt_selected_item);
		selectedItemTextView.setText(string);

	}

	private void setupAudioFxButton() {
		Button button = (Button) findViewById(R.id.btn_afx_task);
		button.setOnClickListener(new AudioFxChooserClickListener(this));
	}

	private void setupBackButton() {
		View view = findViewById(R.id.btn_back);
		view.setOnClickListener(new ContinueClickListener(this));
	}

	private void setupEffectSelector() {
		effectSelector = (HorizontalListView) findViewById(R.id.effect_selector);
	}

	/**
	 * MODE_MULTI_PROCESS opens the "FXKnobs" preferences read by updateVFXMix. The bar starts with
	 * a listener that showVideoFxChooser later replaces.
	 */
	private void setupFXWeightBar() {
		knobPreferences = this.getSharedPreferences("FXKnobs",
				Context.MODE_MULTI_PROCESS);
		fxWeightBar = (SeekBar) findViewById(R.id.fx_weight_bar);
		fxWeightBar.setOnSeekBarChangeListener(new EmptySeekBarListener(this));
	}

	/**
	 * Must run after setupVideoProcessor, because showPreviewControls calls canPreviewVideo, which
	 * reads videoProcessor.
	 */
	private void setupPlayPreviewButton() {
		thumbnail = (ImageView) findViewById(R.id.video_thumbnail);
		playButton = (ImageView) findViewById(R.id.btn_play);
		playButton.setOnClickListener(new PlayVideoClickListener(this));

		showPreviewControls();
	}

	private void setupShareButton() {
		View button = findViewById(R.id.btn_share);
		button.setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * TextureView needs API 14 (Ice Cream Sandwich) or later, so older devices skip this setup.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupTextureView() {
		// check android version before attempting to use TextureView API
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			final TextureView videoTextureView = getTextureView();

			if (videoTextureView == null)
				return;

			final FXVideoTextureListener videoTextureListener = new FXVideoTextureListener(
					videoTextureView);
			videoTextureView.setSurfaceTextureListener(videoTextureListener);
			// The listener is also stored as the view's tag so it can be retrieved from the view
			// itself.
			videoTextureView.setTag(videoTextureListener);

		}
	}

	private void setupThumbnailButton() {
		Button button = (Button) findViewById(R.id.btn_thumb_task);
		button.setOnClickListener(new ThumbnailChooserClickListener(this));
	}

	private void setupVideoFxButton() {
		Button button = (Button) findViewById(R.id.btn_vfx_task);
		button.setOnClickListener(new VideoFxChooserClickListener(this));
	}

	/**
	 * Media orientation is recorded from the processor before any intent override is applied. A
	 * JSON failure is only logged.
	 */
	private void setupVideoProcessor() {
		videoProcessor = new VideoProcessor(this, vidUri, mediaBuilder);
		try {
			mediaBuilder.setOrientation(videoProcessor.getOrientation());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An orientation extra overrides the processor's orientation. The processor's own value is
		// the default if the extra cannot be read as an int.
		if (getIntent().hasExtra("com.soldedex.intent.extra.orientation")) {
			videoProcessor.setOrientationOverride(getIntent().getIntExtra(
					"com.soldedex.intent.extra.orientation",
					videoProcessor.getOrientation()));
		}
		videoPreview = (NDKVideoView) findViewById(R.id.video_preview);
	}

	/**
	 * Adds the coach-mark view (210 dp wide) to the preview frame. After DELAY_DURATION it starts
	 * the first stage through CoachMarksShowRunnable. It returns early if the marks were already
	 * seen or the frame or view is missing, which leaves coachMarksView null.
	 */
	private void showCoachMarks() {
		final SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		boolean showMarks = pref.getBoolean("showCoachMarks", false);
		if (showMarks) {
			Log.i("INFO",
					"Already shown coach marks for production flow, bailing out...");
			return;
		}

		FrameLayout layout = (FrameLayout) findViewById(R.id.thumbnail_and_preview_frame);
		if (layout == null) {
			Log.i("INFO", "FrameLayout is null, bailing out...");
			return;
		}

		coachMarksView = getLayoutInflater().inflate(
				R.layout.coach_mark_view_layout, null);

		if (coachMarksView == null) {
			Log.i("INFO", "coachMarksView is null, bailing out...");
			return;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) ViewUtils.convertDpToPixel(210, getApplicationContext()),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(coachMarksView, layoutParams);

		Handler h = new Handler();
		h.postDelayed(new CoachMarksShowRunnable(this), DELAY_DURATION);

	}

	/**
	 * Returns early when showCoachMarks did not create the view. Each stage positions the bubble
	 * under its task button, sets its background and text, and posts the runnable for the next
	 * step after DELAY_DURATION.
	 */
	final void showCoachMarksForEffect(int nextCoachMarks) {
		if (coachMarksView == null)
			return;

		coachMarksType = nextCoachMarks;
		if (COACH_MARKS_THUMB == nextCoachMarks) {
			Button btn_thumb_task = (Button) findViewById(R.id.btn_thumb_task);
			int[] locationOfButton = new int[2];
			btn_thumb_task.getLocationOnScreen(locationOfButton);

			coachMarksView
					.setBackgroundResource(R.drawable.coach_marks_thumb);

			TextView title = (TextView) findViewById(R.id.txt_choose_fx);
			TextView desc = (TextView) findViewById(R.id.txt_fx_desc);
			title.setText(R.string.coach_marks_choose_thumb);
			desc.setText(R.string.coach_marks_choose_thumb_desc);

			// Set parameters for run-time

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coachMarksView
					.getLayoutParams();
			// Aligns the bubble's left edge with the thumbnail button's on-screen x position.
			layoutParams.leftMargin = locationOfButton[0];
			coachMarksView.setLayoutParams(layoutParams);

			fadeInCoachMarksForEffect(COACH_MARKS_THUMB);
			
			// delay
			Handler h = new Handler();
			h.postDelayed(new CoachMarksFadeOutDelayedRunnable(this),
					DELAY_DURATION);
		} else if (COACH_MARKS_VFX == nextCoachMarks) {
			Button btn_vfx_task = (Button) findViewById(R.id.btn_vfx_task);
			int[] locationOfButton = new int[2];
			btn_vfx_task.getLocationOnScreen(locationOfButton);

			coachMarksView.setVisibility(View.VISIBLE);
			coachMarksView.setBackgroundResource(R.drawable.coach_marks_vfx);

			TextView title = (TextView) findViewById(R.id.txt_choose_fx);
			TextView desc = (TextView) findViewById(R.id.txt_fx_desc);
			title.setText(R.string.coach_marks_choose_vfx);
			desc.setText(R.string.coach_marks_choose_vfx_desc);

			int conversionWidth = 0;
			int leftMargin = locationOfButton[0];
			// Offsets the bubble so its centre lines up with the button's. For example, a 200 px
			// button and a 300 px bubble give −50, so the margin is 50 px left of the button.
			if (btn_vfx_task.getWidth() > coachMarksView.getWidth())
				conversionWidth = (btn_vfx_task.getWidth() - coachMarksView
						.getWidth()) / 2;
			else
				conversionWidth = -((coachMarksView.getWidth() - btn_vfx_task
						.getWidth()) / 2);

			// Set parameters for run-time
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coachMarksView
					.getLayoutParams();
			layoutParams.leftMargin = leftMargin + conversionWidth;
			coachMarksView.setLayoutParams(layoutParams);

			Handler h = new Handler();
			h.postDelayed(new CoachMarksFadeOutRunnable(this), DELAY_DURATION);
		} else if (COACH_MARKS_AFX == nextCoachMarks) {
			Button btn_afx_task = (Button) findViewById(R.id.btn_afx_task);
			int[] locationOfButton = new int[2];
			btn_afx_task.getLocationOnScreen(locationOfButton);

			coachMarksView.setVisibility(View.VISIBLE);
			coachMarksView.setBackgroundResource(R.drawable.coach_marks_afx);

			TextView title = (TextView) findViewById(R.id.txt_choose_fx);
			TextView desc = (TextView) findViewById(R.id.txt_fx_desc);
			title.setText(R.string.coach_marks_choose_afx);
			desc.setText(R.string.coach_marks_choose_afx_desc);

			int conversionWidth = 0;
			int leftMargin = locationOfButton[0];
			// If the button is wider, the offset is half the difference, for example 400 px and
			// 300 px give +50.
			if (btn_afx_task.getWidth() > coachMarksView.getWidth())
				conversionWidth = (btn_afx_task.getWidth() - coachMarksView
						.getWidth()) / 2;
			else
				conversionWidth = -(coachMarksView.getWidth() - btn_afx_task
						.getWidth());

			// Set parameters for run-time
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coachMarksView
					.getLayoutParams();
			layoutParams.leftMargin = leftMargin + conversionWidth;
			coachMarksView.setLayoutParams(layoutParams);
			
			Handler h = new Handler();
			h.postDelayed(new CoachMarksFadeOutLaterRunnable(this),
					DELAY_DURATION);
		}

	}

	/**
	 * Shows the still thumbnail instead of the video. The play button appears only for videos
	 * within the 720p limit.
	 */
	final void showPreviewControls() {
		if(videoPreview!=null)
			videoPreview.setVisibility(View.INVISIBLE);

		thumbnail.setVisibility(View.VISIBLE);

		if(canPreviewVideo()) 
			playButton.setVisibility(View.VISIBLE);
		else
			playButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * The bar is disabled for "none.afx". Its progress stays the video effect's mix, which is what
	 * is previewed and sent.
	 */
	final void updateAFXMix() {
		if (selectedAfx.getId().equals("none.afx")) {
			fxWeightBar.setEnabled(false);
		} else
			fxWeightBar.setEnabled(true);

	}

	final void updateThumbnailPositionSeekBar() {
	}

	/**
	 * Restores the effect's stored mix, or its default, as a bar position. For example, a stored
	 * 0.4 with max 100 gives progress 40, and the cast truncates 0.999 to 99.
	 */
	final void updateVFXMix() {
		if (selectedVfx.getId().equals("none.vfx")) {
			fxWeightBar.setEnabled(false);
		} else
			fxWeightBar.setEnabled(true);

		final String mixFXString = "KnobMix-" + selectedVfx.getId();
		fxWeightBar.setProgress((int) (knobPreferences.getFloat(mixFXString,
				(float) selectedVfx.getDefaultValue()) * fxWeightBar
				.getMax()));

	}

	/**
	 * The rendered image is returned only when a real video effect is selected and its render
	 * succeeded. Otherwise the chosen thumbnail is returned, or, before one is chosen, a frame
	 * extracted at timestamp 2.
	 */
	protected Bitmap getSelectedThumbnail() {
		if (selectedVfx == null || selectedVfx.getId().equals("none.vfx")
				|| renderedThumbnail == null)
			if (selectedThumbnail == null)
				return videoProcessor.getThumbnailAtTimestamp(2);
			else
				return selectedThumbnail;
		else
			return renderedThumbnail;
	}

	@Override
	protected String getTrackingPageName() { return "Production Flow"; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Continues from media passed in the intent when present, and falls back to an empty
		// builder if that JSON cannot be parsed.
		if (getIntent().hasExtra("com.soldedex.intent.extra.media"))
			try {
				this.mediaBuilder = IntentHelper.getMediaFromIntent(getIntent()).buildUpon();
			} catch (JSONException e1) {
				e1.printStackTrace();
				this.mediaBuilder = new MediaBuilder();
			}
		else
			this.mediaBuilder = new MediaBuilder();

		setContentView(R.layout.production_flow_activity);

		getSupportActionBar().hide();

		// The video comes from the intent data, or otherwise from a shared EXTRA_STREAM.
		vidUri = getIntent().getData();
		if (vidUri == null && getIntent().getExtras() != null)
			vidUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);

		activityStartTimeMillis = System.currentTimeMillis();

		// Both effects start at their "none" entries, so later code can call getId on them.
		selectedVfx = EffectLibrary.instance(this).getVideoFx("none.vfx");
		selectedAfx = EffectLibrary.instance(this).getAudioFx("none.afx");

		// The order matters: the selector, video processor, thumbnail views and weight bar must
		// exist before showThumbnailChooser uses them.
		setupEffectSelector();
		setupShareButton();
		setupBackButton();

		setupThumbnailButton();
		setupVideoFxButton();
		setupAudioFxButton();

		setupVideoProcessor();

		setupPlayPreviewButton();
		setupTextureView();

		setupFXWeightBar();
		showThumbnailChooser();
		showCoachMarks();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.production_flow_action_bar_menu, menu);

		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any audio-effect preview when the screen leaves the foreground.
		previewClickListener.stopPreview();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(renderOnResume)
			renderThumbnail(selectedVfx);
	}

	/**
	 * Uses the first extracted thumbnail at 640×480 as the default selection and shows it.
	 */
	@Override
	public void onThumbnailExtractionComplete(VideoThumbnailAdapter adapter) {
		selectedThumbnail = adapter.getCachedThumbnailForPosition(0, 640, 480);
		thumbnail.setImageBitmap(selectedThumbnail);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	protected void playVideo() {
		videoProcessor.resizeViewForVideo(videoPreview);
		playNDKFFMpegVideo(videoProcessor);
		try {
			// Counts each preview playback in the media record. A JSON failure is only logged.
			mediaBuilder.incrementVideoPreviews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void showAudioFxChooser() {
		previewClickListener.stopPreview();
		videoPreview.stop();
		setSelectedAudioFxText(selectedAfx);
		fxWeightBar.setVisibility(View.INVISIBLE);
		fxWeightBar.setEnabled(false);
		setSeekBarIcons(0, 0);

		// Called before the audio list adapter is attached, so the bar is enabled for the current
		// audio effect first.
		updateAFXMix();
		effectSelector.setAdapter(new FxListAdapter(this, EffectLibrary.instance(
				ProductionFlowActivity.this).getAudioFx()));
		effectSelector.setOnItemSelectedListener(new AudioFxSelectionListener(this));
	}

	/**
	 * The thumbnail adapter is created once and reused, so returning to this chooser does not
	 * rebuild it. The weight bar is hidden because a thumbnail has no mix.
	 */
	protected void showThumbnailChooser() {
		previewClickListener.stopPreview();
		videoPreview.stop();
		fxWeightBar.setVisibility(View.INVISIBLE);
		fxWeightBar.setEnabled(false);
		setSeekBarIcons(0, 0);

		setSelectedItemText(R.string.recommended_thumbnail);

		if (thumbnailSelectorAdapter == null)
			thumbnailSelectorAdapter = new VideoThumbnailAdapter(this, vidUri);
		effectSelector.setAdapter(thumbnailSelectorAdapter);
		effectSelector
				.setOnItemSelectedListener(new VideoThumbnailSelectionListener(this));
	}

	/**
	 * The bar is enabled first, and then updateVFXMix disables it again for "none.vfx" and loads
	 * the stored mix. Mix changes are handled by KnobMixSeekBarListener from now on.
	 */
	protected void showVideoFxChooser() {
		previewClickListener.stopPreview();
		videoPreview.stop();
		setSelectedItemText(selectedVfx.getTitle());
		fxWeightBar.setVisibility(View.VISIBLE);
		fxWeightBar.setEnabled(true);
		updateVFXMix();
		setSeekBarIcons(R.drawable.icon_vfx_weight_none,
				R.drawable.icon_vfx_weight_full);
		effectSelector.setAdapter(new FxListAdapter(this, EffectLibrary.instance(
				ProductionFlowActivity.this).getVideoFx()));
		effectSelector.setOnItemSelectedListener(new VfxSelectionListener(this));

		fxWeightBar.setVisibility(View.VISIBLE);
		fxWeightBar.setOnSeekBarChangeListener(new KnobMixSeekBarListener(this));

	}

}
