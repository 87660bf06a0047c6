/*
 * Reads the entry table of an stco box into chunkOffsets, which getChunkOffsets returns.
 */
package com.tencent.device.superav.media.box;

import com.tencent.device.superav.media.VideoUtil;
import com.tencent.qphone.base.util.QLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class StcoBox extends AbstractBox {

    private ArrayList<Long> chunkOffsets = new ArrayList<Long>();

    @Override
    public void parseContent() {
        if (QLog.isColorLevel())
            QLog.e("StcoBox", 2, "parseContent box type:stco");
        if (data == null || size < 16 || size != data.length) return;
        ByteBuffer buffer = ByteBuffer.allocate((int) size);
        buffer.put(data);
        // Skips the 8-byte box header and the 4-byte version and flags to reach the entry count.
        buffer.position(12);
        long sampleCount = VideoUtil.readUInt32(buffer);
        // Stops once fewer than 4 bytes remain, so an overstated count is cut short: size 24
        // yields at most two entries.
        for (int i = 0; i < sampleCount && buffer.remaining() >= 4; i++) {
            long sampleSize = VideoUtil.readUInt32(buffer);
            chunkOffsets.add(sampleSize);
        }
    }

    public ArrayList<Long> getChunkOffsets() {
        return chunkOffsets;
    }
}
