/*
 * Marks requests that send their own analytics events when given an Android Context.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

public abstract interface TrackableRequest
{
  public abstract void track(Context context);
}
