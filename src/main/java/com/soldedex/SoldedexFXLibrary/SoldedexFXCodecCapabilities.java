/*
 * Builds a text report of every media codec the platform lists, one line per codec.
 */
package com.soldedex.SoldedexFXLibrary;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Lists the device's media codecs as text, one "name: ..." entry per codec with its direction
 * and MIME types.
 */
final class SoldedexFXCodecCapabilities {

	/**
	 * Each line reads "name: ", the codec name, " encoder" or " decoder", " types:", and then each
	 * MIME type after a space. TargetApi only silences lint; MediaCodecList still needs API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static String getCapabilities() {
		StringBuilder capabilities = new StringBuilder();
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			capabilities.append("name: ").append(info.getName())
					.append(info.isEncoder() ? " encoder" : " decoder").append(" types:");
			for (String type : info.getSupportedTypes())
				capabilities.append(' ').append(type);
			capabilities.append('\n');
		}
		return capabilities.toString();
	}
}
