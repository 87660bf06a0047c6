/*
 * Empty class in the media package with no fields or methods.
 */
package com.tencent.device.superav.media;

public class VideoMetaInfo {
}
