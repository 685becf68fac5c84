/*
 * Defers a logger submission: when run, it passes the stored data and callback to the client's
 * logger submit method and returns null.
 */
package com.b.c;

import com.b.e.Callback;

import java.util.concurrent.Callable;

final class DeferredCall
  implements Callable
{
  DeferredCall(HeartbeatClient client, Object data, Callback callback)
  {
    this.client = client;
    this.data = data;
    this.callback = callback;
  }

  public final Object call()
  {
    this.client.logger.submit(this.data, this.callback);
    return null;
  }

  final HeartbeatClient client;
  final Object data;
  final Callback callback;
}
