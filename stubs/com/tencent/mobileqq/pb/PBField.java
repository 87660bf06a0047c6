// Stand-in for the host app's protobuf-micro field base: a field knows whether it is set and how to
// write and read itself; the wire format is protobuf-java's (CodedOutputStream / CodedInputStream).
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class PBField<T> {
    boolean has;

    public boolean has() {
        return has;
    }

    abstract int wireType();

    abstract void write(CodedOutputStream out, int number) throws IOException;

    abstract void read(CodedInputStream in) throws IOException;

    abstract void clear();
}
