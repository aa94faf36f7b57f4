package unnamed;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public final class UnionPayChannel extends PaymentChannel
{
  private Activity activity;

  public UnionPayChannel(Activity paramActivity)
  {
    this.activity = paramActivity;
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
  public final void launch(Activity paramActivity, PaymentCallback paramPaymentCallback)
  {
    UPPayAssistEx.startPayByJAR(this.activity, PayActivity.class, null, null, this.description, "00");
  }
}
