/*
 * Resolves one video source to a file path, using the given URI or else the most processed file in
 * a per-media working directory, and then serves metadata, thumbnails, trimming, resizing and
 * on-surface playback for it. Duration, frame rate, size and orientation come from a VideoInfo
 * filled lazily by SoldedexFXLib on first use and shared by every getter. Trimming and resizing
 * write fixed-named files into the working directory under the external cache directory, named by
 * the MediaBuilder's media id, and deleteWorkingDirectory clears them. Playback and the codec
 * helpers drive MediaExtractor and MediaCodec synchronously, rendering decoded frames onto a
 * surface, and rethrow any failure unchecked.
 */
package com.soldedex.Soldedex.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;
import com.soldedex.SoldedexFXLibrary.SoldedexFXMetadataTagger;
import com.soldedex.SoldedexFXLibrary.VideoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wraps {@link SoldedexFXLib} and the platform media APIs for working with a
 * single video and its working directory.
 */
public class VideoProcessor {

    /**
     * Log tag for the playback loop's info and verbose messages.
     */
    private static final String TAG = "video processor";

	private Context context;
	private Uri vidUri;
	private String videoPath;
	/**
	 * Filled in place by SoldedexFXLib.getVideoMetadata the first time a metadata getter runs
	 * while the video file exists.
	 */
	private VideoInfo viddyfxMetadata = new VideoInfo();
	/**
	 * Created on the first thumbnail request at API 14 or later and reused for every later
	 * request.
	 */
	private MediaMetadataRetriever metadata;
    /**
     * A negative value means no override, so getOrientation reads the orientation from the video
     * metadata instead.
     */
    private int orientationOverride = -1;
    /**
     * Set only after a successful read, so a getter called before the file exists tries again on
     * its next call.
     */
    private boolean metadataLoaded = false;
    
    /**
     * Supplies the media id that names the working directory.
     */
    private MediaBuilder mediaBuilder;

	public VideoProcessor(Context context, Uri uri, MediaBuilder mediaBuilder) {
		this.context = context;
		// Assigned before the fallback below because getWorkingDirectory reads the media id from
		// it.
		this.mediaBuilder = mediaBuilder;
		if ( uri != null ) {
			vidUri = uri;
		
		} else { 
          // no uri given: fall back to the most processed file in the working directory
          File wd = new File(getWorkingDirectory());
          File trimmed = new File(wd, "trimmed.mp4");
          File encoded = new File(wd, "encoded.mp4");
          File finalVid = new File(wd,"final.mp4");
          // Checked from most to least processed, so final.mp4 wins when several exist; if none
          // exists vidUri stays null going into the path lookup.
          if (finalVid.exists())
        	  vidUri = Uri.fromFile(finalVid);
          else if (encoded.exists())
        	  vidUri = Uri.fromFile(encoded);
          else if (trimmed.exists())
        	  vidUri = Uri.fromFile(trimmed);
		}

		// File-based operations and SoldedexFXLib calls all use this path; only the thumbnail
		// retriever uses the URI.
		videoPath = getRealPathFromURI(vidUri);
	}

    /**
     * Reads the video metadata once, if the video file exists.
     */
    private void loadSoldedexFxMetadata() {
        if (!metadataLoaded) {
            File f = new File(videoPath);
            if(f.exists()) {
                SoldedexFXLib.getVideoMetadata(videoPath, viddyfxMetadata);
                metadataLoaded = true;
            }
        }
    }

    /**
     * Resize a view object with the dimensions of the video data
     */
    public void resizeViewForVideo(View view) {
        // Fits the video rectangle inside the view's current size, so the view must already be
        // laid out. Example: video 1920x1080 in a 1000x1000 view gives 1.92 > 1.08, so h = 1080 /
        // 1.92 = 562.5 and w stays 1000.
        float width = getWidth(), height = getHeight();
        float vw = view.getWidth(), vh = view.getHeight();
        float w = vw, h = vh; // default to view size
        if (width / vw > height / vh) {
            h = height / (width / vw);
        } else {
            w = width / (height / vh);
        }
        // The cast needs the view to sit in a FrameLayout; other layout params throw
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // The float sizes are truncated toward zero, so 562.5 becomes 562.
        lp.height = (int) h;
        lp.width = (int) w;
        // Centres the fitted view inside its parent.
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        view.requestLayout();
    }

	@SuppressLint("NewApi")
    public Bitmap getThumbnailAtTimestamp(int timestamp) {
        Bitmap thumbnail = null;
	    // Before API 14 the frame is rendered by SoldedexFXLib into a bitmap sized to the video.
	    if ( Build.VERSION.SDK_INT < 14 ) {
	        // The bitmap is allocated at full video size, which also loads the metadata.
	        thumbnail = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	        SoldedexFXLib.getThumbnailFrame(videoPath, timestamp, thumbnail);
	        return thumbnail;
	    }
	    
	    // Errors, including OutOfMemoryError, are printed and swallowed, leaving thumbnail null
	    // for the fallback below. A timestamp of 5 asks for 5,000,000 µs, and OPTION_CLOSEST_SYNC
	    // returns the nearest sync frame, which need not lie exactly there.
	    try {
	        if ( metadata == null ) {
                metadata = new MediaMetadataRetriever();
                metadata.setDataSource(context, vidUri);
            }
	        // timestamp in seconds; 0 picks the frame closest to 100 ms
	        thumbnail = metadata.getFrameAtTime(
	                timestamp != 0 ? (1000000L * timestamp) : 100 * 1000,
	                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	    } catch (OutOfMemoryError err) {
	        err.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Falls back to a frame of the retriever's own choosing when the timed lookup yields
	    // nothing.
	    if ( thumbnail == null )
	        thumbnail = metadata.getFrameAtTime();
	    return thumbnail;
	}

	private String getRealPathFromURI(Uri contentUri) {
       return TimeUtils.pathFromURI(context, contentUri);
	}


    /**
     * Returns the duration of the video.
     */
    public int getDuration() {
        loadSoldedexFxMetadata();
        return viddyfxMetadata.getDuration();
    }

    /**
     * Returns the fps value of the video.
     */
    public int getFPS() {
        loadSoldedexFxMetadata();
        return viddyfxMetadata.getFPS();
    }

    /**
     * Returns the absolute path to the working directory, creating it if needed.
     */
    public String getWorkingDirectory() {
        // mkdirs does nothing when the directory already exists, so repeated calls return the same
        // path.
        File outFile = new File(context.getExternalCacheDir().getAbsolutePath()
                + "/" + mediaBuilder.getMediaId());
        outFile.mkdirs();
        return outFile.getAbsolutePath();
    }

	/**
	 * Trims the video into trimmed.mp4 in the working directory.
	 *
	 * @param start     - start offset
	 * @param duration  - length of the trimmed clip
	 * @return path to the trimmed video file
	 */
    public String trimVideo(int start, int duration) throws FileNotFoundException {
		// The getDuration call in the log line also triggers the metadata load.
		Log.i("production", "trimming video - offset = " + start +", length = " + duration + ", video duration = " + getDuration());
		// A fixed name, so every trim targets the same file, which the constructor's fallback can
		// find later.
		String newPath = getWorkingDirectory() + "/trimmed.mp4";

		// Fails early with the source path when the source file is missing.
		throwIfFileNotExists();

		SoldedexFXLib.trimVideoFile(videoPath, newPath, start, duration);

		// The rotation tag is copied only for landscape videos, with width greater than height;
		// otherwise no tag is copied here.
		if ( getWidth() > getHeight() ) {
			// carry the rotation metadata over to the trimmed file
			SoldedexFXMetadataTagger inTag, outTag;
			inTag = new SoldedexFXMetadataTagger(videoPath);
			outTag = new SoldedexFXMetadataTagger(newPath);
			outTag.setRotationMetadata(inTag.getRotationMetadata());
			// Both taggers are cleaned up after the copy, output first.
			outTag.cleanup();
			inTag.cleanup();
		}

		return newPath;
	}

	private void throwIfFileNotExists() throws FileNotFoundException {
		File vid = new File(videoPath);
		if ( !vid.exists() )
			throw new FileNotFoundException(videoPath);
	}
    
    public String getPath() {
        return videoPath;
    }

	/**
	 * Resizes a video file into resized.mp4 in the working directory.
	 * 
	 * @param width - target width
	 * @param height - target height
	 * @param preserveAspect - fit the video inside the target size keeping its aspect ratio
	 * @return path to the resized video file
	 */
    public String resizeVideo(int width, int height, boolean preserveAspect) {
    	String newPath = getWorkingDirectory() + "/resized.mp4";
		int origWidth = getWidth(), origHeight = getHeight();
		int outWidth =  width, outHeight = height;
		// Example: a 1920x1080 source with a 640x640 target gives 3.0 > 1.6875, so outHeight =
		// 1080 / 3 = 360 and the output is 640x360. Without preserveAspect the target size is used
		// as given.
		if (preserveAspect) {
			if ((float) origWidth / width > (float) origHeight / height) {
				outHeight = (int) (origHeight / ((float) origWidth / width));
			} else {
				outWidth = (int) (origWidth / ((float) origHeight / height));
			}
		}
    	SoldedexFXLib.resizeVideoFile(videoPath, newPath, outWidth, outHeight);
    	return newPath;
    }
    
    @SuppressLint("NewApi")
    @TargetApi(16)
    @SuppressWarnings("unused")
	private void jellyBeanResizeVideo(String inPath, String outPath, int width, int height) throws IOException, IllegalArgumentException, Surface.OutOfResourcesException {
        MediaExtractor videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(inPath);

        MediaFormat format = null;

        int trackCount = videoExtractor.getTrackCount();
        // Only the first track whose MIME type is exactly video/avc is selected and decoded.
        for ( int i = 0; i < trackCount; i++ ) {
            MediaFormat format0 = videoExtractor.getTrackFormat(i);
            if ( format0.getString(MediaFormat.KEY_MIME).equals("video/avc") ) {
                videoExtractor.selectTrack(i);
                format = format0;
                break;
            }
        }
        MediaCodec encoder = createAVCEncoder(width, height);

        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));

        decoder.configure(format, null, null, 0);
        decoder.start();

        encoder.start();

        encoder.getInputBuffers();
        encoder.getOutputBuffers();

        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        decoder.getOutputBuffers();

        boolean inputDone = false;
        long lastSyncFrame = 0, presentationTimeUs = 0;
        FileOutputStream inputDebugOutput = new FileOutputStream(outPath);
        Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH),
        		format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);

        // Each pass waits indefinitely for a decoder input buffer, queues one sample and renders
        // at most one decoded buffer; the loop ends once the end-of-stream buffer has been queued.
        while(!inputDone) {
            int inputBufferIndex;
            int size;
            if(!inputDone) {
                presentationTimeUs = videoExtractor.getSampleTime();
                inputBufferIndex = decoder.dequeueInputBuffer(-1);
                size = videoExtractor.readSampleData(decoderInputBuffers[inputBufferIndex], 0);
                int flag = 0;
                // A negative size means the extractor is exhausted, and the buffer is then queued
                // with the end-of-stream flag. Otherwise a sample is flagged as sync when more
                // than 1,000,000 µs has passed since the last flagged one: for samples at 0,
                // 500,000 and 1,200,000 µs only the last is flagged.
                if(size < 0) {
                    inputDone = true;
                    flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                } else if(presentationTimeUs - lastSyncFrame > 1000000) {
                    lastSyncFrame = presentationTimeUs;
                    flag = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                }

                decoder.queueInputBuffer(inputBufferIndex, 0, size, presentationTimeUs, flag);

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, -1);
                // -3 is the value of MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED, in which case the
                // output buffer array is fetched again.
                if(outputBufferIndex >= 0) {
                    decoder.releaseOutputBuffer(outputBufferIndex, true);
                } else if(outputBufferIndex == -3)
                    decoder.getOutputBuffers();

                videoExtractor.advance();
            }
        }
        inputDebugOutput.flush();
        inputDebugOutput.close();

        // The decoder and encoder are stopped before release, and the extractor is released last.
        decoder.stop();
        decoder.release();

        encoder.stop();
        encoder.release();

        videoExtractor.release();
    }

    @SuppressLint("NewApi")
    @TargetApi(16)
	private MediaCodec createAVCEncoder(int width, int height) {
		try {
        MediaCodec encoder = null;
        // get a list of encoders
        MediaCodecInfo encInfo = null;
        // The break leaves only the inner loop, so the scan goes on and the last encoder that
        // lists video/avc is the one configured.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase("video/avc")) {
                    encoder = MediaCodec.createByCodecName(codecInfo.getName());
                    encInfo = codecInfo;
                    break;
                }
            }
        }

        // The bitrate is in bits per second, and the I-frame interval of 1 is read by MediaCodec
        // as seconds.
        final float fps = 29.7f;
        final int bitrate = 150000;  // 150Kbps
        final int iframes = 1;

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);

        // Uses the first colour format the chosen encoder reports for video/avc.
        int colorFormat = encInfo.getCapabilitiesForType("video/avc").colorFormats[0];

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, fps);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframes);

        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
		} catch(Throwable t) {
	        // Any failure, checked or not, reaches the caller unwrapped.
	        throw rethrow(t);
	    }
	}

    public int getWidth() {
    	loadSoldedexFxMetadata();
        return viddyfxMetadata.getWidth();
    }
    
    public int getHeight() {
    	loadSoldedexFxMetadata();
        return viddyfxMetadata.getHeight();
    }
    
    @SuppressLint("NewApi")
    public void playVideoInSurfaceTexture(SurfaceTexture surface) {
    	try {
    	final String videoPath = this.videoPath;
    	MediaExtractor extractor = null;
    	extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);
        MediaFormat format = null;
        int trackCount = extractor.getTrackCount();
        for ( int i = 0; i < trackCount; i++ ) {
        	MediaFormat format0 = extractor.getTrackFormat(i);
        	String mime = format0.getString(MediaFormat.KEY_MIME);
        	// Takes the first track whose MIME type starts with video/, so audio tracks are never
        	// decoded.
        	if (mime.startsWith("video/")) {
        		extractor.selectTrack(i);
        		format = format0;
        		Log.i(TAG, format.toString());
        		break;
            }
        }

        // Wraps the texture so the decoder renders straight onto it; the wrapper is released after
        // the decoder.
        final Surface surfaceout = new Surface(surface);
        final MediaCodec decoder;
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, surfaceout, null, 0);
        decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        decoder.start();

        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();

    	boolean sawInputEOS = false;
    	final int TIMEOUT_USEC = 10000;
    	
    	// Codec config buffers are queued before any sample data.
    	queueCodecSpecificData(format, decoder, decoderInputBuffers);
    	
		// Frames are released to the surface as soon as they are decoded; presentation times go to
		// the decoder, but nothing here waits on them, and each pass waits at most 10 ms for
		// output.
		while(!sawInputEOS) {
		 	long sampleTime = extractor.getSampleTime();
		
		    Log.v(TAG, "dequeueInputBuffer()");
		    int decoderInputBufferIndex = decoder.dequeueInputBuffer(-1);
		    
		    Log.v(TAG, "readSampleData()");
		    ByteBuffer inBuffer = decoderInputBuffers[decoderInputBufferIndex];
		    int chunkSize = extractor.readSampleData(inBuffer, 0);
		    // The flags are cut down to the sync bit alone: a sample carrying sync plus other bits
		    // is queued with exactly BUFFER_FLAG_SYNC_FRAME, and any other sample with 0.
		    int flags = extractor.getSampleFlags();
		    
		    // pass the sync frame flag on to the decoder
		    if ( (chunkSize >= 0) 
		    		&& ((MediaCodec.BUFFER_FLAG_SYNC_FRAME == (flags&MediaCodec.BUFFER_FLAG_SYNC_FRAME))) ) {
		    	
		    	Log.v(TAG, String.format("sync frame at %d", sampleTime) );
		    	flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
		    } else {
		    	flags = 0;
		    }
		    
		    // When the extractor runs out, the loop exits at once, before advancing.
		    if (chunkSize < 0) {
		        sawInputEOS = true;
		        break;
		    } else {
		        Log.v(TAG, "queueInputBuffer()");
		        decoder.queueInputBuffer(decoderInputBufferIndex, 0, chunkSize,
		                sampleTime, flags);

		        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		        Log.v(TAG, "dequeueOutputBuffer()");
		        final int decoderOutputBufferIndex =
		                decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
		        
		        if ( decoderOutputBufferIndex >= 0 ) {
		            Log.v(TAG, "releaseOutputBuffer()");
		            decoder.releaseOutputBuffer(decoderOutputBufferIndex, true);
		        } else if ( decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ) {
		            // output goes to the surface, so the output buffer array is not needed
		            Log.v(TAG, "output buffers changed");
		        } else if ( decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ) {
		            MediaFormat newFormat = decoder.getOutputFormat();
		            Log.i(TAG, newFormat.toString());
		            // On an output format change, codec-specific data from the new format is
		            // queued again.
		            queueCodecSpecificData(newFormat, decoder, decoderInputBuffers);
		            
		        } else if ( decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER ) {
		            Log.v(TAG, "try again later");
		        }
		    }
		    Log.v(TAG, "extractor.advance()");
		    extractor.advance();
	    }

	    // Teardown order is decoder flush, stop and release, then the surface, then the extractor.
	    decoder.flush();
	    decoder.stop();
	    decoder.release();
	    
	    surfaceout.release();
	    
	    extractor.release();
    	} catch(Throwable t) {
        throw rethrow(t);
    }    
    }

	@SuppressLint("NewApi")
    @TargetApi(16)
	private void queueCodecSpecificData(MediaFormat newFormat,
			final MediaCodec decoder, ByteBuffer[] buffers) {
        // Queue the codec-specific data buffers (csd-0, csd-1, ...) as codec config
		int i = 0;
		// The loop stops at the first missing key after the current index. With csd-0 and csd-1
		// present both are queued; with only csd-1, index 0 is skipped and csd-1 is still queued,
		// because the condition checks index 1.
		do {
			if ( newFormat.containsKey(String.format("csd-%d", i)) ) {
    			ByteBuffer csd = newFormat.getByteBuffer(String.format("csd-%d", i));
    			final int inputBufferIndex = decoder.dequeueInputBuffer(-1);
    			// put copies csd's remaining bytes and advances both positions, so the size passed
    			// is csd.position() after the copy, which is the byte count when csd starts at
    			// position 0.
    			int pos = buffers[inputBufferIndex].position();
				buffers[inputBufferIndex].put(csd);
				decoder.queueInputBuffer(inputBufferIndex, pos, csd.position(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
    		}
		} while (newFormat.containsKey(String.format("csd-%d", ++i)));
	}

	/**
	 * Any negative value restores the metadata-based orientation.
	 */
	public void setOrientationOverride(int orientation) {
		orientationOverride = orientation;

	}

	/**
	 * Example: after setOrientationOverride(90) this returns 90 without touching the metadata;
	 * with the default of -1 it loads and returns the metadata orientation.
	 */
	public int getOrientation() {
		int ret = 0;
		if ( orientationOverride < 0 ) {
			loadSoldedexFxMetadata();
			ret = viddyfxMetadata.getOrientation();
		} else {
			ret = orientationOverride;
		}
		return ret;
	}

	/**
	 * Removes entire directory of video files used in the production process.
	 * Warning: this will remove not only files used in the process of building
	 * preview video, but the composite video as well.
	 */
	public boolean deleteWorkingDirectory() {
		// Deletes only direct children, so a non-empty subdirectory fails to delete and makes the
		// result false.
		boolean success = true;
		File dir = new File(getWorkingDirectory());
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				success &= new File(dir, children[i]).delete();
			}
		}
		// The && short-circuits, so the directory itself is not deleted when any child deletion
		// failed.
		return success && dir.delete();
	}

	// rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through undeclared;
		// the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
    
}
