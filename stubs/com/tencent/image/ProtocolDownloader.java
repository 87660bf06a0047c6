// Stand-in for the host image loader's downloader type; the project only creates and hands one over.
package com.tencent.image;

public interface ProtocolDownloader {
}
