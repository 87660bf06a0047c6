// Stand-in for the AV SDK's GL YUV texture that shows a member's video: it draws nothing here.
package com.tencent.av.opengl.texture;

public class YUVTexture {
}
