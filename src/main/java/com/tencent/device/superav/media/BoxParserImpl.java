package com.tencent.device.superav.media;

import android.util.Pair;

import com.tencent.device.superav.media.box.AbstractBox;
import com.tencent.device.superav.media.box.DefaultBox;
import com.tencent.device.superav.media.box.StcoBox;
import com.tencent.qphone.base.util.QLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the top-level boxes of a remote MP4 one probe at a time. The manager downloads the first
 * bytes of each box and says where they came from (setRangeStart/End); the parser reads the header,
 * fetches the rest of a box it needs whole (all but mdat, whose payload is fetched by range later),
 * and keeps the boxes by type.
 */
public class BoxParserImpl
{
    private final String url;
    private final int contentLength;
    private int rangeStart;
    private int rangeEnd;
    private final HashMap<String, List<AbstractBox>> boxes = new HashMap<String, List<AbstractBox>>();

    public BoxParserImpl(String url, int contentLength)
    {
        this.url = url;
        this.contentLength = contentLength;
    }

    public void setRangeStart(int rangeStart)
    {
        this.rangeStart = rangeStart;
    }

    public void setRangeEnd(int rangeEnd)
    {
        this.rangeEnd = rangeEnd;
    }

    /**
     * The box starting at rangeStart, whose first bytes are in buffer; null when the header is
     * broken or the rest of the box cannot be fetched.
     */
    public AbstractBox parseBox(ByteBuffer buffer)
    {
        if (buffer == null || buffer.limit() < 8)
        {
            return null;
        }
        buffer.position(0);
        long size = VideoUtil.readUInt32(buffer);
        String type = VideoUtil.readFourCC(buffer);
        int headerSize = 8;
        if (size == 1)
        {
            // 64-bit size after the type
            if (buffer.limit() < 16)
            {
                return null;
            }
            size = buffer.getLong();
            headerSize = 16;
        }
        else if (size == 0)
        {
            // the box runs to the end of the file
            size = contentLength - rangeStart;
        }
        if (size < headerSize || rangeStart + size > contentLength)
        {
            return null;
        }

        AbstractBox box = newBox(type);
        box.type = type;
        box.size = size;
        box.offset = rangeStart;
        box.endOffset = rangeStart + size;
        if (!"mdat".equals(type))
        {
            byte[] data = new byte[(int) size];
            if (size <= buffer.limit())
            {
                buffer.position(0);
                buffer.get(data);
            }
            else
            {
                ByteBuffer whole = RangeDownloadUtil.downloadToBuffer(url, rangeStart, (int) (rangeStart + size - 1));
                if (whole == null || whole.limit() < size)
                {
                    return null;
                }
                whole.get(data);
            }
            box.data = data;
        }

        List<AbstractBox> list = boxes.get(type);
        if (list == null)
        {
            list = new ArrayList<AbstractBox>();
            boxes.put(type, list);
        }
        list.add(box);
        if (QLog.isColorLevel())
        {
            QLog.d("BoxParserImpl", 2, "box " + type + " at " + rangeStart + " size " + size + " (probe to " + rangeEnd + ")");
        }
        return box;
    }

    private AbstractBox newBox(String type)
    {
        Class boxClass = BoxMap.boxClasses.get(type);
        if (boxClass != null)
        {
            try
            {
                return (AbstractBox) boxClass.newInstance();
            }
            catch (Exception e)
            {
                // an unmapped box below
            }
        }
        return new DefaultBox();
    }

    public List<AbstractBox> getBoxes(String type)
    {
        return boxes.get(type);
    }

    /**
     * Widens the byte range start to end to whole chunks: the start moves back to the chunk it
     * falls in and the end forward to the next chunk's start, by the chunk offsets (stco) of every
     * track. Null when no chunk table was read.
     */
    public Pair<Long, Long> adjustRange(long start, long end)
    {
        ArrayList<Long> offsets = new ArrayList<Long>();
        List<AbstractBox> moovs = boxes.get("moov");
        if (moovs != null)
        {
            for (AbstractBox moov : moovs)
            {
                collectChunkOffsets(moov, offsets);
            }
        }
        if (offsets.isEmpty())
        {
            return null;
        }
        Collections.sort(offsets);
        long newStart = start;
        long newEnd = end;
        for (Long offset : offsets)
        {
            if (offset <= start)
            {
                newStart = offset;
            }
        }
        for (Long offset : offsets)
        {
            if (offset >= end)
            {
                newEnd = offset;
                break;
            }
        }
        return Pair.create(newStart, newEnd);
    }

    private static void collectChunkOffsets(AbstractBox box, List<Long> offsets)
    {
        if (box instanceof StcoBox)
        {
            offsets.addAll(((StcoBox) box).getChunkOffsets());
        }
        for (List<AbstractBox> children : box.getChildren().values())
        {
            for (AbstractBox child : children)
            {
                collectChunkOffsets(child, offsets);
            }
        }
    }
}
