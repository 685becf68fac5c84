/*
 * Turns byte counts reported by the multipart upload into a whole percentage for the owning
 * VideoUploadTask's progress notification.
 */
package com.soldedex.Soldedex.service;

import com.soldedex.Soldedex.util.ProgressListener;

final class UploadProgressListener implements ProgressListener {
    final VideoUploadTask uploadTask;

    UploadProgressListener(VideoUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public final void transferred(long bytesTransferred) {

        // Float division keeps the fraction before scaling; for example, 512 of 2048 bytes gives
        // 0.25, times 100 is 25.
        uploadTask.publishUploadProgress((long) (bytesTransferred / (float) uploadTask.totalSize * 100));
    }
}
