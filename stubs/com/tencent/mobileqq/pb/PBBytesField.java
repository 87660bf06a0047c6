// Stand-in for the host app's protobuf-micro bytes field (protobuf-java encoding).
package com.tencent.mobileqq.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class PBBytesField extends PBField<ByteStringMicro> {
    private ByteStringMicro value = new ByteStringMicro(ByteString.EMPTY);

    public ByteStringMicro get() {
        return value;
    }

    public void set(ByteStringMicro value) {
        this.value = value;
        has = true;
    }

    int wireType() {
        return WireFormat.WIRETYPE_LENGTH_DELIMITED;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        out.writeBytes(number, value.bytes);
    }

    void read(CodedInputStream in) throws IOException {
        set(new ByteStringMicro(in.readBytes()));
    }

    void clear() {
        value = new ByteStringMicro(ByteString.EMPTY);
        has = false;
    }
}
