// Stand-in for the host app's protobuf-micro uint64 field (protobuf-java encoding): an int64 field
// written and read as uint64.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBUInt64Field extends PBInt64Field {
    @Override
    void write(CodedOutputStream out, int number) throws IOException {
        out.writeUInt64(number, get());
    }

    @Override
    void read(CodedInputStream in) throws IOException {
        set(in.readUInt64());
    }
}
