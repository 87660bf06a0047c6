/*
 * Loads the loading gif asset through DeviceUtils using the widget's context and stores it on the
 * widget. When color-level logging is on, it logs the stored drawable's intrinsic width and
 * height.
 */
package unnamed;

import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.widget.LoadingWidget;
import com.tencent.qphone.base.util.QLog;

public class InitTask
  implements Runnable
{
  final LoadingWidget widget;

  public InitTask(LoadingWidget widget)
  {
    this.widget = widget;
  }

  @Override
  public void run()
  {
    LoadingWidget.setGifDrawable(this.widget, DeviceUtils.loadLoadingGif(LoadingWidget.getWidgetContext(this.widget), "qsmartdevice_loading.gif"));
    if (QLog.isColorLevel())
      QLog.d("gifDrawable", 2, "gif width=" + LoadingWidget.getGifDrawable(this.widget).getIntrinsicWidth() + ",height=" + LoadingWidget.getGifDrawable(this.widget).getIntrinsicHeight());
  }
}
