/*
 * Payment channel of type 2 that opens QuavotorPayActivity, loading the channel description as the
 * 'url' extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quavotor.android.sdk.activity.QuavotorPayActivity;

public final class QuavotorWebPayChannel extends PaymentChannel {
	private Activity activity;

	public QuavotorWebPayChannel(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final int getIconId() {
		return ResourceIds.DrawableIds.quavotorWebIcon;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final void launch(Activity parentActivity, PaymentCallback handle) {
		// Started from the constructor's activity with request code 21, which lets that activity's
		// onActivityResult tell this channel apart from the alternate channel's code 20.
		Intent intent = new Intent(this.activity, QuavotorPayActivity.class);
		intent.putExtra("url", this.description);
		QuavotorPayActivity.noOp();
		this.activity.startActivityForResult(intent, 21);
	}
}
