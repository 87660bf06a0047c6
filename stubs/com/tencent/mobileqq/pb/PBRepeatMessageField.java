// Stand-in for the host app's protobuf-micro repeated message field: each element is written as one
// length-delimited occurrence of the field (protobuf-java encoding).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    private final Supplier<T> factory;
    private final List<T> values = new ArrayList<>();

    public PBRepeatMessageField(Supplier<T> factory) {
        this.factory = factory;
    }

    public void set(List<T> list) {
        values.clear();
        values.addAll(list);
    }

    @Override
    public boolean has() {
        return !values.isEmpty();
    }

    int wireType() {
        return WireFormat.WIRETYPE_LENGTH_DELIMITED;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        for (T value : values) {
            out.writeByteArray(number, value.toByteArray());
        }
    }

    void read(CodedInputStream in) throws IOException {
        T value = factory.get();
        value.mergeFrom(in.readByteArray());
        values.add(value);
    }

    void clear() {
        values.clear();
    }
}
