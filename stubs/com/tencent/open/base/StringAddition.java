// Stand-in for the host app's StringAddition: cuts a text for display.
package com.tencent.open.base;

public class StringAddition {
    // At most maxLength characters (code points); a cut text ends with "..." when withEllipsis is
    // set. The last flag is not used here. A null text gives "".
    public static String truncate(String text, int maxLength, boolean withEllipsis, boolean unused) {
        if (text == null) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        String cut = text.substring(0, text.offsetByCodePoints(0, maxLength));
        return withEllipsis ? cut + "..." : cut;
    }

    // Cuts the text to at most maxLength characters, ending it with the given suffix (none when
    // null) when it was cut. The last argument is the host's charset name; characters are counted.
    public static String limitLength(String text, int maxLength, String suffix, String charset) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        String tail = suffix == null ? "" : suffix;
        int keep = Math.max(0, maxLength - tail.length());
        return text.substring(0, keep) + tail;
    }
}
