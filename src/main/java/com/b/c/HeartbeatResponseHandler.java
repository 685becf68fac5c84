/*
 * Applies the server's reply to a heartbeat POST to the shared client state. On success it parses
 * the reply and may set the client id, switch log sending on or off, change the heartbeat interval
 * and change the gateway URL. On failure it only logs. The interval and URL are written into the
 * client's heartbeatConfig, so they take effect the next time other code reads that config.
 */
package com.b.c;

import java.util.Map;
import java.util.concurrent.Callable;

final class HeartbeatResponseHandler
  implements Callable
{
  HeartbeatResponseHandler(HeartbeatClient client, Boolean isSuccess, String data)
  {
    this.client = client;
    this.isSuccess = isSuccess;
    this.data = data;
  }

  public final Object call() { if (this.isSuccess.booleanValue()) {
      this.client.logger.log("onHeartbeatResponse: isSuccess = " + this.isSuccess + " data = " + this.data);
      Map<String, Object> response = this.client.logger.parseResponse(this.data);


      // "sid" is read through its string form and parseDouble, so "42" and "42.0" both become 42.
      // The client id is taken only when that number equals the client's current session id and
      // "clid" is present.
      if ((response.containsKey("sid")) && ((int)Double.parseDouble(response.get("sid").toString()) == this.client.sessionId) && (response.containsKey("clid")))
      {

        this.client.logger.setClientId(response.get("clid").toString());
      }

      // A missing "slg" counts as false, so a reply without it turns log sending off if it was on.
      // When present, the value must be a Boolean for the cast.
      Boolean enableLogging = Boolean.valueOf(false);
      if (response.containsKey("slg"))
      {
        enableLogging = (Boolean)response.get("slg");
      }
      if (enableLogging.booleanValue() != this.client.logsEnabled)
      {
        this.client.logger.log("Turning " + (enableLogging.booleanValue() ? "on" : "off") + " sending of logs");
        this.client.logsEnabled = enableLogging;
      }




      // "hbi" must be an Integer number of seconds, which is stored in milliseconds: 30 becomes
      // 30000.
      if (response.containsKey("hbi")) {
        int newInterval = ((Integer)response.get("hbi")).intValue();
        this.client.logger.log("Received hbInterval from server " + newInterval);
        this.client.heartbeatConfig.intervalMs = (newInterval * 1000);
      }


      if (response.containsKey("gw")) {
        String newGatewayUrl = (String)response.get("gw");
        this.client.logger.log("Received gatewayUrl from server " + newGatewayUrl);
        this.client.heartbeatConfig.gatewayUrl = newGatewayUrl;
      }

    }
    else
    {
      this.client.logger.log("Received no response (or a bad response) to a POST request.");
    }
    return null;
  }

  final HeartbeatClient client;
  final Boolean isSuccess;
  final String data;
}
