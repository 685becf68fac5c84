/*
 * On callback, it sends the String message as a log with the flag false. It does nothing else to
 * the client.
 */
package com.b.c;

import com.b.e.Callback;

final class StopCallback
  implements Callback
{
  StopCallback(HeartbeatClient client)
  {
    this.client = client;
  }


  public final void accept(Object message)
  {
    String msg = (String)message;
    HeartbeatClient.sendLog(this.client, msg, false);
  }

  final HeartbeatClient client;
}
