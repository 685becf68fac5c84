package com.soldedex.Soldedex.api;

import android.content.Context;

/**
 * Implemented by params whose API call should be recorded with Mixpanel once it is made.
 */
public interface TrackableEvent {

    /**
     * Leverage mix panel to record api calls
     * for easy tracking.
     *
     * @param   context     context used for tracking
     */
    public abstract void track(Context context);
}
