// Stand-in for the host app's protobuf-micro string field (protobuf-java encoding, UTF-8).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class PBStringField extends PBField<String> {
    private String value = "";

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
        has = true;
    }

    int wireType() {
        return WireFormat.WIRETYPE_LENGTH_DELIMITED;
    }

    void write(CodedOutputStream out, int number) throws IOException {
        out.writeString(number, value);
    }

    void read(CodedInputStream in) throws IOException {
        set(in.readString());
    }

    void clear() {
        value = "";
        has = false;
    }
}
