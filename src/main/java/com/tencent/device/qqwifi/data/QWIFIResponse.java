/*
 * Decodes a raw reply buffer as UTF-8, drops everything before the first brace, parses the JSON
 * and keeps the code, the raw text and a typed result chosen by the action number. Each stage
 * catches its own failure, and the later stages are skipped when a stage's value stays null, so a
 * bad reply leaves the fields at their defaults.
 */
package com.tencent.device.qqwifi.data;

import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回包信息
 */
public class QWIFIResponse {
    public int code;
    public String message;
    /**
     * Runtime type depends on action, so the caller casts it according to the action it passed; it
     * stays null for action 4 and for unlisted actions.
     */
    public Object response;
    public String rawJson;
    /**
     * Set only for action 4.
     */
    public int unbind;
    /**
     * 加载信息
     */
    public void parse(byte[] data, int off, int dataLength, int action, String userName)
    {
        String prefix = null;
        String jData = null;
        JSONObject json = null;
        try {
            prefix = new String(data, off, dataLength, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (prefix != null)
            try {
                // indexOf returns -1 when there is no brace, so substring throws and jData stays
                // null.
                jData = prefix.substring(prefix.indexOf('{'), prefix.length());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        if (jData != null) {
            try {
                json = new JSONObject(jData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json != null) {
            // rawJson is kept only when the text parses as a JSON object.
            rawJson = jData;
            // The body is logged only when the logger's color level is enabled.
            if (QLog.isColorLevel())
                QLog.d("WIFI", 2, "loadFromHttp return:  " + jData);
            JSONObject dataJson = null;
            try {
                // code is read before response, so a reply that has a code but no response object
                // still sets code and skips the typed result.
                code = json.getInt("code");
                dataJson = json.getJSONObject("response");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataJson != null) {

                // Action 0 gives QWIFIDeviceInfo; 1 and 3 give QWIFIOwninfo, with action passed on
                // so that 1 skips userType; 4 only sets unbind; 5 gives QWIFIAttachInfo; 19 gives
                // QWIFIFileList.
                if (action == 0){
                    QWIFIDeviceInfo deviceInfo = new QWIFIDeviceInfo();
                    deviceInfo.loadFromJson(dataJson);
                    response = deviceInfo;
                }else if (action == 1 || 3 == action) {
                    QWIFIOwninfo ownerInfo = new QWIFIOwninfo();
                    ownerInfo.loadFromJson(dataJson, action);
                    response = ownerInfo;
                }
                else if (action == 4)
                {
                    try {
                        unbind = dataJson.getInt("unbind");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if(action == 5)
                {
                    QWIFIAttachInfo attachInfo = new QWIFIAttachInfo();
                    attachInfo.loadFromJson(dataJson);
                    response = attachInfo;
                }
                else if (19 == action)
                {
                    QWIFIFileList flist = new QWIFIFileList();
                    flist.loadFromJson(dataJson);
                    response = flist;
                }
            }
        }
    }
}
