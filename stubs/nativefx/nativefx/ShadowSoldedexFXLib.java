// Stand-in for the native video library behind SoldedexFXLib, which cannot be had: a Robolectric
// shadow, registered for every run in src/test/resources/robolectric.properties. It loads no
// library, draws and encodes nothing, and does the plainest thing each native call asks: files
// the app expects are copied from their source, frames are plain bitmaps, metadata comes from
// MediaMetadataRetriever (what Robolectric's shadow of it was given).
package nativefx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;
import com.soldedex.SoldedexFXLibrary.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(SoldedexFXLib.class)
public class ShadowSoldedexFXLib {
	/** Frames per second reported for every video; MediaMetadataRetriever has no such key. */
	public static final int FPS = 30;

	private static Knobs backgroundKnobs;
	private static long framesRendered;
	private static boolean looping;

	@Implementation
	protected static void __staticInitializer__() {
		// no System.loadLibrary
	}

	/** The kept part: a copy that reports the kept length (the app passes start and length in seconds). */
	@Implementation
	protected static void trimVideoFile(String inputFileName, String outputFileName, int frameStart, int frameEnd) {
		copy(inputFileName, outputFileName);
		ShadowMediaMetadataRetriever.addMetadata(outputFileName, MediaMetadataRetriever.METADATA_KEY_DURATION, frameEnd * 1000 + "");
	}

	@Implementation
	protected static void resizeVideoFile(String inputFileName, String outputFileName, int newWidth, int newHeight) {
		copy(inputFileName, outputFileName);
	}

	@Implementation
	protected static void queryCodecCapabilities(String filePath) {
	}

	@Implementation
	protected static void setupVideoLib(int width, int height, int encodingLevel, boolean muxAudio, boolean orientation, int invert, String inputFile) {
	}

	@Implementation
	protected static void playAudio() {
	}

	@Implementation
	protected static void openVideoFileToRead(String inputFile) {
	}

	@Implementation
	protected static void getVideoMetadata(String inputFile, VideoInfo outVideoInfo) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(inputFile);
			int durationSeconds = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
			set(outVideoInfo, "mWidth", number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			set(outVideoInfo, "mHeight", number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			set(outVideoInfo, "mRotation", number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			set(outVideoInfo, "mDuration", durationSeconds);
			set(outVideoInfo, "mFPS", FPS);
			set(outVideoInfo, "mNumberOfFrames", (long) FPS * durationSeconds);
		} catch (RuntimeException e) {
			// unreadable source: the info keeps its zeros, as the native side leaves it
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	@Implementation
	protected static int getVideoFileDuration(String inputFile) {
		VideoInfo info = new VideoInfo();
		getVideoMetadata(inputFile, info);
		return info.getDuration();
	}

	@Implementation
	protected static void soldedexEGLSetupVideoLib(int width, int height, int qualityLevel, int encodingLevel, int rotate, int invert, String inputFileName, String outputFileName, float mixVFX) {
	}

	@Implementation
	protected static void soldedexEGLCreate(int width, int height, boolean simulateDelay) {
	}

	@Implementation
	protected static int soldedexEGLStart() {
		return 0;
	}

	@Implementation
	protected static void soldedexEGLDestroy() {
	}

	@Implementation
	protected static int processAndRenderFrame(float time) {
		return 0;
	}

	@Implementation
	protected static void fx3StartLoop(int width, int height, String previewJSONString, String productionJSONString, Knobs knobs, Bitmap theNewThumbnail) {
		framesRendered = 0;
		looping = true;
	}

	@Implementation
	protected static void fx3StopLoop() {
		looping = false;
	}

	/** While the loop runs, "renders" the knobs' number of frames, then reports the end (-1). */
	@Implementation
	protected static int fx3TreeRender(Knobs knobs) {
		return looping && framesRendered++ < knobs.getKnobNumberOfFrames() ? 0 : -1;
	}

	@Implementation
	protected static void fx3InitBackgroundEGL(int width, int height, String previewJSONString, Knobs knobs) {
		backgroundKnobs = knobs;
	}

	/** Writes the knobs' output file as a copy of their input file; -1 is what the app reads as completed. */
	@Implementation
	protected static int fx3EncodeBackgroundEGL() {
		copy(backgroundKnobs.getKnobInputFileName(), backgroundKnobs.getKnobOutputFileName());
		return -1;
	}

	/** Like the native mux, writes the result only when the audio it is handed has something to read. */
	@Implementation
	protected static void muxAudioOverlay(String videoFilePath, String audioFilePath, String resultFilePath) {
		if (audioFilePath != null && new File(audioFilePath).length() > 0)
			copy(videoFilePath, resultFilePath);
	}

	@Implementation
	protected static void getThumbnailFrame(String inputFileName, int frameNum, Bitmap outFrameBitmap) {
		outFrameBitmap.eraseColor(Color.DKGRAY);
	}

	@Implementation
	protected static void frameSnapshot(ByteBuffer frameBuffer, int pitch, int msPerSimulationStep) {
	}

	@Implementation
	protected static void sendEncodedByteBuffer(ByteBuffer frameBuffer, int length) {
	}

	private static void copy(String from, String to) {
		try {
			if (!new File(from).equals(new File(to)))
				Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static int number(MediaMetadataRetriever retriever, int key) {
		String value = retriever.extractMetadata(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static void set(VideoInfo info, String field, Object value) {
		try {
			Field f = VideoInfo.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(info, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
