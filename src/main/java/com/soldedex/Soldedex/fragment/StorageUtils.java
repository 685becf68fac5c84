/*
 * Reads free space through StatFs on the external storage root, after first checking that the
 * storage is mounted.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage, where recordings go.
 */
final class StorageUtils {

	/**
	 * Free bytes, or -1 when the storage is not mounted.
	 */
	static long getAvailableSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return -1;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long cast keeps the product from overflowing int: 2,000,000 blocks of 4096 bytes is
		// 8,192,000,000.
		return stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}
}
