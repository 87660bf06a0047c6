// Stand-in for the host app's StringUtil: plain string checks, joining and splitting.
package com.tencent.mobileqq.utils;

import java.util.ArrayList;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // Joins the items' toString() with the separator; null for a null collection.
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    // Splits on every separator, keeping empty fields: "a,,b" gives {"a", "", "b"}; "" gives {}.
    public static String[] split(String s, char separator) {
        if (s == null || s.length() == 0) {
            return new String[0];
        }
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    // The characters of s from start up to end (or its end), as the host cuts a name for display.
    public static String cutString(String s, int start, int end) {
        if (s == null) {
            return null;
        }
        return s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
    }
}
