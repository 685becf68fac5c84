/*
 * Collects event maps in a list until drainEvents hands them over. Each added map is tagged with
 * its type, a state number and a sequence number taken from one counter that is never reset.
 */
package com.b.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EventBuffer
{
  private List<Map<String, Object>> events = null;
  private int sequence = 0;


  public EventBuffer()
  {
    this.events = new ArrayList<Map<String, Object>>();
  }

  /**
   * Swaps in a new empty list and returns the old one, so later addEvent calls go to the new list
   * and the caller owns what it receives.
   */
  public List<Map<String, Object>> drainEvents()
  {
    List<Map<String, Object>> drainingEvents = this.events;
    this.events = new ArrayList<Map<String, Object>>();
    return drainingEvents;
  }

  /**
   * Writes "t", "st" and "seq" into the caller's own map, not a copy. Sequence numbers keep
   * counting across drains: after three adds and a drain, the next event gets seq 3.
   */
  public void addEvent(String type, Map<String, Object> heartbeatEventData, int state) { heartbeatEventData.put("t", type);
    heartbeatEventData.put("st", Integer.valueOf(state));
    heartbeatEventData.put("seq", Integer.valueOf(this.sequence++));
    this.events.add(heartbeatEventData); }

}
