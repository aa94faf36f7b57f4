/*
 * Payment channel of type 3 that starts the UnionPay PayActivity from the constructor's activity
 * and passes the channel description to UPPayAssistEx.startPayByJAR; both launch arguments are
 * unused.
 */
package unnamed;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public final class UnionPayChannel extends PaymentChannel
{
  private Activity activity;

  public UnionPayChannel(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int getIconId()
  {
    return ResourceIds.DrawableIds.unionPayIcon;
  }

  @Override
  public final int getType()
  {
    return 3;
  }

  @Override
  public final void launch(Activity parentActivity, PaymentCallback handle)
  {
    UPPayAssistEx.startPayByJAR(this.activity, PayActivity.class, null, null, this.description, "00");
  }
}
