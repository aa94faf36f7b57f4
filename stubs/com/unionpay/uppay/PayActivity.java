// Stand-in for the UnionPay pay screen (a billing service, not rebuilt): it answers unpaid
// ("cancel") unless a test's own call sets the next result ("success", "fail", "cancel").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String nextResult = "cancel";

    public static void setNextResult(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
        nextResult = "cancel";
        finish();
    }
}
