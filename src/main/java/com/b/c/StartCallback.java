/*
 * On callback, it sends the String message as a log with the flag true, and only then calls start
 * on the client.
 */
package com.b.c;

import com.b.e.Callback;

final class StartCallback
  implements Callback
{
  StartCallback(HeartbeatClient client)
  {
    this.client = client;
  }


  public final void accept(Object message)
  {
    String msg = (String)message;
    HeartbeatClient.sendLog(this.client, msg, true);
    this.client.start();
  }

  final HeartbeatClient client;
}
