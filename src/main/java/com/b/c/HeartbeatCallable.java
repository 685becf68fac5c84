/*
 * A Callable whose only work is to call HeartbeatClient.sendHeartbeat for the client held by the
 * given task.
 */
package com.b.c;

import java.util.concurrent.Callable;

final class HeartbeatCallable
  implements Callable
{
  HeartbeatCallable(HeartbeatTask task)
  {
    this.task = task;
  }

  public final Object call() {
    HeartbeatClient.sendHeartbeat(this.task.client);
    return null;
  }

  final HeartbeatTask task;
}
