// Stand-in for the host app's protobuf-micro ByteStringMicro: an immutable byte string that hands
// on to protobuf-java's ByteString.
package com.tencent.mobileqq.pb;

import com.google.protobuf.ByteString;

public final class ByteStringMicro {
    final ByteString bytes;

    ByteStringMicro(ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] data) {
        return new ByteStringMicro(ByteString.copyFrom(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        return new ByteStringMicro(ByteString.copyFromUtf8(text));
    }
}
