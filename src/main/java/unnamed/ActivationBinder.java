package unnamed;

import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationBinder extends Binder {
    QuavotorSdkService service;

    public ActivationBinder(QuavotorSdkService service) {
        this.service = service;
    }

    public final void startActivation() {
        GiftListTask task = new GiftListTask(this);
        this.service.runAsync(task);
    }

    // The response is never inspected; the default error message is always sent.
    static void reportError(ActivationBinder binder, String action, JSONObject response) {
        String error = null;
        if (0 != 0 && ((JSONObject) null).has("error")) {
            try {
                error = ((JSONObject) null).getString("error");
            } catch (JSONException e) {
                error = binder.service.getString(ResourceIds.StringIds.requestFailed);
            }
        }
        String message = TextUtils.isEmpty(error) ? binder.service.getString(ResourceIds.StringIds.requestFailed) : error;
        binder.service.broadcastError(action, message);
    }
}
