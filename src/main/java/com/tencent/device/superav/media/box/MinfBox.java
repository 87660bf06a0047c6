/*
 * Parses the children of a minf box: skips its 8-byte header, walks the payload one child at a
 * time, creates each child by type, files it in children and recurses through the child's
 * parseContent.
 */
package com.tencent.device.superav.media.box;

import com.tencent.device.superav.media.VideoUtil;
import com.tencent.qphone.base.util.QLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MinfBox extends AbstractBox {

    @Override
    public void parseContent() {
        if (QLog.isColorLevel())
            QLog.e("MinfBox", 2, "parseContent box type:minf");
        parseBoxes();
    }

    /**
     * Returns early unless 8 <= size <= data.length, which also keeps the int casts and the copy
     * in range. Example: size 100 leaves 92 payload bytes, and children of 40 and 52 bytes end the
     * walk at offset 92. The first rejected child ends the walk.
     */
    public void parseBoxes() {
        if (data == null || size < 8 || size > data.length) return;
        int boxEnd = (int) size - 8;
        ByteBuffer buffer = ByteBuffer.allocate((int) size);
        buffer.put(data, 8, boxEnd);
        buffer.position(0);
        int offset = 0;
        while (offset < boxEnd) {
            buffer.position(offset);
            AbstractBox child = parseBox(buffer, offset);
            if (child != null) {
                child.parseContent();
                offset += child.size;
            } else {
                break;
            }
        }
    }

    /**
     * Rejects sizes under 8 or beyond the buffer limit. Otherwise it copies the whole child,
     * header included, and records offsets relative to the payload; the 8-byte minimum guarantees
     * the caller's loop advances.
     */
    public AbstractBox parseBox(ByteBuffer buffer, int offset) {
        long boxSize = VideoUtil.readUInt32(buffer);
        String boxType = VideoUtil.readFourCC(buffer);
        if (boxSize < 8 || boxSize > buffer.limit() - offset) return null;
        AbstractBox abstractBox = createBox(boxType);
        if (abstractBox == null) return null;

        List<AbstractBox> childBoxes = children.get(boxType);
        if (childBoxes == null) childBoxes = new ArrayList<>();
        childBoxes.add(abstractBox);
        children.put(boxType, childBoxes);
        abstractBox.size = boxSize;
        abstractBox.offset = offset;
        abstractBox.endOffset = abstractBox.offset + boxSize;
        byte[] dataTmp = new byte[(int) boxSize];
        buffer.position(offset);
        buffer.get(dataTmp);
        abstractBox.data = dataTmp;
        return abstractBox;
    }
}
