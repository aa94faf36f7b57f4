/*
 * Base for a payment method: subclasses supply its type, icon id and launch, which reports results
 * through PaymentCallback.
 */
package unnamed;

import android.app.Activity;

public abstract class PaymentChannel {
  public String name;
  public String title;
  public String description;

  public abstract int getType();

  public abstract int getIconId();

  public abstract void launch(Activity parentActivity, PaymentCallback handle);
}
