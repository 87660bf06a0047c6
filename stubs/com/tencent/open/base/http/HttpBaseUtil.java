// Stand-in for the host app's HTTP helper: a plain request through java.net.HttpURLConnection; the
// answer's body comes back as the Statistic's content.
package com.tencent.open.base.http;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBaseUtil {
    public static class Statistic {
        public String content;
        public int responseCode;
    }

    // The params go on the url as a query (each value as a string).
    public static Statistic request(String url, String method, Bundle params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                query.append(query.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        }
        String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            Statistic statistic = new Statistic();
            statistic.responseCode = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            statistic.content = out.toString("UTF-8");
            return statistic;
        } finally {
            connection.disconnect();
        }
    }
}
