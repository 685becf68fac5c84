/*
 * Implemented by callers of ProgressMultipartEntity, which passes the running total after each
 * write.
 */
package com.soldedex.Soldedex.util;

/**
 * Told how many bytes have been written so far.
 */
public interface ProgressListener {
	void transferred(long bytes);
}
