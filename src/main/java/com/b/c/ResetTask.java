/*
 * A Callable that calls HeartbeatClient.resetState for the given client and returns null.
 */
package com.b.c;

import java.util.concurrent.Callable;

final class ResetTask
  implements Callable
{
  ResetTask(HeartbeatClient client)
  {
    this.client = client;
  }

  public final Object call()
  {
    HeartbeatClient.resetState(this.client);
    return null;
  }

  final HeartbeatClient client;
}
