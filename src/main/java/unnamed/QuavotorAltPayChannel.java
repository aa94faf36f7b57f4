/*
 * Payment channel of type 5 that opens QuavotorPayActivity with the channel description as its
 * 'url' extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quavotor.android.sdk.activity.QuavotorPayActivity;

public final class QuavotorAltPayChannel extends PaymentChannel {
	private Activity activity;

	public QuavotorAltPayChannel(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final int getIconId() {
		return ResourceIds.DrawableIds.altPayIcon;
	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final void launch(Activity parentActivity, PaymentCallback handle) {
		// The intent is built and started from the constructor's activity, not from
		// parentActivity, so the result arrives in that activity's onActivityResult with request
		// code 20; the handle is unused.
		Intent intent = new Intent(this.activity, QuavotorPayActivity.class);
		intent.putExtra("url", this.description);
		QuavotorPayActivity.noOp();
		this.activity.startActivityForResult(intent, 20);

	}
}
