/*
 * Clears the loading gif's drawable, changes the widget's visibility and invalidates it so the
 * change is redrawn.
 */
package unnamed;

import com.tencent.device.widget.LoadingWidget;

public class HideRunnable
  implements Runnable
{
  final LoadingWidget widget;

  public HideRunnable(LoadingWidget widget)
  {
    this.widget = widget;
  }

  @Override
  public void run()
  {
    LoadingWidget.getLoadingGif(this.widget).setImageDrawable(null);
    this.widget.setVisibility(8);
    this.widget.invalidate();
  }
}
