package com.soldedex.SoldedexFXLibrary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

//
// SoldedexFXMovieProvider.java : a movie provider class
//
public class SoldedexFXMovieProvider
{
    /**
     * Log tag shared by every message from this class.
     */
    public final String THIS_FILE = "SoldedexFXMovieProvider"; // use the class to refer to the filename
    
    private String videoPath; 		// the path to the video
    
    // video metadata
    private int width;
    private int height;
    private int fps; // frames per second that the producer made the video
    private String[] codecCapabilities; // codec info
    
    /**
     * The value 5 is never read in the code here.
     */
    private final int testFrameNumber = 5;

    /**
     * default constructor
     */
    public SoldedexFXMovieProvider()
    {
    	// The path is still null here, so the metadata is read with no path.
    	initialize();
    }
    
    /**
     * constructor
     * 
     * @param path	the path to the video
     */
    public SoldedexFXMovieProvider(String path)
    {
    	videoPath = path;
    	
    	// The path must be set before initialize(), because the metadata lookup reads it.
    	initialize();
    }
    
    /**
     * set the path of the movie to be used
     * 
     * @param path
     * @return void
     */
    public void setPath(String path)
    {
    	// Width, height and fps are not read again here; call setMetadataParameters() to refresh
    	// them.
    	videoPath = path;
    }
    
    /**
     * return the width of the video
     * 
     * @return int
     */
    public int getWidth()
    {
    	return width;
    }
    
    /**
     * return the height of the video
     * 
     * @return int
     */
    public int getHeight()
    {
    	return height;
    }
    
    /**
     * setup anything unique to this instance
     * 
     * @param void
     * @return void
     */
    public void initialize()
    {
    	// get the video's metadata
    	setMetadataParameters();
    }
    
    /**
     * get the codec capabilities of the device and collect information
     * about the first video track
     * 
     * @param void
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getCapabilitiesAndTrackInfo()
    {
    	try
    	{
        			
    		// split all codec capabilities by "name"
    		codecCapabilities = SoldedexFXCodecCapabilities.getCapabilities().split("(?=name)");
    		
	    	// configuring a decoder consists of extracting the relevant information for the
	    	// format of each video track of interest. The information necessary for a decoder
	    	// is recovered using a MediaExtractor.
	    	MediaExtractor extractor = new MediaExtractor();
	       	// Throws IOException if the path cannot be opened; it is rethrown unchecked below.
	       	extractor.setDataSource(videoPath);
	       	    	
	       	// have the extractor iterate through each track available and find the video track
        	int numTracks = extractor.getTrackCount();
        	MediaFormat format = null;
        	
        	// With no tracks, or no video track, the method returns without selecting anything.
        	for(int ii = 0; ii < numTracks; ii++)
        	{
        		format = extractor.getTrackFormat(ii);
        		String mime = format.getString(MediaFormat.KEY_MIME);
        		
        		// find and select the video track
        		if(mime.startsWith("video/"))
        		{
        			extractor.selectTrack(ii);
        			
        			// print out information about the track
                	Log.i(THIS_FILE, format.toString());
                	
                	// Only the first video track is selected; later video tracks are ignored.
                	extractor.release();
                	return; // exit once the video track is found
        		}
        	}
        	extractor.release();
    	}
    	catch (IOException e)
    	{
    		// Rethrows the IOException unchecked; the throw keyword tells the compiler the method
    		// ends here.
    		throw rethrow(e);
    	}
    }
    
    /**
     * read a video, decode it, and render its frames to the given SurfaceTexture
     * 
     * @param SurfaceTexture
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playVideoInSurfaceTexture(SurfaceTexture surfaceTexture)
    {
    	try
    	{
    		// create a media extractor to find out the movie's metadata and configure the decoder's input format
	    	MediaExtractor extractor = new MediaExtractor();
	       	// Must run before the track count is read; the extractor has no tracks until a source
	       	// is set.
	       	extractor.setDataSource(videoPath);
	    	
	       	// have the extractor iterate through each track available and find the video track
        	int numTracks = extractor.getTrackCount();
        	MediaFormat format = null;
        	
        	for(int ii = 0; ii < numTracks; ii++)
        	{
        		MediaFormat trackFormat = extractor.getTrackFormat(ii);
        		String mime = trackFormat.getString(MediaFormat.KEY_MIME);
        		
        		// find and select the video track
        		if(mime.startsWith("video/"))
        		{
        			extractor.selectTrack(ii);
        			// Stays null when no track is video, in which case playback returns below
        			// without creating a decoder.
        			format = trackFormat;
        			
        			// print out information about the track
                	Log.i(THIS_FILE, format.toString());
        			// The first video track wins; later ones stay unselected.
        			break; // exit after you've found the first movie track
        		}
        	}
        	    	
        	if (format == null)
        	{
        		extractor.release();
        		return;
        	}
        	
	        // create the surface to feed the decoder
	        Surface surface = new Surface(surfaceTexture);
	        
	        // create, configure, and start the media codec
        	MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        	// Rendering into the surface means output buffers hold no readable pixels; frames
        	// reach the SurfaceTexture on release.
        	decoder.configure(format, surface, null, 0); // null means don't perform DRM decryption
        	// Scaling mode applies only once the decoder has a surface, so it follows configure().
        	decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        	decoder.start();
        	
        	// get the input and output buffers
        	ByteBuffer[] codecInputBuffers = decoder.getInputBuffers();
	        decoder.getOutputBuffers();
	        
	        // queue the codec-specific data to the decoder
	        queueCodecSpecificData(format, decoder, codecInputBuffers);
	        
	        // wait between frames according to the movie's metadata so the playback
	        // runs at roughly the speed it was filmed at
	        int sampleSize = 1;
	        // Milliseconds spent since the previous pass began.
	        long doneWaitingTime = 0;
	        long oldFrameStart = System.currentTimeMillis();
	        int numVideosFrames = 0;
	        long frameInterval = fps > 0 ? 1000 / fps : 0; // milliseconds per frame
	        
	        // loop until we run out of frames
	        while(sampleSize >= 0)
	        {
	        	doneWaitingTime = System.currentTimeMillis() - oldFrameStart;
	        	if(doneWaitingTime < frameInterval)
	        	{
	        		try
	    			{
	    				Thread.sleep(frameInterval - doneWaitingTime); 
	    			}
	    			catch (InterruptedException e)
	    			{
	    				// An interrupt only cuts this wait short; playback goes on with the next
	    				// sample.
	    				e.printStackTrace();
	    			} 
	        	}
	        	// Start timing here, after the sleep, so the next wait measures only decoding
	        	// time.
	        	oldFrameStart = System.currentTimeMillis();
            
		        // get the presentation time for the movie sample being read
			    long presTime = extractor.getSampleTime();
	
	        	// get an input buffer from the decoder and fill it with the next sample
	        	int inputBufIndex = decoder.dequeueInputBuffer(-1); // for forever, use value '-1'
	        	// Indexing the input buffer array is valid only because the wait above is infinite
	        	// and so never returns a negative index.
	        	ByteBuffer buffer = codecInputBuffers[inputBufIndex];
	        	// A negative size means the extractor has no more samples; that ends the loop
	        	// below.
	        	sampleSize = extractor.readSampleData(buffer, 0);
	    		int inputBufFlags = extractor.getSampleFlags();
	        	boolean syncFlag = false;
	                       	
	        	// fill the input buffer with information about the video content
	        	// and flags necessary for retrieving the content
	            if (sampleSize >= 0)
	            {	            			
	        		// Bit 1 of the extractor's sample flags marks a sync sample, and 1 is also the
	        		// codec's sync-frame flag, so the value passes straight through.
	        		if(1 == (inputBufFlags & 1))
	        			syncFlag = true;
	            	            	
	            	// queue the video data to the decoder
	        		decoder.queueInputBuffer(
	        			inputBufIndex,
	        			0,									// buffer offset
	        			sampleSize,							// number of bytes being queued to the codec
	        			presTime,							// when to decode the frame
	        			syncFlag ? 1 : 0); 		 			// use 1 if a key frame, 0 otherwise
	      		    		        		
	        		// get the decoded frame from the decoder
	        		MediaCodec.BufferInfo decodedBufferInfo = new MediaCodec.BufferInfo();
	        		// Waits at most 10000 microseconds (10 ms) for a decoded frame; on timeout
	        		// this pass queues no output and reads the next sample.
	        		int outputBufIndex = decoder.dequeueOutputBuffer(decodedBufferInfo, 10000);
	                
	                // if there was, in fact, a frame queued to the decoder and it didn't time out,
	        		// use it in the next stage of the pipeline -- otherwise, fall through
	                if (outputBufIndex >= 0)
	                {
	                	// Counts only frames actually handed to the surface, not samples read.
	                	numVideosFrames++;
	                	
	                	// render the decoded frame to the surface
		                decoder.releaseOutputBuffer(outputBufIndex, true);
	
	                }
	                else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	                {
	                	// The returned array is not kept, because output buffers are released by
	                	// index and never read here.
	                	decoder.getOutputBuffers();
	                }
	                else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
	                {
	                	// Subsequent data will conform to new format.
	                	MediaFormat newFormat = decoder.getOutputFormat();
	                	Log.i(THIS_FILE, newFormat.toString());
	                	
	                	// Codec-specific data in the new format is queued again before further
	                	// samples.
	                	queueCodecSpecificData(newFormat, decoder, codecInputBuffers);
	                }
	                else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
	                	Log.v(THIS_FILE, "try again later");
	            }
	            else
	            	break; // if you've read all the data and found nothing, exit the loop

	            // Advance to the next sample.
	        	extractor.advance();
	        }
		    		      
	        // clean up the local decoder
	        decoder.flush();
	        // Stop and release the decoder before releasing the surface it renders into.
	        decoder.stop();
	        decoder.release();
	        surface.release();
	        
	        // clean up the local extractor
	        extractor.release();
    	}
    	catch (IOException e)
    	{
    		throw rethrow(e);
    	}
    }
    
    /**
     * queue up the codec-specific data ("csd-0", "csd-1", ...) of the given format
     * to the decoder
     * 
     * @param MediaFormat
     * @param MediaCodec
     * @param ByteBuffer[]
     * @return void
     */
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void queueCodecSpecificData(MediaFormat format, MediaCodec decoder, ByteBuffer[] codecInputBuffers)
    {
    	// Keys are tried as "csd-0", "csd-1", and so on, stopping at the first missing index after
    	// 0.
    	int index = 0;
    	
    	// The do-while body runs once for index 0 even when "csd-0" is absent; the containsKey
    	// check skips it.
    	do
    	{
    		if (format.containsKey(String.format("csd-%d", index)))
    		{
    			ByteBuffer csd = format.getByteBuffer(String.format("csd-%d", index));
    			
    			// Blocks until the decoder offers an input buffer, so the index is never negative.
    			int inputBufIndex = decoder.dequeueInputBuffer(-1);
    			
    			int offset = codecInputBuffers[inputBufIndex].position();
    			codecInputBuffers[inputBufIndex].put(csd);
    			
    			// The size passed is csd's position after the copy, which is its full length when
    			// it started at position 0. Presentation time 0 and the config flag mark this as
    			// setup data rather than a frame.
    			decoder.queueInputBuffer(inputBufIndex, offset, csd.position(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
    		}
    			
    		++index;
    		
    	} while (format.containsKey(String.format("csd-%d", index)));
    }

	/**
	 * set the width, height and fps parameters from the video's metadata
	 * 
	 * @param void
	 * @return void
	 */
	public void setMetadataParameters()
	{
		// get the video's metadata
		VideoInfo metadata = new VideoInfo();
		// Fills the metadata object in place; width, height and fps read whatever it holds
		// afterwards.
		SoldedexFXLib.getVideoMetadata(videoPath, metadata);
		
		width = metadata.getWidth();
		height = metadata.getHeight();
		fps =  metadata.getFPS();
	}
	
	/**
	 * send the buffer to the test function
	 * 
	 * @param ByteBuffer
	 * @return void
	 */
	public void checkOutputBuffer(ByteBuffer buf)
	{
		// Width and height come from the last metadata read, not from the buffer.
		SoldedexFXLib.frameSnapshot(buf, width, height);
	}
	
	/**
	 * convert an NV21 frame to ARGB pixels
	 * 
	 * @param byte[] // YUV_NV21 (semi-planar Y and V,U interleaved)
	 * @param int
	 * @param int
	 * @return int[]
	 */
	public int[] YUV_NV21_TO_RGB(byte[] yuv, int width, int height)
	{
	    // The Y plane takes width*height bytes and the interleaved V,U plane follows it, so the
	    // input must hold at least width*height*3/2 bytes; a 4x2 frame needs 12.
	    final int frameSize = width * height;

	    int rgb[] = new int[frameSize];
	    for (int j = 0, yp = 0; j < height; j++)
	    {
	        // Two rows share one chroma row: in a 4x2 frame both rows read V,U from index 8.
	        int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
	        for (int i = 0; i < width; i++, yp++)
	        {
	            // Masking with 0xff reads the byte as 0..255; subtracting 16 maps video-range luma
	            // to start at 0.
	            int y = (0xff & ((int) yuv[yp])) - 16;
	            if (y < 0) y = 0;
	            // Each V,U pair covers two horizontal pixels, so chroma is read only on even
	            // columns.
	            if ((i & 1) == 0)
	            {
	                v = (0xff & yuv[uvp++]) - 128;
	                u = (0xff & yuv[uvp++]) - 128;
	            }

	            float y1192 = 1.164f * y;
	            float r = (y1192 + 1.596f * v);
	            float g = (y1192 - (0.813f * v) - (0.391f * u));
	            float b = (y1192 + 2.018f * u);

	            // Clamp each channel to 0..255 so the shift below cannot spill into the next
	            // channel.
	            if (r < 0) r = 0; else if (r > 255) r = 255;
	            if (g < 0) g = 0; else if (g > 255) g = 255;
	            if (b < 0) b = 0; else if (b > 255) b = 255;

	            // Packs opaque alpha with R, G and B as 0xAARRGGBB.
	            rgb[yp] = 0xff000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
	        }
	    }
	    
	    return rgb;
	}
	
	/**
	 * convert an NV21 frame held in a ByteBuffer to ARGB pixels
	 * 
	 * @param ByteBuffer // YUV_NV21 (semi-planar Y and V,U interleaved)
	 * @param int
	 * @param int
	 * @return int[]
	 */
	public int[] YUV_NV21_TO_RGB2(ByteBuffer yuv, int width, int height)
	{
	    // Same layout as YUV_NV21_TO_RGB; reads use absolute get(), so the buffer's position is
	    // left unchanged.
	    final int frameSize = width * height;
	

	    int rgb[] = new int[frameSize];
	    for (int j = 0, yp = 0; j < height; j++)
	    {
	        int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
	        for (int i = 0; i < width; i++, yp++)
	        {
	        	int y = (0xff & ((int) yuv.get(yp))) - 16;
	        	
	        	if (y < 0) y = 0;
	            if ((i & 1) == 0)
	            {
	            	// for interleaved YUV data:
	                
	                v = (0xff & yuv.get(frameSize + width * (j >> 1) + (i&~1) + 0)) - 128;
	                // (i&~1) rounds the column down to even, so V is at the even offset and U
	                // right after it in each pair.
	                u = (0xff & yuv.get(frameSize + width * (j >> 1) + (i&~1) + 1)) - 128;
	            }

	            float y1192 = 1.164f * y;
	            float r = (y1192 + 1.596f * v);
	            float g = (y1192 - (0.813f * v) - (0.391f * u));
	            float b = (y1192 + 2.018f * u);

	            if (r < 0) r = 0; else if (r > 255) r = 255;
	            if (g < 0) g = 0; else if (g > 255) g = 255;
	            if (b < 0) b = 0; else if (b > 255) b = 255;

	            // alpha value of '0xff' for ARGB OpenGL texture
	            rgb[yp] = 0xff000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
	        }
	    }
	    
	    return rgb;
	}
	
	/**
	 * rethrow a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so a checked exception leaves
		// without being declared.
		throw (T) thrown;
	}
}
