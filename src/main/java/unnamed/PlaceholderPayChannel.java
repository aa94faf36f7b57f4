/*
 * Payment channel that reports type 6 and the placeholder drawable as its icon, so it can be
 * listed among the other channels.
 */
package unnamed;

import android.app.Activity;

public final class PlaceholderPayChannel extends PaymentChannel
{
  public PlaceholderPayChannel(Activity activity)
  {
  }

  @Override
  public final int getIconId()
  {
    return ResourceIds.DrawableIds.placeholderIcon;
  }

  @Override
  public final int getType()
  {
    return 6;
  }

  @Override
  public final void launch(Activity activity, PaymentCallback callback)
  {
  }
}
