/*
 * Caches a group row's header text view, so recycled rows need no findViewById.
 */
package unnamed;

import android.widget.TextView;

final class WifiSelectGroupViewHolder
{
  public TextView groupText;
  final WifiSelectListAdapter adapter;
  
  WifiSelectGroupViewHolder(WifiSelectListAdapter paramWifiSelectListAdapter)
  {
    this.adapter = paramWifiSelectListAdapter;
  }
}
