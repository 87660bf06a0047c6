/*
 * Declares an empty public class in this package with no members.
 */
package com.tencent.device.ota;

public class UpgradeProcessDefine$Status {
}
