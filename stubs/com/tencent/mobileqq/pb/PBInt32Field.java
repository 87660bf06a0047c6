// Stand-in for the host app's protobuf-micro int32 field (protobuf-java encoding).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public class PBInt32Field extends PBField<Integer> {
    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
        has = true;
    }

    int wireType() {
        return WireFormat.WIRETYPE_VARINT;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        out.writeInt32(number, value);
    }

    void read(CodedInputStream in) throws IOException {
        set(in.readInt32());
    }

    void clear() {
        value = 0;
        has = false;
    }
}
