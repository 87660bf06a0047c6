// Stand-in for the host app's web utility: filterUrl gives the address without the named query
// parameters (the host logs addresses this way, leaving out secrets).
package com.tencent.biz.common.util;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class Util {
    public static String filterUrl(String url, String[] params) {
        if (url == null || params == null || params.length == 0) {
            return url;
        }
        List<String> drop = Arrays.asList(params);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!drop.contains(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }
}
