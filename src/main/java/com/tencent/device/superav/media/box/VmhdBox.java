/*
 * Box type for vmhd; parseContent reads no content and only logs when color-level logging is on.
 */
package com.tencent.device.superav.media.box;

import com.tencent.qphone.base.util.QLog;

public class VmhdBox extends AbstractBox {

    @Override
    public void parseContent() {
        if (QLog.isColorLevel()) {
            QLog.e("VmhdBox", 2, "parseContent box type:vmhd");
        }
    }
}
