// Stand-in for the host app's HTTP utility: plain HTTP requests through Apache HttpClient (the
// served httpclient library). The host's URL-shortening service is not part of the stand-ins, so
// shortenUrls hands every address back unchanged.
package com.tencent.biz.common.util;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class HttpUtil {
    // The response of a GET or POST to the address, with the headers given (params are not sent).
    public static HttpResponse openUrl(Context context, String url, String host, String method, Bundle params,
            Bundle headers) throws IOException {
        HttpRequestBase request = "POST".equalsIgnoreCase(method) ? new HttpPost(url) : new HttpGet(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                Object value = headers.get(key);
                if (value != null) {
                    request.addHeader(key, value.toString());
                }
            }
        }
        CloseableHttpClient client = HttpClients.createDefault();
        return client.execute(request);
    }

    public static ByteArrayOutputStream readResponse(HttpResponse response) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            out.write(EntityUtils.toByteArray(entity));
        }
        return out;
    }

    // The body of a successful (200) answer, or null.
    public static byte[] requestBytes(Context context, String url, String method, Bundle params, Bundle headers)
            throws IOException {
        HttpResponse response = openUrl(context, url, null, method, params, headers);
        if (response.getStatusLine().getStatusCode() != 200) {
            return null;
        }
        return readResponse(response).toByteArray();
    }

    public static HashMap shortenUrls(HashMap urls) {
        return urls;
    }
}
