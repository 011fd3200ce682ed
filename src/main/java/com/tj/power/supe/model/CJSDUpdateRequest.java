/*
 * Body for the update check that CJSDMainRepository passes on; it has setters only, and every
 * field stays null until set.
 */
package com.tj.power.supe.model;

public class CJSDUpdateRequest {
    private String appSource;
    private String channelName;
    private String configKey;

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
