/*
 * Positive-button listener for the share-failed dialog. Its onClick does nothing itself and only
 * keeps the handler as a reference.
 */
package unnamed;

import android.content.DialogInterface;

class ShareFailedDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ShareHandler handler;
  
  ShareFailedDialogClickListener(ShareHandler paramShareHandler)
  {
    this.handler = paramShareHandler;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
