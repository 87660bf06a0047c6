// Stand-in for the host app's protobuf-micro uint32 field (protobuf-java encoding): an int32 field
// written and read as uint32.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PBUInt32Field extends PBInt32Field {
    @Override
    void write(CodedOutputStream out, int number) throws IOException {
        out.writeUInt32(number, get());
    }

    @Override
    void read(CodedInputStream in) throws IOException {
        set(in.readUInt32());
    }
}
