// Stand-in for the host app's protobuf-micro message base, encoding with protobuf-java. Each message
// lists its fields in fields(); a field's tag number is its 1-based position in that list. A message
// is also a field of its parent: set(other) copies other's values and marks it present.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {

    protected abstract PBField<?>[] fields();

    public void set(T other) {
        clear();
        try {
            mergeFrom(other.toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
        has = true;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        PBField<?>[] fields = fields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].has()) {
                    fields[i].write(out, i + 1);
                }
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads the fields found in data into this message; unknown tags are skipped. */
    @SuppressWarnings("unchecked")
    public final T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        PBField<?>[] fields = fields();
        try {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) {
                    break;
                }
                int number = WireFormat.getTagFieldNumber(tag);
                if (number <= fields.length && WireFormat.getTagWireType(tag) == fields[number - 1].wireType()) {
                    fields[number - 1].read(in);
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new InvalidProtocolBufferMicroException(e);
        }
        return (T) this;
    }

    final int wireType() {
        return WireFormat.WIRETYPE_LENGTH_DELIMITED;
    }

    final void write(CodedOutputStream out, int number) throws IOException {
        out.writeByteArray(number, toByteArray());
    }

    final void read(CodedInputStream in) throws IOException {
        mergeFrom(in.readByteArray());
        has = true;
    }

    final void clear() {
        for (PBField<?> field : fields()) {
            field.clear();
        }
        has = false;
    }
}
