/*
 * Wraps the stream handed to writeTo in a counting filter, so the normal multipart serialization
 * runs unchanged while each write reports the total so far.
 */
package com.soldedex.Soldedex.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A MultipartEntity that reports the running count of bytes written to its listener.
 */
public class ProgressMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public ProgressMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			// A fresh counter on each writeTo call, so a repeated write starts again from zero.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Forwarding the whole chunk to out keeps FilterOutputStream from splitting it
				// into single-byte writes, so the listener hears once per chunk.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
