// Stand-in for the host image loader's HTTP downloader; the project only creates one.
package com.tencent.mobileqq.transfile;

import com.tencent.image.ProtocolDownloader;

public class HttpDownloader implements ProtocolDownloader {
}
