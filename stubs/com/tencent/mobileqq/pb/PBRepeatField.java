// Stand-in for the host app's protobuf-micro repeated scalar field, here for integer values: each
// value is written as its own uint32 entry (protobuf-java encoding, not packed).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PBRepeatField<T> extends PBField<List<T>> {
    private final List<Integer> values = new ArrayList<Integer>();

    public void add(Integer value) {
        values.add(value);
        has = true;
    }

    public List<Integer> get() {
        return values;
    }

    int wireType() {
        return WireFormat.WIRETYPE_VARINT;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        for (Integer value : values) {
            out.writeUInt32(number, value.intValue());
        }
    }

    void read(CodedInputStream in) throws IOException {
        add(Integer.valueOf(in.readUInt32()));
    }

    void clear() {
        values.clear();
        has = false;
    }
}
