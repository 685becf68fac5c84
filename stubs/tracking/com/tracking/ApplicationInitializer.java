// Stand-in for the video-analytics SDK (not served by any registry): it opens and ends sessions
// and sends nothing anywhere.
package com.tracking;

import java.util.HashMap;
import java.util.Map;

public final class ApplicationInitializer {
    private static final Map<Integer, ConvivaSessionInfo> sessions = new HashMap<Integer, ConvivaSessionInfo>();
    private static int lastId = -1;

    private ApplicationInitializer() {
    }

    public static synchronized int startSession(Object player, ConvivaSessionInfo info) {
        sessions.put(++lastId, info);
        return lastId;
    }

    public static synchronized void endSession(int sessionId) {
        sessions.remove(sessionId);
    }
}
