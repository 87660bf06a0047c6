/*
 * Listener for a room's member list, generic room events, errors and quality level with side.
 */
package com.tencent.device.activities.openav;

public interface AVManager$RoomInfoListener {
    public void onRoomMembers(int members, String[] identifiers);
    public void onRoomEvent();
    public void onRoomError(int ret, String errInfo);
    public void onRoomQuality(int level, int side);
}
