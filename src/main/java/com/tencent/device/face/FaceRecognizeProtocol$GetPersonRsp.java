/*
 * Declares an empty public class with no fields, methods or constructors written.
 */
package com.tencent.device.face;

public class FaceRecognizeProtocol$GetPersonRsp {
}
