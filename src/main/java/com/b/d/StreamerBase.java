/*
 * An abstract Streamer implementation that holds a private EventReporter field set to null.
 */
package com.b.d;

import com.b.EventReporter;
import com.b.Streamer;

public abstract class StreamerBase
  implements Streamer
{
  private EventReporter reporter = null;
}
