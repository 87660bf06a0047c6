/*
 * Receives a result code and error text for a room-entry attempt.
 */
package com.tencent.device.activities.openav;

public interface AVManager$EnterRoomCallback {
    public void onComplete(int result, String errInfo);
}
