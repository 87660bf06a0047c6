// Stand-in for the host app's media JS plugin (namespace "media"). It answers the page through
// callJs(callback, args...):
// - getLocalImage({callback, imageID, outMaxWidth, outMaxHeight}): the picture file imageID as
//   {"retCode":0,"msg":"","imageID":..,"data":"data:image/jpeg;base64,.."} (scaled down to fit the
//   given size), or retCode -1 with msg when it cannot be read;
// - saveImage({callback, content | imageID}): a "data:" URL's picture, or the picture file imageID,
//   saved under AppConstants.IMAGE_SAVE_DIR and shown to the gallery, answered as
//   {"retCode":0,"msg":"","imageID":<saved path>} or retCode -1;
// - onActivityResult(intent, 1 camera | 2 album, resultCode): the pictures a page asked for with its
//   getPicture parameters (shared preference "getMediaParam": callback, outMaxWidth, outMaxHeight),
//   the camera's file (preference "camera_photo_path") or the album's "PhotoConst.PHOTO_PATHS", as
//   callback(code, [{"data":..,"imageID":<path>,"match":0}]) with code 0, or 1 and [] when the user
//   cancelled or no picture came back.
package com.tencent.mobileqq.jsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.webview.swift.JsBridgeListener;
import com.tencent.mobileqq.webview.swift.WebViewPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaApiPlugin extends WebViewPlugin {
    public MediaApiPlugin() {
        mPluginNameSpace = "media";
    }

    @Override
    protected boolean handleJsRequest(JsBridgeListener listener, String url, String pkgName, String method, String... args) {
        if (!"media".equals(pkgName) || args == null || args.length < 1) {
            return false;
        }
        if ("getLocalImage".equals(method)) {
            getLocalImage(args[0]);
            return true;
        }
        if ("saveImage".equals(method)) {
            saveImage(args[0]);
            return true;
        }
        return false;
    }

    private void getLocalImage(String param) {
        String callback = null;
        try {
            JSONObject json = new JSONObject(param);
            callback = json.optString("callback");
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            String path = json.optString("imageID");
            String data = toDataUrl(path, json.optInt("outMaxWidth", 0), json.optInt("outMaxHeight", 0));
            JSONObject ret = new JSONObject();
            if (data == null) {
                ret.put("retCode", -1);
                ret.put("msg", "cannot read " + path);
            } else {
                ret.put("retCode", 0);
                ret.put("msg", "");
                ret.put("imageID", path);
                ret.put("data", data);
            }
            callJs(callback, ret.toString());
        } catch (JSONException e) {
            answerFailure(callback, e.getMessage());
        }
    }

    private void saveImage(String param) {
        String callback = null;
        try {
            JSONObject json = new JSONObject(param);
            callback = json.optString("callback");
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            byte[] bytes;
            String content = json.optString("content");
            if (content.startsWith("data:") && content.indexOf(',') > 0) {
                bytes = Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT);
            } else {
                bytes = FileUtils.readFile(json.optString("imageID"));
            }
            if (bytes == null || bytes.length == 0) {
                answerFailure(callback, "no picture");
                return;
            }
            File dir = new File(AppConstants.IMAGE_SAVE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            ImageUtil.notifyGallery(context(), file.getAbsolutePath());
            JSONObject ret = new JSONObject();
            ret.put("retCode", 0);
            ret.put("msg", "");
            ret.put("imageID", file.getAbsolutePath());
            callJs(callback, ret.toString());
        } catch (JSONException e) {
            answerFailure(callback, e.getMessage());
        } catch (IOException e) {
            answerFailure(callback, e.getMessage());
        }
    }

    private void answerFailure(String callback, String msg) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("retCode", -1);
            ret.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            return;
        }
        callJs(callback, ret.toString());
    }

    @Override
    public void onActivityResult(Intent intent, byte type, int resultCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        String callback;
        int maxWidth;
        int maxHeight;
        try {
            JSONObject param = new JSONObject(prefs.getString("getMediaParam", "{}"));
            callback = param.optString("callback");
            maxWidth = param.optInt("outMaxWidth", 0);
            maxHeight = param.optInt("outMaxHeight", 0);
        } catch (JSONException e) {
            return;
        }
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        List<String> paths = new ArrayList<String>();
        if (resultCode == Activity.RESULT_OK) {
            if (type == 1) {
                String path = prefs.getString("camera_photo_path", null);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            } else if (type == 2 && intent != null) {
                List<String> picked = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
                if (picked != null) {
                    paths.addAll(picked);
                }
            }
        }
        JSONArray list = new JSONArray();
        try {
            for (String path : paths) {
                JSONObject item = new JSONObject();
                String data = toDataUrl(path, maxWidth, maxHeight);
                item.put("data", data == null ? "" : data);
                item.put("imageID", path);
                item.put("match", 0);
                list.put(item);
            }
        } catch (JSONException e) {
            return;
        }
        callJs(callback, list.length() > 0 ? "0" : "1", list.toString());
    }

    private static Context context() {
        return BaseApplicationImpl.getContext();
    }

    // The picture as a JPEG data URL, scaled down (by powers of two) to fit the size when one is
    // given; null when it cannot be decoded.
    private static String toDataUrl(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
