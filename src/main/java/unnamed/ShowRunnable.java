/*
 * Sizes, centres and shows the loading widget, starting progress at 1.
 */
package unnamed;

import android.widget.FrameLayout;

import com.tencent.device.widget.LoadingWidget;

public class ShowRunnable
  implements Runnable
{
  final LoadingWidget widget;

  public ShowRunnable(LoadingWidget widget)
  {
    this.widget = widget;
  }

  @Override
  public void run()
  {
    // Uses the current height, so it must run after layout; the top margin centres the widget and
    // adds the offset, e.g. parent 400, child 100, offset 10 gives 160.
    LoadingWidget.setChildSize(this.widget, this.widget.getHeight());
    ((FrameLayout.LayoutParams)this.widget.getLayoutParams()).topMargin = ((LoadingWidget.getParentSize(this.widget) - LoadingWidget.getChildSize(this.widget)) / 2 + LoadingWidget.getOffset(this.widget));
    this.widget.setProgress(1L);
    this.widget.setVisibility(0);
  }
}
