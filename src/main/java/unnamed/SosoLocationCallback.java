/*
 * Reports the result of a location request back to a web page as a JavaScript call. The
 * constructor passes every argument except the plugin and the callback name to the base listener.
 * When the request finishes, the plugin loads a script that calls the named function with a status
 * code and coordinates.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.HardWareWebViewPlugin;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.qphone.base.util.QLog;

public class SosoLocationCallback
  extends SosoInterface.OnLocationListener
{
  final String callbackName;
  final HardWareWebViewPlugin plugin;
  
  public SosoLocationCallback(HardWareWebViewPlugin paramHardWareWebViewPlugin, int paramInt, boolean paramBoolean1, boolean paramBoolean2, long paramLong, boolean paramBoolean3, boolean paramBoolean4, String paramString1, String paramString2)
  {
    super(paramInt, paramBoolean1, paramBoolean2, paramLong, paramBoolean3, paramBoolean4, paramString1);
    this.plugin = paramHardWareWebViewPlugin;
    // Name of the page function called with the result; it is placed into the script exactly as
    // given.
    this.callbackName = paramString2;
  }
  
  public void onLocationFinish(int paramInt, SosoInterface.SosoLbsInfo paramSosoLbsInfo)
  {
    // A code of 0 means success; every other code takes the failure path below.
    if (paramInt == 0)
    {
      double latitude = paramSosoLbsInfo.location.latitude;
      double longitude = paramSosoLbsInfo.location.longitude;
      // For callback cb, latitude 22.5 and longitude 113.9 this gives
      // "javascript:cb(0,22.5,113.9);void(0)", where the trailing void(0) makes the URL evaluate
      // to nothing.
      String str = "javascript:" + this.callbackName + "(0," + latitude + "," + longitude + ");" + "void(0)";
      this.plugin.loadJavascriptUrl(str);
      return;
    }
    // On failure the page receives status -1 with both coordinates set to 0, and the error code is
    // logged only at color level.
    String str = "javascript:" + this.callbackName + "(-1,0,0);" + "void(0)";
    this.plugin.loadJavascriptUrl(str);
    if (QLog.isColorLevel()) {
      QLog.i(HardWareWebViewPlugin.getTag(this.plugin), 2, "Soso startLocation failed error = " + paramInt);
    }
  }
}
