/*
 * Payment channel of type 7 that passes the channel's description string to IpaynowPlugin.pay in
 * the given activity; the callback is not used.
 */
package unnamed;

import android.app.Activity;

import com.ipaynow.plugin.api.IpaynowPlugin;

public final class IpaynowPayChannel extends PaymentChannel {
	@Override
	public final int getIconId() {
		return ResourceIds.DrawableIds.ipaynowIcon;
	}

	@Override
	public final int getType() {
		return 7;
	}

	@Override
	public final void launch(Activity activity, PaymentCallback callback) {
		IpaynowPlugin.pay(activity, this.description);
	}
}
