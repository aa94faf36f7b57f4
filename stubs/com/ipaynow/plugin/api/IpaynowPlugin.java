// Stand-in for the Ipaynow payment plug-in (a billing service, not rebuilt): it opens its pay
// screen for a result, which answers unpaid ("cancel") through the "pay_result" extra unless a
// test's own call sets the next result.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class IpaynowPlugin {
    /** Request code under which the pay screen's result comes back. */
    public static final int REQUEST_CODE = 11;

    private static String nextResult = "cancel";

    private IpaynowPlugin() {
    }

    public static void setNextResult(String result) {
        nextResult = result;
    }

    public static void pay(Activity activity, String payParams) {
        activity.startActivityForResult(new Intent(activity, PayScreen.class).putExtra("pay_params", payParams),
                REQUEST_CODE);
    }

    public static class PayScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Closes at once, showing nothing, unlike the real plug-in's pay screen.
            setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
            nextResult = "cancel";
            finish();
        }
    }
}
