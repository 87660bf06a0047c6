// Stand-in for the host app's URLUtil: the query parameters of a URL as a map (the part after "?"
// up to any "#", split at "&" and "="; values URL-decoded).
package com.tencent.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLUtil {
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as written
            }
            params.put(key, value);
        }
        return params;
    }
}
