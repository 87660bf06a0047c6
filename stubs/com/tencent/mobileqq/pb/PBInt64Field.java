// Stand-in for the host app's protobuf-micro int64 field (protobuf-java encoding).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public class PBInt64Field extends PBField<Long> {
    private long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
        has = true;
    }

    int wireType() {
        return WireFormat.WIRETYPE_VARINT;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        out.writeInt64(number, value);
    }

    void read(CodedInputStream in) throws IOException {
        set(in.readInt64());
    }

    void clear() {
        value = 0;
        has = false;
    }
}
