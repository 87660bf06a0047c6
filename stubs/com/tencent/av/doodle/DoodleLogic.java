// Stand-in for the host AV doodle feature: no doodling happens here, so isDoodling stays false.
package com.tencent.av.doodle;

public class DoodleLogic {
    public static class DoodleInfo {
        public boolean isDoodling;
    }

    private static final DoodleLogic instance = new DoodleLogic();
    public final DoodleInfo doodleInfo = new DoodleInfo();

    public static DoodleLogic getInstance() {
        return instance;
    }
}
