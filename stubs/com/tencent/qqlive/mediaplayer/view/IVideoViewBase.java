// Stand-in for the TVK media player SDK's video view contract: the view a player draws into. The
// stand-in view is a plain Android view that draws nothing.
package com.tencent.qqlive.mediaplayer.view;

public interface IVideoViewBase {
}
