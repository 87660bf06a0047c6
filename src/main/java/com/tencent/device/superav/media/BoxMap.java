package com.tencent.device.superav.media;

import com.tencent.device.superav.media.box.FtypBox;
import com.tencent.device.superav.media.box.MdatBox;
import com.tencent.device.superav.media.box.MdiaBox;
import com.tencent.device.superav.media.box.MinfBox;
import com.tencent.device.superav.media.box.MoovBox;
import com.tencent.device.superav.media.box.StblBox;
import com.tencent.device.superav.media.box.StcoBox;
import com.tencent.device.superav.media.box.TrakBox;
import com.tencent.device.superav.media.box.VmhdBox;

import java.util.HashMap;
import java.util.Map;

/**
 * MP4 box type to the AbstractBox subclass that parses it; AbstractBox.createBox makes a DefaultBox
 * for any type not listed.
 */
public class BoxMap
{
    public static Map<String, Class> boxClasses = new HashMap<String, Class>();

    static
    {
        boxClasses.put("ftyp", FtypBox.class);
        boxClasses.put("moov", MoovBox.class);
        boxClasses.put("trak", TrakBox.class);
        boxClasses.put("mdia", MdiaBox.class);
        boxClasses.put("minf", MinfBox.class);
        boxClasses.put("stbl", StblBox.class);
        boxClasses.put("stco", StcoBox.class);
        boxClasses.put("mdat", MdatBox.class);
        boxClasses.put("vmhd", VmhdBox.class);
    }
}
