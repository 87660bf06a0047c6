/*
 * Gives a light app page control over its host's title bar, title, full-screen and loading states,
 * back navigation, a refresh flag and a bottom action sheet. Most calls parse the page's JSON and
 * post a task, built with this plugin, to handler rather than acting inline. The static getters
 * and accessBuildActionSheet expose the sheet state and builder to those tasks and listeners.
 * activity3 is the host as an AppViewBaseActivity, set in initDevicePlugin only when the host is
 * one. The built sheet, its onclick name, item count and source JSON are kept so an identical
 * request re-shows the sheet instead of rebuilding it.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.activities.LightAppMoreActivity;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionSheetClickListener;
import unnamed.ActionSheetDismissListener;
import unnamed.ActionSheetItemListener;
import unnamed.ActionSheetTask;
import unnamed.FullScreenCallback;
import unnamed.GoBackTask;
import unnamed.MenuBarTask;
import unnamed.TitlebarUpdateTask;
import unnamed.TitleUpdateTask;

public class UIWebViewPlugin extends DeviceWebViewPlugin
{
    private ActionSheet actionSheet;

    /**
     * onclick name from the last built sheet; "" when that JSON had none.
     */
    private String onClickCallback;

    /**
     * Source JSON of the last built sheet; an equal string re-shows the stored sheet.
     */
    private String lastJson;

    /**
     * Items in the last sheet, title and cancel excluded; 0 when items was missing or empty.
     */
    private int itemCount;

    /**
     * Null unless the host is an AppViewBaseActivity; setTitlebar and hideNavigation return early
     * then.
     */
    private AppViewBaseActivity activity3;

    // Give the posted tasks and the sheet's listeners access to the sheet and its page callback.
    public static ActionSheet getActionSheet(UIWebViewPlugin plugin)
    {
        return plugin.actionSheet;
    }

    public static String getOnClickCallback(UIWebViewPlugin plugin)
    {
        return plugin.onClickCallback;
    }

    public static int getItemCount(UIWebViewPlugin plugin)
    {
        return plugin.itemCount;
    }

    public static AppViewBaseActivity getViewActivity(UIWebViewPlugin plugin)
    {
        return plugin.activity3;
    }

    public static void accessBuildActionSheet(UIWebViewPlugin plugin, String jsonStr)
    {
        plugin.buildActionSheet(jsonStr);
    }
    
    
    @Override
    protected void initDevicePlugin(SmartDeviceAppInterface appinterface, Activity hostActivity, CustomWebView webView)
    {
        super.initDevicePlugin(appinterface,hostActivity,webView);
        if(activity instanceof AppViewBaseActivity){
            activity3 = (AppViewBaseActivity)activity;
        }
    }

    /**
     * 设置标题栏
     * params:  jsonStr 所有字段都是可选的
     *          ｛
     *            title: 标题文字, 
     *            backType: 返回按钮类型, 默认为0, 
     *            backgroundColor: 标题栏背景色, 
     *            foregroundColor: 前景色, 
     *            isStatusBarDarkMode: 状态栏是否是黑色文字模式, 默认为false,
     *            optionalStatusBarColor: 状态栏颜色,
     *          ｝
     */
    public void setTitlebar(String jsonStr)
    {
        if (jsonStr == null || activity3 == null)
        {
            return;
        }
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Missing keys give null strings, backType 0 and dark mode false, passed to the task
            // as is: {"title":"Lamp"} gives title "Lamp", backType 0 and null colours.
            String title = jsonObject.optString("title", null);
            int backType = jsonObject.optInt("backType", 0);
            String backgroundColor = jsonObject.optString("backgroundColor", null);
            String foregroundColor = jsonObject.optString("foregroundColor", null);
            boolean isStatusBarDarkMode = jsonObject.optBoolean("isStatusBarDarkMode", false);
            String optionalStatusBarColor = jsonObject.optString("optionalStatusBarColor", null);

            handler.post(new TitlebarUpdateTask( this,title, backType, backgroundColor, foregroundColor, isStatusBarDarkMode, optionalStatusBarColor));
        }
        catch (JSONException e)
        {
        }
    }
    
    /**
     * 显示toast, 参数即为需要显示的文字信息
     */
    public void showToast(final String _msg)
    {
        // Shown only while the host is alive and resumed; otherwise the text is dropped.
        if (activity != null && !activity.isFinishing() && activity.isResume())
        {
            ToastUtil.getInstance().show(_msg);
        }
    }

    public void setTitle(final String _title)
    {
        if (activity != null)
        {
            // The title, possibly null, is passed to the task unchanged.
            handler.post(new TitleUpdateTask( this,_title));
        }
    }
    
    /**
     * 已过期：请使用setTitle
     */
    @Deprecated
    public void setMainWindowTitle(final String aTitle)
    {
        setTitle(aTitle);
    }
    
    public void showMenuBar(final String menuParams)
    {
        // menuParams reaches MenuBarTask unparsed.
        handler.post(new MenuBarTask( this,menuParams));
    }

    private void toggleFullScreen(String para)
    {
        if (activity != null)
        {
            // Traces as: {"isHide":"no"} gives true, "yes" gives false, while bad JSON or a
            // missing isHide throws inside the try and keeps the default true.
            boolean isFullScreen = true;
            try
            {
                JSONObject p = new JSONObject(para);
                isFullScreen = p.opt("isHide").equals("no");
            }
            catch (Throwable throwable)
            {
            }

            activity.setFullScreen(isFullScreen,new FullScreenCallback(this));
        }
    }
    /**
     * 
     * para 形如  {"isHide":"yes"} isHide 为 yes 时隐藏, 其他值都作为显示处理
     */
    public void hideNavigation(String para)
    {    
        if (activity3 != null){
            // The flag goes to setLoadingVisible: "yes" gives true, any other string false, and
            // bad JSON or a missing isHide keeps true.
            boolean isNavigationHideShow = true;
            try
            {
                JSONObject p = new JSONObject(para);
                isNavigationHideShow = p.opt("isHide").equals("yes");
            }
            catch (Throwable e)
            {
            }
            activity3.setLoadingVisible(isNavigationHideShow);
        }
    }

    public void goBack(String para)
    {
        // para is ignored; both handler and host are needed.
        if (handler != null && activity != null)
        {
            handler.post(new GoBackTask( this));
        }
    }

    public void moreSetRefresh(String para)
    {
        if (activity != null && activity instanceof LightAppMoreActivity)
        {
            try
            {
                JSONObject p = new JSONObject(para);
                // Only "yes" gives true; a missing key throws inside the try and leaves the result
                // unset, as does a host that is not a LightAppMoreActivity.
                boolean refresh = p.opt("bRefresh").equals("yes");
                ((LightAppMoreActivity) activity).setRefreshResult(refresh);
            }
            catch (Throwable throwable)
            {
            }
        }
    }

    /**
     * 显示底部ActionSheet
     * @param jsonStr 例子：
     *      var jsonStr = ’{
        *      "title": "用户指令确认",    //【可选】如果title不存在，则不显示标题部分
        *      "items": ["删除"],          //【可选】一个或多个item
        *      "cancel":"取消"             //【可选】如果cancel不存在, 则不显示取消部分
        *      "selected": -1              //【可选】选中的item, 从 0 开始, -1 或越界则没有选中项
        *      "onclick" : 点击回调
        * }’;
     */
    public void showActionSheet(String jsonStr)
    {
        if (handler != null)
        {
            // The sheet is built later by the posted task, not in this call; without a handler the
            // request is dropped.
            handler.post(new ActionSheetTask( this,jsonStr));
        }
    }

    private void buildActionSheet(String jsonStr)
    {
        if (TextUtils.isEmpty(jsonStr))
        {
            return;
        }

        // An open sheet is dismissed first; identical JSON then re-shows it with its old listeners
        // and callback, while different JSON falls through and replaces it.
        if (actionSheet != null)
        { // 存在，判断是否相同
            if (actionSheet.isShowing())
            {
                actionSheet.dismiss();
            }
            if (jsonStr.equals(lastJson))
            {
                actionSheet.show();
                return;
            }
        }
        // With no host nothing is built, though an old sheet may already be dismissed above.
        if (activity != null)
        {
            try
            {
                JSONObject paramObject = new JSONObject(jsonStr);
                ActionSheet sheet = ActionSheet.create(activity); // 标题部分
                String title = paramObject.optString("title");
                if (!TextUtils.isEmpty(title))
                {
                    sheet.setMainTitle(title);
                }// item部分

                JSONArray items = paramObject.optJSONArray("items");
                // 【可选】 表示选中item
                int selected = paramObject.optInt("selected", -1);
                int count = 0;
                if (items != null && items.length() > 0)
                {
                    count = items.length();// 不包含title 和 cancel 部分
                    // Radio buttons only when selected is a valid index: 3 items with selected 1
                    // give radios with the second checked, while selected 3 or -1 gives plain
                    // buttons.
                    if (selected >= 0 && selected < count)
                    { // 有 可选item
                        for (int i = 0; i < count; i++)
                        {
                            sheet.addRadioButton(items.getString(i), i == selected);
                        }
                    }
                    else
                    { // 没有 可选item
                        for (int i = 0; i < count; i++)
                        {
                            sheet.addButton(items.getString(i));
                        }
                    }
                }// else 没有items 部分

                // 取消部分
                String cancel = paramObject.optString("cancel");
                if (!TextUtils.isEmpty(cancel))
                {
                    sheet.addCancelButton(cancel);
                }
                sheet.setOnButtonClickListener(new ActionSheetClickListener(this));
                sheet.setOnItemListener(new ActionSheetItemListener(this));
                sheet.setOnCancelListener(new ActionSheetDismissListener(this));
                // State changes only after the whole sheet is built, so a JSON error leaves the
                // previous sheet, callback, count and lastJson in place.
                actionSheet = sheet;
                // "" when the JSON has no onclick.
                onClickCallback = paramObject.optString("onclick");
                itemCount = count;
                lastJson = jsonStr;
                actionSheet.show();
            }
            catch (JSONException e)
            {
                if (QLog.isColorLevel())
                {
                    QLog.d(TAG, 2, "showActionSheet error:" + e.getMessage());
                }
            }
        }
    }
   
}
