package com.soldedex.SoldedexFXLibrary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

//
// SoldedexFXMovieWriter.java : a movie writer class
//

@SuppressWarnings("deprecation")
public class SoldedexFXMovieWriter
{
    /**
     * Log tag shared by every message from this class.
     */
    public final String THIS_FILE = "SoldedexFXMovieWriter"; // use the class to refer to the filename
    
	private MediaCodec encoder = null;
	
	private String inputPath; 		// the path to the input video
	private String outputPath; 		// the path to the output video
	private int width;
	private int height;
	
	/**
	 * Never opened in the code here, so it stays null.
	 */
	private FileOutputStream outFile = null;

	// the encoder's input and output buffers
    private ByteBuffer[] encoderInputBuffers;	
    /**
     * Holds the output buffer array from start(); encodeFrame reads encoded data through it.
     */
    private ByteBuffer[] encoderOutputBuffers;
	
    /**
     * Set by getYUVFromNativeWriter just before each encodeFrame call.
     */
    private ByteBuffer yuvBuffer; // YUV frame buffer to be encoded 
    private MediaCodec.BufferInfo yuvBufferInfo; // buffer info for the YUV frame to be encoded
    
    /**
     * constructor
     */
    public SoldedexFXMovieWriter()
    {    	
    	Log.i(THIS_FILE, "SoldedexFXMovieWriter CONSTRUCTED successfully!!!");
    }
    
    /**
     * prepare the video encoder
     * 
     * @param inPath
     * @param outPath
     * @param w
     * @param h
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupEncoder(String inPath, String outPath, int w, int h) throws FileNotFoundException
    {
    	// Both paths are only stored; encoding itself reads neither.
    	inputPath = inPath;
    	outputPath = outPath;
    	
    	// Width and height must be set before createAVCEncoder, which builds the format from them.
    	width = w;
    	height = h;
    	
    	// create an AVC/H.264 encoder
    	encoder = createAVCEncoder();
    	
    	// start the encoder
        encoder.start();

        // get the input and output buffers
        encoderInputBuffers = encoder.getInputBuffers();
        encoderOutputBuffers = encoder.getOutputBuffers();
        
        // One BufferInfo is reused for every output buffer dequeued.
        yuvBufferInfo = new MediaCodec.BufferInfo();
    }
    
    /**
     * prepare the video encoder when called from native code
     * 
     * @param w
     * @param h
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupEncoderFromNativeCode(int w, int h)
    {    	
    	// Same order as setupEncoder: size first, then create, start and fetch buffers.
    	width = w;
    	height = h;
    	
    	// create an AVC/H.264 encoder
    	encoder = createAVCEncoder();
    	
    	// start the encoder
        encoder.start();

        // get the input and output buffers
        encoderInputBuffers = encoder.getInputBuffers();
        encoderOutputBuffers = encoder.getOutputBuffers();
        
        yuvBufferInfo = new MediaCodec.BufferInfo();
        
        Log.i(THIS_FILE, "SoldedexFXMovieWriter SETUP successfully!!!");
    }
    
    /**
     * create and configure an AVC encoder
     * 
     * @param void
     * @return MediaCodec
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaCodec createAVCEncoder()
    {    	
    	// Find an encoding codec:
    	try 
    	{
            // Encoders are scanned in order; the first one that supports AVC is kept, since
            // the labelled break leaves both loops.
            findCodec:
            for (int ii = 0; ii < MediaCodecList.getCodecCount(); ii++) 
            {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(ii);

                if (codecInfo.isEncoder()) 
                {
                	String[] types = codecInfo.getSupportedTypes();

                    for (String type : types) 
                    {
                       	if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) 
                    	{
                          	// If no codec supports AVC, the encoder field keeps its previous value
                          	// and configure below uses it.
                          	encoder = MediaCodec.createByCodecName(codecInfo.getName());
                    		break findCodec;
                    	}
                    }
                }
            }
                       
        	// Create format for AVC/H.264 encoding
        	MediaFormat outputFormat = 
        		MediaFormat.createVideoFormat(
        			MediaFormat.MIMETYPE_VIDEO_AVC, 
        			width, 
        			height);
        	
        	// Set some properties.
        	outputFormat.setInteger(
        		MediaFormat.KEY_COLOR_FORMAT,
        		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);	// 21
        	
        	// 29.7 frames per second, 150000 bits per second, and one key frame per second of
        	// video.
        	outputFormat.setFloat(MediaFormat.KEY_FRAME_RATE, 29.7F);
        	outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 150000);
        	outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        	// Invoke configure with the format.
        	encoder.configure(
        		outputFormat, 
        		null, 
        		null, 
        		MediaCodec.CONFIGURE_FLAG_ENCODE);
		        
	        // The same encoder is also stored in the field by the loop above.
	        return encoder;
    	} 
    	catch(IOException iox)
		{
    		throw rethrow(iox);
		}	
    }
        
    /**
     * encode the current frame and hand the result to the native code
     * 
     * @param void
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void encodeFrame() throws IOException
    {
		// dequeue the index of the codec input buffer for the YUV frame
        //
        // params:
        // 1. # of microseconds to time out waiting for a buffer (or -1 to wait indefinitely)
		int encoderInputBufIndex = encoder.dequeueInputBuffer(-1);
		// Copy the caller's frame into the codec's own input buffer at this index.
		ByteBuffer encoderInputBuffer = encoderInputBuffers[encoderInputBufIndex];
		encoderInputBuffer.clear();
		encoderInputBuffer.put(yuvBuffer.duplicate());

		// send the frame to the codec for encoding
        // 1. the index of the input buffer
        // 2. the offset in the buffer
        // 3. the capacity of the buffer
        // 4. presentation time
        // 5. flags
        encoder.queueInputBuffer(encoderInputBufIndex, 0, yuvBuffer.capacity(), 0, 0);
        
        // collect whatever output the encoder has ready, without waiting
        int encoderOutputBufIndex = encoder.dequeueOutputBuffer(yuvBufferInfo, 0);
        while (encoderOutputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            if (encoderOutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                encoderOutputBuffers = encoder.getOutputBuffers();
            }
            else if (encoderOutputBufIndex >= 0)
            {
                // give the encoded buffer to the native code
                ByteBuffer encodedBuffer = encoderOutputBuffers[encoderOutputBufIndex];
                encodedBuffer.position(yuvBufferInfo.offset);
                encodedBuffer.limit(yuvBufferInfo.offset + yuvBufferInfo.size);
                int numEncodedBytes = yuvBufferInfo.size;

                SoldedexFXLib.sendEncodedByteBuffer(encodedBuffer.slice(), numEncodedBytes);

                // release the current output buffer for reuse
                encoder.releaseOutputBuffer(encoderOutputBufIndex, false);
            }
            encoderOutputBufIndex = encoder.dequeueOutputBuffer(yuvBufferInfo, 0);
        }
    }
    
    /**
     * stop and release the encoder
     * 
     * @param void
     * @return void
     */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cleanup()
    {
    	// clean up the encoder
		encoder.stop();
		// Release after stop; the field is nulled so no later call reuses a released codec.
		encoder.release();
		encoder = null;
    }
    
    /**
     * callback that gets notified when the native code has data ready for the Java code to process
     * 
     * @param ByteBuffer
     * @return int // a success/failure code
     */
    public int getYUVFromNativeWriter(ByteBuffer buf)
	{
		// set the YUV buffer to the one passed in
    	yuvBuffer = buf;
    	
    	// encode the frame
    	try
		{
			// An IOException is printed and the method still returns 0.
			encodeFrame();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	
    	// Always 0, whether or not encoding succeeded.
    	return 0;
	}
	
	/**
	 * rethrow a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
