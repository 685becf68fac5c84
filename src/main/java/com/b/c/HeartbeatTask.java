/*
 * Runs one heartbeat on an AsyncTask background thread, then uses the client's logger to schedule
 * a HeartbeatCallable and stores the returned future on the client.
 */
package com.b.c;

import android.os.AsyncTask;

final class HeartbeatTask
  extends AsyncTask
{
  private HeartbeatTask(HeartbeatClient client)
  {
    this.client = client;
  }

  HeartbeatTask(HeartbeatClient client, byte unused)
  {
    this(client);
  }

  protected final Object doInBackground(Object[] params)
  {
    HeartbeatClient.sendHeartbeat(this.client);
    // The delay is read from heartbeatConfig.intervalMs at this moment, so a later interval change
    // from the server does not alter this pending call.
    this.client.heartbeatFuture = this.client.logger.schedule(new HeartbeatCallable(this), this.client.heartbeatConfig.intervalMs, "sendHeartbeat");
    return null;
  }

  final HeartbeatClient client;
}
