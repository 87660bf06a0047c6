/*
 * Base activity, extended by the device screens, that adds status-bar immersion, an optional title
 * bar and a member-sharing request. onCreate keeps the runtime as appInterface when it is a
 * SmartDeviceAppInterface, and onResume and setTitleBarVisible create systemBar lazily through
 * initImmersive. setContentView reads the "showTitleBar" extra to decide on a custom title, and
 * with needImmersive it wraps the layout in a container placed below the title bar.
 * onActivityResult turns a member selection returned for bindRequestCode into an
 * "op_bindlist_public" request whose reply goes to bindObserver. clearTextLineCache empties a
 * framework text cache through reflection.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.activity.fling.TopGestureLayout;
import com.tencent.mobileqq.activity.selectmember.ResultRecord;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.widget.immersive.SystemBarCompact;

import cooperation.plugin.PluginIphoneTitleBarActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

import mqq.observer.BusinessObserver;

import unnamed.BaseActivityMultiScreenListener;
import unnamed.LayoutChangeListener;
import unnamed.ShareResultObserver;

public class QQSmartDeviceBaseActivity extends PluginIphoneTitleBarActivity
{
  /**
   * This stays null when the runtime is not a SmartDeviceAppInterface, and onActivityResult reads
   * the account uin from it, so the result path needs it set.
   */
  public SmartDeviceAppInterface appInterface;
  public SystemBarCompact systemBar;
  /**
   * Created in onActivityResult just before the bind-list request; the SendBindListCallBack class
   * dismisses it, so it must exist before that callback runs.
   */
  public QQProgressDialog progressDialog;
  public boolean hideTitleBar;
  
  private BusinessObserver bindObserver = new ShareResultObserver(this);
  /**
   * onActivityResult handles only results that carry this request code.
   */
  protected final int bindRequestCode = 10000;
  public TopGestureLayout.OnChangeMultiScreenListener multiScreenListener = new BaseActivityMultiScreenListener(this);

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if ((getAppRuntime() instanceof SmartDeviceAppInterface))
      this.appInterface = ((SmartDeviceAppInterface)getAppRuntime());
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // initImmersive leaves systemBar null when immersion is off or unsupported, so this check just
    // repeats on each resume without effect.
    if (this.systemBar == null)
      initImmersive(getResources().getColor(2131428181));
  }

  public void setTitleBarVisible(boolean visible)
  {
    if (this.systemBar == null)
      initImmersive(Color.parseColor("#259ade"));
    try
    {
    
      View tbrl = findViewById(2131297437);
      // 0 and 8 are View.VISIBLE and View.GONE.
      tbrl.setVisibility(visible ? 0 : 8);
      tbrl.setBackgroundColor(Color.parseColor("#259ade"));
      TextView title = (TextView)tbrl.findViewById(2131296794);
      title.setBackgroundResource(2130839624);
      TextView left = (TextView)tbrl.findViewById(2131298891);
      left.setTextColor(Color.parseColor("#FFFFFFFF"));
      TextView right = (TextView)tbrl.findViewById(2131298892);
      right.setTextColor(Color.parseColor("#FFFFFFFF"));
    }catch(Throwable ex){
      // the title bar views may be missing; ignored
    }
    // This is the same guard as in initImmersive, so past it systemBar was created either above or
    // earlier.
    if ((!this.needImmersive) || (ImmersiveUtils.isSupporImmersive() != 1))
      return;
    // The status bar stays hidden whenever hideTitleBar is set, even when visible is true.
    this.systemBar.setStatusBarVisible(visible && (!this.hideTitleBar), 0);
  }

  @Override
  public void setContentView(int res)
  {
    boolean visibleTitleBar = true;
    Intent intent = getIntent();
    if (intent != null)
    {
      // The title bar is shown unless the launching intent carries showTitleBar=false, and a
      // missing intent also keeps it.
      visibleTitleBar = intent.getBooleanExtra("showTitleBar", true);
    }
    // Window features must be requested before any content is set, so this comes ahead of both
    // setContentView paths.
    if (visibleTitleBar)
    {
      // custom title feature
      requestWindowFeature(7);
    }
    if (!this.needImmersive)
    {
      super.setContentView(res);
    }
    else
    {
      ViewGroup mainView = (ViewGroup)getLayoutInflater().inflate(2130903231, null);
      // With attachToRoot false, the layout is inflated with the wrapper's layout params but not
      // attached; it is added below with its own params.
      View view = getLayoutInflater().inflate(res, mainView, false);
      RelativeLayout view_container = (RelativeLayout)mainView.findViewById(2131297837);
      // addOnLayoutChangeListener exists only from API level 11, hence the version check.
      if (Build.VERSION.SDK_INT >= 11)
      {
        view_container.addOnLayoutChangeListener(new LayoutChangeListener(this));

      }
      if (ImmersiveUtils.isSupporImmersive() == 1)
      {
        // Under a translucent status bar the content would sit beneath it, so the container is
        // padded by the status bar height.
        view_container.setFitsSystemWindows(true);
        view_container.setPadding(0, ImmersiveUtils.getStatusBarHeight(this), 0, 0);

      }
      // -1 is MATCH_PARENT in both directions.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
      // place the content below the title bar
      params.addRule(3, 2131297437);
      view_container.addView(view, params);
      setMainContentView(view_container);
    }
    if (visibleTitleBar)
    {
      // The title bar is set up only after the content is in place, and only when the custom title
      // was requested.
      initTitleBar(getIntent());
    }
    this.density = super.getResources().getDisplayMetrics().density;
  }

  private void initImmersive(int color)
  {
    if (((!this.needImmersive) || (ImmersiveUtils.isSupporImmersive() != 1)))
      return;
    // translucent status bar
    getWindow().addFlags(67108864);
    this.systemBar = new SystemBarCompact(this, true, color);
    this.systemBar.init();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with another code or without data are ignored, and a null "result_set" list sends
    // nothing.
    if ((requestCode == bindRequestCode) && (data != null))
    {
      ArrayList resultSet = data.getParcelableArrayListExtra("result_set");
      if (resultSet != null)
      {
        // The device comes from this activity's own launching intent under "device_info", not from
        // the result.
        DeviceInfo device = (DeviceInfo)getIntent().getParcelableExtra("device_info");
        
        // The dialog is shown before sending so the wait is visible, and it is kept in the public
        // field so other code can dismiss it.
        this.progressDialog = new QQProgressDialog(this, getTitleBarHeight());
        this.progressDialog.setTipsText(getResources().getString(2131362835));
        this.progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("din", String.valueOf(device.din));
        bundle.putString("appid", "APP_ID_PLACEHOLDER");
        StringBuilder list = new StringBuilder();
        int i = 0;
        int size = resultSet.size();
        // Joins each record's uin with commas and adds none after the last: uins 111, 222 and 333
        // give "111,222,333". An empty set gives an empty bindlist, but the request is still sent.
        while (i < size)
        {
          ResultRecord record = (ResultRecord)resultSet.get(i);
          list.append(record.uin);
          if (i != size - 1)
            list.append(",");
          i++;
        }
        bundle.putString("isuin", "1");
        bundle.putString("bindlist", list.toString());
        bundle.putString("devicename", device.name);
        bundle.putString("device_head_url", DeviceHeadMgr.getDeviceHeadUrl(String.valueOf(device.productId)));
        bundle.putString("uin", this.appInterface.getCurrentAccountUin());
        // args repeats the account uin together with the device serial number and product id as a
        // raw query string, for example "uin=1&sn=ABC&pid=7".
        bundle.putString("args", "uin=" + this.appInterface.getCurrentAccountUin() + "&sn=" + device.serialNum + "&pid=" + device.productId);
        SmartDeviceUtil.sendRequest("op_bindlist_public", bundle, this.appInterface, this.bindObserver);
      }
    }
  }

  // Clears the cached TextLine instances through reflection
  public void clearTextLineCache()
  {
    try
    {
      // sCached is a static field, so it is read with a null receiver.
      Field textToField = Class.forName("android.text.TextLine").getDeclaredField("sCached");
      textToField.setAccessible(true);
      Object[] textLine = (Object[])textToField.get(null);
      if (textLine == null)
      {
        // A null cache raises this exception, which the last catch prints like the others, so no
        // failure leaves the method.
        throw new IllegalStateException("Failed to invoke " + "currentActivityThread");
      }
      // The array itself is locked while each slot is set to null, so slots are not cleared while
      // other code holding the same lock uses them.
      synchronized (textLine)
      {
        int i = 0;
        for (int size = Array.getLength(textLine); i < size; i++)
        {
          Array.set(textLine, i, null);
        }
      }
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
