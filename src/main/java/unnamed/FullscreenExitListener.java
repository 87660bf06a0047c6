/*
 * Closes the fullscreen custom view when its return control is clicked, by calling the owning
 * chrome helper's onHideCustomView.
 */
package unnamed;

import android.view.View;

class FullscreenExitListener
  implements View.OnClickListener
{
  final WebChromeHelper owner;
  
  FullscreenExitListener(WebChromeHelper paramWebChromeHelper)
  {
    this.owner = paramWebChromeHelper;
  }
  
  public void onClick(View paramView)
  {
    this.owner.onHideCustomView();
  }
}
