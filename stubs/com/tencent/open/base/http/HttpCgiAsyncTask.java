// Stand-in for the host app's CGI task: only its result callback, which callers implement.
package com.tencent.open.base.http;

import org.json.JSONObject;

public class HttpCgiAsyncTask {
    public interface Callback {
        void onResponse(JSONObject response);

        void onFailure(Exception exception);
    }
}
