/*
 * Adapts a two-argument callback to HeartbeatClient.handleResponse. The first argument must be a
 * Boolean and the second a String, or the casts throw ClassCastException.
 */
package com.b.c;

import com.b.e.BiCallback;

final class LogToggleCallback
  implements BiCallback
{
  LogToggleCallback(HeartbeatClient client)
  {
    this.client = client;
  }

  public final void accept(Object isSuccess, Object data)
  {
    Boolean isSuccess1 = (Boolean)isSuccess;
    String data1 = (String)data;
    HeartbeatClient.handleResponse(this.client, isSuccess1, data1);
  }

  final HeartbeatClient client;
}
