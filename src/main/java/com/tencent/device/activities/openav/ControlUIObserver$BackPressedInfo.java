/*
 * Data for event 7002: whether confirmation is needed, and a message.
 */
package com.tencent.device.activities.openav;

public class ControlUIObserver$BackPressedInfo {
    public boolean confirmRequired;
    public String message;
}
