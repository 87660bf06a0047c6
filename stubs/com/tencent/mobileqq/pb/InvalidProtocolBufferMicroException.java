// Stand-in for the host app's protobuf-micro parse error: thrown by MessageMicro.mergeFrom for
// unreadable data (a protobuf-java InvalidProtocolBufferException, so either can be caught).
package com.tencent.mobileqq.pb;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends InvalidProtocolBufferException {
    public InvalidProtocolBufferMicroException(IOException cause) {
        super(cause);
    }
}
