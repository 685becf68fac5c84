/*
 * Runnable that calls a VideoEncodeTask's encodeVideo on whatever thread runs it, discarding the
 * returned path.
 */
package com.soldedex.Soldedex.service;

final class EncodingRunnable
	implements Runnable
{
	final VideoEncodingService service;
	final VideoEncodeTask task;

	EncodingRunnable(VideoEncodingService service, VideoEncodeTask task)
	{
		this.service = service;
		this.task = task;
	}

	public final void run()
	{
		task.encodeVideo();
	}
}
