/*
 * Reports one media upload to Mixpanel without calling the server: getUrl returns null and track
 * sends nothing. Each of trackStarted, trackFinished and both trackFailed methods builds the same
 * ID, file size and network type properties through getTrackingJson. Each then sends one event,
 * and the failure methods add an error source first. A JSONException only prints its stack trace,
 * and that event is skipped.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTrackingRequest
  extends ApiRequest<String>
  implements TrackableRequest
{
  /**
   * Both values are fixed at construction and sent with every event.
   */
  private String id;
  private long size;
  
  public UploadTrackingRequest(String id, long size)
  {
    this.id = id;
    this.size = size;
  }
  
  private JSONObject getTrackingJson(Context context)
    throws JSONException
  {
    JSONObject properties = new JSONObject();
    properties.put("ID", this.id);
    properties.put("File Size", this.size);
    // The network type is read through the inherited helper on each call, so each event records
    // the network in use when it is sent.
    properties.put("Network Type", getNetworkType(context));
    return properties;
  }
  
  public final String getUrl()
  {
    return null;
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
  
  /**
   * Sends nothing; upload events come only from the started, finished and failed methods.
   */
  public final void track(Context context) {}
  
  public final void trackFailed(Context context)
  {
    try
    {
      JSONObject properties = getTrackingJson(context);
      properties.put("Error Source", "Upload Media");
      trackMixPanelAction(context, "Error", properties);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public final void trackFailed(Context context, Exception error)
  {
    try
    {
      JSONObject properties = getTrackingJson(context);
      properties.put("Error Source", "Upload Media");
      // Adds the exception's message to the failed event; a null error throws NullPointerException
      // here.
      properties.put("Error Message", error.getMessage());
      trackMixPanelAction(context, "Error", properties);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public final void trackFinished(Context context)
  {
    try
    {
      trackMixPanelAction(context, "Upload Finished", getTrackingJson(context));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public final void trackStarted(Context context)
  {
    try
    {
      trackMixPanelAction(context, "Upload Started", getTrackingJson(context));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
