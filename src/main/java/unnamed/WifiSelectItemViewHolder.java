/*
 * Holds the views of one recycled network row, found once at inflation: the signal and lock icons,
 * the name text and the three dividers that getChildView toggles.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class WifiSelectItemViewHolder
{
  public View dividerLastLong;
  public ImageView levelImage;
  public TextView ssidText;
  public View dividerLastShort;
  public ImageView lockImage;
  public View dividerFirst;
  final WifiSelectListAdapter adapter;
  
  WifiSelectItemViewHolder(WifiSelectListAdapter paramWifiSelectListAdapter)
  {
    this.adapter = paramWifiSelectListAdapter;
  }
}
