/*
 * Binder a bound client uses to start a GiftListTask on the service's background runner; the task
 * gets this binder back, and reportError turns a failed response into an error broadcast on the
 * service.
 */
package unnamed;

import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationBinder extends Binder {
    /**
     * Shared with the tasks this binder creates, which broadcast through it.
     */
    QuavotorSdkService service;

    public ActivationBinder(QuavotorSdkService service) {
        this.service = service;
    }

    public final void startActivation() {
        GiftListTask task = new GiftListTask(this);
        this.service.runAsync(task);
    }

    // The server's error message is sent when the response carries one; otherwise the default one.
    static void reportError(ActivationBinder binder, String action, JSONObject response) {
        // error stays null when there is no response or no "error" key; a null, absent or empty
        // value all end with the requestFailed string.
        String error = null;
        if (response != null && response.has("error")) {
            try {
                error = response.getString("error");
            } catch (JSONException e) {
                error = binder.service.getString(ResourceIds.StringIds.requestFailed);
            }
        }
        String message = TextUtils.isEmpty(error) ? binder.service.getString(ResourceIds.StringIds.requestFailed) : error;
        binder.service.broadcastError(action, message);
    }
}
