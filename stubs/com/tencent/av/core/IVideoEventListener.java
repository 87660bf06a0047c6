// Stand-in for the AV SDK's video event listener: the two-party engine stand-in (VcControllerImpl)
// reports a session's connect and close, and the first frame of the camera's video, through it.
package com.tencent.av.core;

public interface IVideoEventListener {
    void onSessionConnect(String uin);

    void onCloseVideo(String phoneId, int reasonType, long reason);

    void onFirstVideoFrame(String uin);
}
