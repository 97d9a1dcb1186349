/*
 * The game's app id, app key and orientation, passed to init under "gameParams".
 */
package com.talvinix.vvsdk.open;

public class GameParamInfo {
    private String appId, appKey;
    private VVOrientation orientation;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public VVOrientation getOrientation() { return orientation; }
    public void setOrientation(VVOrientation orientation) { this.orientation = orientation; }
}
