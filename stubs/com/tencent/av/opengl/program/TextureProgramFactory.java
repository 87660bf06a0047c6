// Stand-in for the AV SDK's GL shader program cache. No GL programs exist here, so there is
// nothing to release.
package com.tencent.av.opengl.program;

public class TextureProgramFactory {
    public static void releasePrograms() {
    }
}
