/*
 * URL drawable parameters for the smart-device interface: no default loading or failure drawable,
 * no local file path, and one HttpDownloader shared by every URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.image.ProtocolDownloader;
import com.tencent.image.URLDrawableParams;
import com.tencent.mobileqq.transfile.HttpDownloader;

public class ImageInitListener extends URLDrawableParams
{
  final SmartDeviceAppInterface appInterface;
  private ProtocolDownloader downloader;

  public ImageInitListener(SmartDeviceAppInterface appInterface, Context context)
  {
    super(context);
    this.appInterface = appInterface;
  }

  protected Drawable getDefualtFailedDrawable()
  {
    return null;
  }

  protected Drawable getDefaultLoadingDrawable()
  {
    return null;
  }

  protected ProtocolDownloader doGetDownloader(String url)
  {
    // Created on the first request and reused afterwards; the url argument is not consulted.
    if (this.downloader == null)
      this.downloader = new HttpDownloader();
    return this.downloader;
  }

  protected String doGetLocalFilePath(String url)
  {
    return null;
  }
}
