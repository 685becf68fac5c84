/*
 * Turns a source video into the file to upload. It reads effect ids, knob mix, media JSON and the
 * source URI from the service's intent, renders the chosen video effect into a 640 by 480 file
 * unless that step can be skipped, then muxes an audio track onto the result. The service calls
 * onPreExecute to post the foreground notification, then runs encodeVideo on a separate thread
 * through EncodingRunnable. encodeVideo sets the videoSource field first, and canSkipEncoding
 * reads it, so canSkipEncoding only works after that. When the intent asks for it, the output is
 * finally handed to the upload service.
 */
package com.soldedex.Soldedex.service;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.api.EncodingTracker;
import com.soldedex.Soldedex.api.TimedEventParams;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SharingOptions;
import com.soldedex.Soldedex.model.VideoProcessor;
import com.soldedex.Soldedex.util.AspectSize;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;
import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.Mp4RotationEditor;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;
import com.soldedex.SoldedexFXLibrary.VideoInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class VideoEncodeTask extends AsyncTask
{
	final VideoEncodingService service;
	private final Intent intent;
	private VideoProcessor videoSource;

	private VideoEncodeTask(VideoEncodingService service, Intent intent)
	{
		super();
		this.service = service;
		this.intent = intent;
	}

	VideoEncodeTask(VideoEncodingService service, Intent intent, byte ignored)
	{
		this(service, intent);
	}

	private static boolean isNoVfx(String vfxId)
	{
		// The flag starts true, so null, empty and "none.vfx" in any letter case all mean no
		// effect; for example "None.VFX" gives true and "x.vfx" gives false.
		boolean flag = true;
		if (vfxId == null)
			Log.i("encode", "null vfxId");
		else
		if (vfxId.length() <= 0)
			Log.i("encode", "empty vfxId");
		else
		if (!vfxId.equalsIgnoreCase("none.vfx"))
			flag = false;
		return flag;
	}

	private String extractAudioOverlayPath()
	{
		String afxId = intent.getStringExtra("com.soldedex.intent.extra.afxid");
		EffectLibrary afxLib = EffectLibrary.instance(service);
		String AFXFilePath = afxLib.extractAudioOverlay(service, afxId);
		return AFXFilePath;
	}

	private static boolean isNoAfx(String afxId)
	{
		// Same rule as isNoVfx, with "none.afx" as the no-effect id.
		boolean flag = true;
		if (afxId == null)
			Log.i("encode", "null afxid");
		else
		if (afxId.length() <= 0)
			Log.i("encode", "empty afxid");
		else
		if (!afxId.equalsIgnoreCase("none.afx"))
			flag = false;
		return flag;
	}

	// Source with orientation 3 and at most 720 pixels on its long side is used as is.
	private boolean canSkipEncoding()
	{
		// For example, a 1280 by 720 source has a long side of 1280, so it must be encoded even
		// with orientation 3.
		return videoSource.getOrientation() == 3 && Math.max(videoSource.getWidth(), videoSource.getHeight()) <= 720;
	}

	private Media parseMediaInfo()
	{
		Media media;
		try
		{
			// Each call re-parses the media extra into a new Media; malformed JSON yields a Media
			// built from an empty object instead of throwing.
			media = new Media(
					new JSONObject(intent.getStringExtra("com.soldedex.intent.extra.media")));
		} catch (JSONException e)
		{
			e.printStackTrace();
			media = new Media(new JSONObject());
		}
		return media;
	}

	protected final String encodeVideo()
	{
		String	afxId = intent.getStringExtra("com.soldedex.intent.extra.afxid");
		String vfxId = intent.getStringExtra("com.soldedex.intent.extra.vfxid");
		float knobMix = intent.getFloatExtra("com.soldedex.intent.extra.knobmix", 0.5F);
		Uri sourceUri = intent.getData();
		// videoSource must be assigned here before any canSkipEncoding call below.
		videoSource = new VideoProcessor(service, sourceUri, parseMediaInfo().buildUpon());
		// The tracker is started now and finished only at the very end, after the upload decision;
		// its resolution text reads like "1280 x 720".
		EncodingTracker tracker = new EncodingTracker(parseMediaInfo().getMediaId(), vfxId, afxId, knobMix, videoSource.getDuration(), String.format("%d x %d", new Object[] {
				Integer.valueOf(videoSource.getWidth()), Integer.valueOf(videoSource.getHeight())
			}));
		tracker.trackStarted(service);
		// The path starts as the source file and is replaced by each stage's output, so each stage
		// reads the previous stage's file.
		String outputVideoFilePath = videoSource.getPath();
		String vfxId2 = intent.getStringExtra("com.soldedex.intent.extra.vfxid");
		// Rendering is skipped only when there is no video effect and canSkipEncoding holds; any
		// effect id forces a render, even for a small source.
		if (isNoVfx(vfxId2) && canSkipEncoding()) {
			Log.i("video encode", (new StringBuilder()).append("novfx input: ").append(outputVideoFilePath).toString());
		} else {
			float knobMix2 = intent.getFloatExtra("com.soldedex.intent.extra.knobmix", 0.5F);
			TimedEventParams timedEvent = new TimedEventParams("Video Encoding");
			timedEvent.trackProperty("vfx", String.valueOf(vfxId2));
			timedEvent.trackProperty("knob-mix", String.valueOf(knobMix2));
			timedEvent.trackProperty("video-duration", String.valueOf(videoSource.getDuration()));
			timedEvent.trackProperty("Original Resolution", String.format("%d x %d", new Object[] {
					Integer.valueOf(videoSource.getWidth()), Integer.valueOf(videoSource.getHeight())
				}));
			// awh is the source size fitted into 640 by 480 keeping its aspect ratio; it goes into
			// the aspect knobs, while the output knobs stay fixed at 640 by 480.
			AspectSize fwh = new AspectSize(videoSource.getWidth(), videoSource.getHeight());
			AspectSize awh = fwh.getTargetSizePreservingAspectRatio(640F, 480F);
			String outputFile = (new StringBuilder()).append(videoSource.getWorkingDirectory()).append("/encoded.mp4").toString();
			Knobs myKnobs = new Knobs();
			myKnobs.resetAllKnobs();
			myKnobs.setKnobInputFileName(outputVideoFilePath);
			myKnobs.setKnobOutputFileName(outputFile);
			myKnobs.setKnobInputWidth(videoSource.getWidth());
			myKnobs.setKnobInputHeight(videoSource.getHeight());
			myKnobs.setKnobOutputWidth(640F);
			myKnobs.setKnobOutputHeight(480F);
			myKnobs.setKnobAspectWidth(awh.width);
			myKnobs.setKnobAspectHeight(awh.height);
			myKnobs.setKnobOrientation(videoSource.getOrientation());
			myKnobs.setKnobInvert(0);
			myKnobs.setKnobMixVFX(knobMix2);
			myKnobs.setKnobReplaceLibrary(1);
			myKnobs.setKnobLibrary(EffectLibrary.instance(service.getApplicationContext()).getLibrary(service.getApplicationContext()));
			myKnobs.setKnobVideoCaptureFPS(videoSource.getFPS());
			// The frame count is FPS times duration, and both transition durations are set to the
			// FPS value.
			myKnobs.setKnobNumberOfFrames(videoSource.getFPS() * videoSource.getDuration());
			myKnobs.setKnobTransitionDurationIn(videoSource.getFPS());
			myKnobs.setKnobTransitionDurationOut(videoSource.getFPS());
			Log.i("video encode", (new StringBuilder()).append("input: ").append(outputVideoFilePath).toString());
			// The encoder is set up with the 640 by 480 size, the effect tree JSON for vfxId2 and
			// the knobs before fx3EncodeBackgroundEGL is called.
			SoldedexFXLib.fx3InitBackgroundEGL(640, 480,
					EffectLibrary.instance(service.getApplicationContext()).getVideoFx(vfxId2).getEffectTreeJSONString(service.getApplicationContext(), false), myKnobs);
			int ret = SoldedexFXLib.fx3EncodeBackgroundEGL();
			if (ret < 0) {
				Log.i("encoder", "Background video encoding COMPLETED successfully");
			}
			timedEvent.track(service);
			// Later stages read encoded.mp4 from the working directory instead of the source.
			outputVideoFilePath = outputFile;
		}
		String afxId2 = intent.getStringExtra("com.soldedex.intent.extra.afxid");
		String vfxId3 = intent.getStringExtra("com.soldedex.intent.extra.vfxid");
		VideoInfo videoInfo = new VideoInfo();
		// Metadata comes from the file before muxing, either the source or encoded.mp4, and its
		// width and height decide below whether rotation is copied.
		SoldedexFXLib.getVideoMetadata(outputVideoFilePath, videoInfo);
		// Three cases: with no audio effect, no video effect and a skippable source, the source
		// file is returned untouched; with no audio effect otherwise, the source's own audio is
		// muxed onto the current video; with an audio effect, the extracted overlay is muxed
		// instead. Both mux cases write final.mp4 in the working directory.
		if (isNoAfx(afxId2) && isNoVfx(vfxId3) && canSkipEncoding()) {
			Log.i("audio mux", (new StringBuilder()).append("noafx or vfx input: ").append(outputVideoFilePath).toString());
		} else if (isNoAfx(afxId2)) {
			Log.i("audio mux", (new StringBuilder()).append("input: ").append(outputVideoFilePath).toString());
			Log.i("audio mux", (new StringBuilder()).append("input overlay: ").append(videoSource.getPath()).toString());
			String muxFile = (new StringBuilder()).append(videoSource.getWorkingDirectory()).append("/final.mp4").toString();
			Log.i("audio mux", (new StringBuilder()).append("output: ").append(muxFile).toString());
			SoldedexFXLib.muxAudioOverlay(outputVideoFilePath, videoSource.getPath(), muxFile);
			// When the pre-mux file is wider than tall, its rotation metadata is copied onto
			// final.mp4, and both editors are then cleaned up.
			if (videoInfo.getWidth() > videoInfo.getHeight()) {
				Mp4RotationEditor rotationSource = new Mp4RotationEditor(outputVideoFilePath);
				Mp4RotationEditor rotationDest = new Mp4RotationEditor(muxFile);
				rotationDest.setRotationMetadata(rotationSource.getRotationMetadata());
				rotationDest.cleanup();
				rotationSource.cleanup();
			}
			outputVideoFilePath = muxFile;
		} else {
			Log.i("audio mux", (new StringBuilder()).append("input: ").append(outputVideoFilePath).toString());
			Log.i("audio mux", (new StringBuilder()).append("input overlay: ").append(extractAudioOverlayPath()).toString());
			String muxFile = (new StringBuilder()).append(videoSource.getWorkingDirectory()).append("/final.mp4").toString();
			Log.i("audio mux", (new StringBuilder()).append("output: ").append(muxFile).toString());
			// extractAudioOverlayPath is called again here, so extractAudioOverlay runs once for
			// the log line and once for the mux.
			SoldedexFXLib.muxAudioOverlay(outputVideoFilePath, extractAudioOverlayPath(), muxFile);
			if (videoInfo.getWidth() > videoInfo.getHeight()) {
				Mp4RotationEditor rotationSource = new Mp4RotationEditor(outputVideoFilePath);
				Mp4RotationEditor rotationDest = new Mp4RotationEditor(muxFile);
				rotationDest.setRotationMetadata(rotationSource.getRotationMetadata());
				rotationDest.cleanup();
				rotationSource.cleanup();
			}
			outputVideoFilePath = muxFile;
		}
		// The ended notification is posted on every run, before the upload decision.
		service.doEncodingEndedNotification();
		boolean shouldUpload = intent.getBooleanExtra("com.soldedex.intent.extra.production.shoulduploadafterencode", false);
		// When an upload is requested, the ended notification is cleared, the final file and the
		// working directory's thumbnail.jpg go to the upload service, and the encoding service
		// stops itself; tracking still finishes afterwards.
		if (shouldUpload) {
			service.clearEncodingEndedNotification();
			String accessToken = intent.getStringExtra("com.soldedex.intent.extra.accesstoken");
			SharingOptions sharingOptions = SharingOptions.fromIntent(intent);
			Intent uploadIntent = IntentHelper.buildUploadIntent(service, parseMediaInfo(), accessToken, Uri.fromFile(new File(outputVideoFilePath)), Uri.fromFile(new File((new StringBuilder()).append(videoSource.getWorkingDirectory()).append("/thumbnail.jpg").toString())), sharingOptions);
			service.startService(uploadIntent);
			Log.i("encoding done", (new StringBuilder()).append("should upload: ").append(shouldUpload).toString());
			service.stopSelf();
		}
		tracker.trackFinished(service);
		// doInBackground returns this path as the task result, while EncodingRunnable discards it.
		return outputVideoFilePath;
	}

	protected final Object doInBackground(Object params[])
	{
		return encodeVideo();
	}

	protected final void onPreExecute()
	{
		// Builds the notification from a fresh parse of the media extra; the service calls this
		// directly before starting the encoding thread.
		service.doEncodingStartedNotification(parseMediaInfo());
	}
}
