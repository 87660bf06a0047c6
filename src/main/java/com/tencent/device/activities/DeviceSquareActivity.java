/*
 * Web container page that shows the URL from getUrl() and configures itself from that URL's query
 * parameters. onCreate optionally shows a nickname and bitmap in the title bar, then reads the
 * parameters with their keys lowercased. showmenubar adds a menu button, needdownloadx5 broadcasts
 * a download request to WebProcessReceiver, and title replaces the page title.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.mobileqq.webprocess.WebProcessReceiver;
import com.tencent.util.URLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.MenuBarClickListener;

/**
 * 设备广场页面，在Web容器中展示传入的URL
 */
public class DeviceSquareActivity extends CommonWebViewActivity {
    public static String TAG = "smartdevice::ui.square_activity";

    private String url;

    /**
     * 供外部调用的加载url接口
     *
     * @param activity
     * @param url
     */
    public static void loadUrl(DeviceSquareActivity activity, String url) {
        // Forwards to the one-argument loadUrl of the given instance.
        activity.loadUrl(url);
    }

    /**
     * 解析url中的参数，参数名统一转为小写
     *
     * @param url
     * @return
     */
    private Map parseParams(String url) {

        // Keys are lowercased, so a query of ?ShowMenuBar=1&TITLE=Hi yields showmenubar and title.
        // Values are kept unchanged, and when two keys differ only in case, the one iterated last
        // wins.
        Map params = URLUtil.parseUrlParams(url);
        Map tempMap = new HashMap();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();

            tempMap.put(((String) e.getKey()).toLowerCase(), e.getValue());
        }

        return tempMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        // The title bar's left side shows the user's nickname and head, only when a nickname is
        // passed.
        if (nickname != null) {
            leftView.setText(nickname);
            leftView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), (Bitmap) intent.getParcelableExtra("bitmap")), null, null, null);
        }
        this.url = getUrl();

        Map params = parseParams(this.url);

        // Only presence matters: showmenubar=0 still adds the button.
        if (params.get("showmenubar") != null) {
            addMenuBarButton();
        }

        /**
         * 通知Web进程下载X5内核
         */
        if (params.get("needdownloadx5") != null) {
            Context context = BaseApplicationImpl.getContext();
            Intent intentService = new Intent(context, WebProcessReceiver.class);
            intentService.setAction("com.tencent.tim.action_download_tbs");
            // The broadcast reaches only receivers holding the given permission.
            context.sendBroadcast(intentService,"com.tencent.tim.msg.permission.pushnotify");
        }

        String title = (String) params.get("title");
        if (title != null) {
            updateTitleView(title);
        }
        setLoadingVisible(false);
    }

    /**
     * 为SquareActivity增加右上角的菜单按钮
     */
    private void addMenuBarButton() {
        ImageView menubar = (ImageView) findViewById(2131297843);
        // Nothing happens when the layout has no view with this id.
        if (menubar != null) {
            menubar.setImageResource(2130838471);
            menubar.setVisibility(View.VISIBLE);
            menubar.setClickable(true);
            menubar.setOnClickListener(new MenuBarClickListener(this));
        }
    }
}
