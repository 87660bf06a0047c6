/*
 * Box type for mdat; parseContent reads no content and only logs a debug line when color-level
 * logging is on.
 */
package com.tencent.device.superav.media.box;

import com.tencent.qphone.base.util.QLog;

public class MdatBox extends AbstractBox {

    @Override
    public void parseContent() {
        if (QLog.isColorLevel()) {
            QLog.e("MdatBox", 2, "parseContent box type:mdat");
        }
    }

}
