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
// SoldedexFXThumbnailExtractor.java : a thumbnail extractor class
//
public class SoldedexFXThumbnailExtractor
{
    public final String THIS_FILE = "SoldedexFXThumbnailExtractor"; // use the class to refer to the filename
            
    /**
     * Filled from the track format by getTrackInfo.
     */
    private int width;
    private int height;
    private int sampleSize;
    private long duration;
    /**
     * Zero shows the first key frame; set it with setSeekTime before each thumbnail.
     */
    private long currentSeekTimeUs; // the time (in microseconds) to seek to before decoding a thumbnail
    
    // movie metadata
    private String videoPath;
    
	private MediaExtractor extractor = null;
    private MediaFormat inputFormat = null;
    private MediaFormat currentDecoderFormat = null;
	private MediaCodec decoder = null;
    private ByteBuffer[] decoderInputBuffers = null;
    private ByteBuffer[] decoderOutputBuffers = null;
	private Surface surface = null;
    private SurfaceTexture surfaceTexture = null;

    /**
     * constructor
     * 
     * @param path	the path to the video
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public SoldedexFXThumbnailExtractor(String path)
    {
    	// The extractor must exist before getTrackInfo, which sets its data source.
    	currentSeekTimeUs = 0;
    	videoPath = path;

    	try
    	{
        	// create a local media extractor and parse the metadata
	    	extractor = new MediaExtractor(); 
	    	getTrackInfo();
	   		// Needs inputFormat from getTrackInfo, so the order of these two calls matters.
	   		decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
    	}
    	catch (IOException e)
    	{
    		throw rethrow(e);
    	}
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
     * return the duration of the video
     * 
     * @return long
     */
    public long getDuration()
    {
    	return duration;
    }
    
   /**
     * set the SurfaceTexture for this decoder to decode into
     * 
     * @param SurfaceTexture
     */
    public void setSurfaceTexture(SurfaceTexture sTexture)
    {
    	surfaceTexture = sTexture;
    }
    
    /**
     * set the time to seek to when advancing the frame
     * 
     * @param long
     */
    public void setSeekTime(long seekTime)
    {
    	currentSeekTimeUs = seekTime;
    }
    
	/**
	 * destructor for this class
	 * 
	 * @param void
	 * @return void
	 */
	@Override
	public void finalize()
	{
       	// Runs at collection time; cleanup checks for null, so an earlier explicit cleanup is
       	// harmless.
       	cleanup();
	}

	 /**
     * find and select the first video track and read its width, height
     * and duration
     * 
     * @param void
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getTrackInfo()
    {
    	try
    	{
    		// configuring a decoder consists of extracting the relevant information for the
	    	// format of each video track of interest. The information necessary for a decoder
	    	// is recovered using a MediaExtractor.
	    	extractor.setDataSource(videoPath);
	       	    	
	       	// have the extractor iterate through each track available and find the video track
        	int numTracks = extractor.getTrackCount();
        	
        	// iterate over all tracks until we find the first video track
        	for(int ii = 0; ii < numTracks; ii++)
        	{
        		MediaFormat trackFormat = extractor.getTrackFormat(ii);
        		String mime = trackFormat.getString(MediaFormat.KEY_MIME);
        		
        		// find and select the video track
        		if(mime.startsWith("video/"))
        		{
        			extractor.selectTrack(ii);
        			// Stays null if no track is video, and the getInteger call below then fails.
        			inputFormat = trackFormat;
            	
        			// stop moving forward through the tracks once you've found the first video track
        			break;
        		}
        	}
        	
        	// get the width, height, and duration of the track
        	width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
			height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
			// Duration from the track format is in microseconds, the same unit as the seek time.
			duration = inputFormat.getLong(MediaFormat.KEY_DURATION);
			Log.i(THIS_FILE, "Input width, height, duration = " + Integer.toString(width) + ", " + Integer.toString(height) + ", " + Long.toString(duration));
     	}
    	catch (IOException e)
    	{
    		throw rethrow(e);
    	}
    }
    
    /**
     * set up and start the decoder that renders into the SurfaceTexture
     * 
     * @param void
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startDecoder()
    {
        // create the surface to feed the decoder
    	surface = new Surface(surfaceTexture);
        
        // configure and start the media codec
    	decoder.configure(inputFormat, surface, null, 0); // null means don't perform DRM decryption
    	
    	// Scaling mode takes effect only after configure has attached a surface.
    	decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    	decoder.start();
    	
    	// get the input and output buffers
    	decoderInputBuffers = decoder.getInputBuffers();
        decoderOutputBuffers = decoder.getOutputBuffers();
        	
        // Any value of 0 or more means samples remain; the decode loop overwrites it.
        sampleSize = 1;
        
        // queue the codec-specific data to the decoder
        queueCodecSpecificData(inputFormat, decoder, decoderInputBuffers);
    }

	/**
	 * seek to the current seek time and decode until one frame has been
	 * rendered to the SurfaceTexture
	 * 
	 * @param void
	 * @return void
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void displayThumbnailInSurfaceTexture()
    {
		// Lands on the nearest key frame to the seek time, so the frame shown may differ from the
		// time requested.
		extractor.seekTo(currentSeekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
		// drop frames pending from the previous position and resubmit the codec-specific data
		decoder.flush();
		queueCodecSpecificData(inputFormat, decoder, decoderInputBuffers);

        while(true)
        {
	        // get the presentation time for the movie sample being read -- this needs to stay here
        	// since we can be seeking to random times between calls to this function
        	long sampleTime = extractor.getSampleTime();
        	
        	int decoderInputBufferIndex = -1;

        	try
        	{
	        	// get an input buffer from the decoder
	        	decoderInputBufferIndex = decoder.dequeueInputBuffer(-1); // for forever, use value '-1'            
	        }
        	catch(IllegalStateException e)
        	{
        		// leave the index negative and try again
        	}
        	// An IllegalStateException leaves the index at -1, and the loop retries; if the state
        	// persists, this spins forever.
        	if(decoderInputBufferIndex < 0)
        		continue;
        	
        	// get the byte buffer and fill it with the sample from the extractor
        	ByteBuffer buffer = decoderInputBuffers[decoderInputBufferIndex];
        	// At end of stream the size is negative, and the method returns without rendering.
        	sampleSize = extractor.readSampleData(buffer, 0);
    		
    		int decoderInputBufFlags = extractor.getSampleFlags();
        	boolean syncFlag = false;
        	
        	// fill the input buffer with information about the video content
        	// and flags necessary for retrieving the content
            if (sampleSize >= 0)
            {	            			
        		// Bit 1 of the sample flags marks a sync sample, which is the same value as the
        		// codec's sync-frame flag.
        		if(1 == (decoderInputBufFlags & 1))
        			syncFlag = true;
        		 
            	// queue the video data to the decoder
        		decoder.queueInputBuffer(
        			decoderInputBufferIndex,
        			0,									// buffer offset
        			sampleSize,							// number of bytes being queued to the codec
        			sampleTime,							// when to decode the frame
        			syncFlag ? 1 : 0); 		 			// use 1 if a key frame, 0 otherwise
        		
        		// create info for the decoder's output buffer that will be filled in
        		// and pass it into the method
        		MediaCodec.BufferInfo decodedBufferInfo = new MediaCodec.BufferInfo();

        		// Waits up to 10 ms; with no frame, the loop reads the next sample instead.
        		int decoderOutputBufIndex = decoder.dequeueOutputBuffer(decodedBufferInfo, 10000);
                
                // if there was, in fact, a frame queued to the decoder and it didn't time out,
        		// use it in the next stage of the pipeline -- otherwise, fall through
                if(decoderOutputBufIndex < 0)
                {	
                	// check for INFO events from the decoder
                	if(decoderOutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	                {
	                	// Kept in the field, though frames are released by index and these buffers
	                	// are never read.
	                	decoderOutputBuffers = decoder.getOutputBuffers();
	                }
	                else if (decoderOutputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
	                {
	                	// Subsequent data will conform to new format.
	                	currentDecoderFormat = decoder.getOutputFormat();
	                	Log.i(THIS_FILE, currentDecoderFormat.toString());
	                	
	                	queueCodecSpecificData(currentDecoderFormat, decoder, decoderInputBuffers);
	                }

	        		// advance the extractor, discarding the frame we just retrieved if there
	        		// was no output anyways
	        		extractor.advance();
            		// Every negative result, including a timeout, moves to the next sample.
            		continue;
                }

                // render the buffer to the surface texture
            	decoder.releaseOutputBuffer(decoderOutputBufIndex, true);
            }
            // Returns after rendering one frame or after running out of samples.
            return;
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
    			
    			// Blocks until an input buffer is free, so the index is never negative.
    			int inputBufIndex = decoder.dequeueInputBuffer(-1);
    			
    			int offset = codecInputBuffers[inputBufIndex].position();
    			codecInputBuffers[inputBufIndex].put(csd);
    			
    			// The size is csd's position after the copy, which is its full length when it
    			// started at 0; the config flag marks this as setup data.
    			decoder.queueInputBuffer(inputBufIndex, offset, csd.position(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
    		}
    			
    		++index;
    		
    	} while (format.containsKey(String.format("csd-%d", index)));
    }
     
	/**
	 * take care of MediaExtractors and MediaCodecs
	 * 
	 * @param void
	 * @return void
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cleanup()
	{
    	// clean up the decoder
		if(decoder != null)
		{
			// Flush and stop happen before release; the field is nulled so a second cleanup skips
			// this block.
			try
			{
				decoder.flush();
				decoder.stop();
			}
			catch(IllegalStateException e)
			{
				// the decoder was never configured or started
			}
			decoder.release();
			decoder = null;
		}
		
		// clean up the extractor
		if(extractor != null)
		{
			extractor.release();
			extractor = null;
		}
		
		// clean up the surface
		if(surface != null)
		{
			// Release the surface after the decoder that renders into it.
			surface.release();
			surface = null;
		}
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
