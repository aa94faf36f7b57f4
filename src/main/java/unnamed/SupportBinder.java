/*
 * Binder a bound client uses to start four support operations: load the FAQ list, post a problem
 * as a logged-in user or as a guest, and load the user's own problems. Each method creates a task
 * holding this binder and hands it to the service's runAsync, so the call returns at once and
 * results arrive later as broadcasts. reportError is the shared failure path those tasks use.
 */
package unnamed;

import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SupportBinder extends Binder {
    /**
     * Shared with every task this binder creates; the tasks broadcast and read strings through it.
     */
    QuavotorSdkService service;

    public SupportBinder(QuavotorSdkService service) {
        this.service = service;
    }

    public final void loadFaqList() {
        FaqListTask task = new FaqListTask(this);
        this.service.runAsync(task);
    }

    /**
     * Parameter order differs from the task constructor: spType is third here but sixth there, and
     * productUserName becomes the task's userName.
     */
    public final void postAuthProblem(String content, String contactInfo, int spType, String productUserName, String serverName, ArrayList images) {
        AuthProblemTask task = new AuthProblemTask(this, content, contactInfo, productUserName, serverName, spType, images);
        this.service.runAsync(task);
    }

    /**
     * Same argument mapping as postAuthProblem, but the guest task signs with the SDK access token
     * instead of the session.
     */
    public final void postGuestProblem(String content, String contactInfo, int spType, String productUserName, String serverName, ArrayList images) {
        GuestProblemTask task = new GuestProblemTask(this, content, contactInfo, productUserName, serverName, spType, images);
        this.service.runAsync(task);
    }

    public final void loadMyProblems() {
        MyProblemTask task = new MyProblemTask(this);
        this.service.runAsync(task);
    }

    // Sends the server's error text, or the default error message when there is none.
    static void reportError(SupportBinder binder, String action, JSONObject response) {
        // {"error":"x"} broadcasts "x"; a null response, a missing key, or a null or empty value
        // broadcasts the requestFailed string.
        String error = null;

        if (response != null && response.has("error")) {
            try {
                error = response.getString("error");
            } catch (JSONException e) {
                error = binder.service.getString(ResourceIds.StringIds.requestFailed);
            }
        }

        if (TextUtils.isEmpty(error)) {
            error = binder.service.getString(ResourceIds.StringIds.requestFailed);
        }
        binder.service.broadcastError(action, error);
    }
}
