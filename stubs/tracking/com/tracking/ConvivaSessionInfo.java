// Stand-in for the video-analytics SDK's session description (the SDK is not served by any registry):
// it only carries what the players fill in.
package com.tracking;

import java.util.HashMap;

public class ConvivaSessionInfo {
    public final String assetName;
    public final HashMap<String, String> tags;
    public String streamType;
    public String streamUrl;
    public String platform;
    public String userName;
    public boolean isLive;

    public ConvivaSessionInfo(String assetName, HashMap<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
