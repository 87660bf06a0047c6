/*
 * Fallback box type whose parseContent reads no content and only logs a debug line when
 * color-level logging is on.
 */
package com.tencent.device.superav.media.box;

import com.tencent.qphone.base.util.QLog;

public class DefaultBox extends AbstractBox {

    @Override
    public void parseContent() {
        if (QLog.isColorLevel()) {
            QLog.e("DefaultBox", 2, "parseContent box type:default");
        }
    }

}
