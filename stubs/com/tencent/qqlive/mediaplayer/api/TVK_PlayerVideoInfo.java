// Stand-in for the TVK media player SDK's play request: the play type and the settings a caller
// gives it, kept as given.
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVK_PlayerVideoInfo {
    private int playType;
    private final Map<String, String> configMap = new HashMap<String, String>();
    private Map<String, String> reportInfoMap = new HashMap<String, String>();

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }
}
