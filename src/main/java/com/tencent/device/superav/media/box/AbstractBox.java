/*
 * Base for parsed media boxes. Each box holds its type, size, offsets and raw bytes, and keeps its
 * parsed children in a map from type to list, filled through createBox.
 */
package com.tencent.device.superav.media.box;

import com.tencent.device.superav.media.BoxMap;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractBox {
    public String type;
    public long size;
    public long offset;
    public long endOffset;
    public byte[] data;

    public abstract void parseContent();

    protected HashMap<String, List<AbstractBox>> children = new HashMap<>();

    /**
     * Unknown types fall back to DefaultBox. Any instantiation failure returns null, which ends
     * the caller's child loop.
     */
    protected AbstractBox createBox(String boxType) {
        AbstractBox abstractBox = null;
        try {
            Class boxClass = BoxMap.boxClasses.get(boxType);
            if (boxClass == null) boxClass = DefaultBox.class;

            abstractBox = (AbstractBox) boxClass.newInstance();
            abstractBox.type = boxType;
        } catch (Exception e) {
            // a box that cannot be created is returned as null
        }
        return abstractBox;
    }

    public HashMap<String, List<AbstractBox>> getChildren() {
        return children;
    }
}
