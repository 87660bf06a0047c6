/*
 * A web-view screen that hides a menu image if the layout has one and sets a settings title. It
 * also appends a square-activity plugin, backed by a red-dot manager, to the inherited plugin
 * list.
 */
package com.tencent.device.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewPlugin;
import com.tencent.device.lightapp.webViewPlugin.SquareActivityWebViewPlugin;
import com.tencent.device.utils.RedDotManager;

import java.util.List;

public class DeviceSquareSettingActivity
  extends CommonWebViewActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    ImageView menu = (ImageView)findViewById(2131297843);
    // The null check keeps creation from failing when the inflated layout lacks this view.
    if (menu != null) {
      menu.setVisibility(8);
    }
    

    updateTitleView("设置");
  }
  
  @Override
  protected void addPlugins(List pluginList)
  {
    // Calling the parent first keeps its default plugins ahead of the one appended here.
    super.addPlugins(pluginList);
    pluginList.add(new SquareActivityWebViewPlugin(super.appInterface, new RedDotManager(this, null)));
  }
  
  public boolean IIsWrapContent()
  {
    return false;
  }
}
