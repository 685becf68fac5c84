/*
 * Hands bound clients the VideoUploadService instance it was built with, for direct in-process
 * calls.
 */
package com.soldedex.Soldedex.service;

import android.os.Binder;

public final class UploadServiceBinder extends Binder {
    final VideoUploadService service;

    public UploadServiceBinder(VideoUploadService service) {
        this.service = service;
    }

    public final VideoUploadService getService() {
        return service;
    }
}
