/*
 * Handler for the order activity that turns worker messages into UI steps. Message 1 carries the
 * PayChannel array sent by PaymentServiceConnection and fills the order fragment's pay type list.
 * Message 5 shows an error string when arg1 is 2. When arg1 is 3, message 5 reads a JSON reply,
 * copies its order number and pay params into the selected channel and launches it with the
 * activity's payment callback. Message 7 shows the error string for arg1 2, or a notice dialog
 * built from the reply's order number for arg1 3. Other what and arg1 values are ignored.
 */
package com.quavotor.android.sdk.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PaymentChannel;
import unnamed.PayChannel;

final class PaymentHandler extends Handler
{
    private QuavotorOrderActivity activity;

    PaymentHandler(QuavotorOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Each handled case calls dismissProgress first, before it reads the payload.
        switch (msg.what)
        {
        default:
            break;

        case 1:
            QuavotorOrderActivity.dismissProgress(this.activity);
            // The cast relies on the sender putting a PayChannel array in obj, as
            // onServiceConnected does.
            PayChannel payChannels[] = (PayChannel[])msg.obj;

            this.activity.orderFragment.showPayTypes(payChannels);
            break;

        case 5:
            QuavotorOrderActivity.dismissProgress(this.activity);

            switch (msg.arg1)
            {
            case 2:
                String errorMsg = (String)msg.obj;
                QuavotorOrderActivity.showStatusMessage(this.activity, errorMsg);
                break;

            case 3:
                try
                {
                    // The reply must look like {"data": {"pay_params": ..., "order_no": ...}}.
                    // Non-JSON text, a missing key or any failure in launch lands in the catch,
                    // which shows the status message.
                    JSONObject jsonObj    = new JSONObject((String)msg.obj);
                    JSONObject dataObject = jsonObj.getJSONObject("data");

                    String payParams   = dataObject.getString("pay_params");
                    String orderNumber = dataObject.getString("order_no");

                    PaymentChannel paymentChannel = this.activity.orderFragment.getSelectedPayType();
                    // The title is what PaymentStateListener later stores in the payment holder as
                    // the order number.
                    paymentChannel.title       = orderNumber;
                    paymentChannel.description = payParams;
                    paymentChannel.launch(this.activity, this.activity.paymentCallback);
                }
                catch (Exception e)
                {
                    QuavotorOrderActivity.showStatusMessage(this.activity, null);
                }

                break;

            default:
                break;
            }
            break;

        case 7:
            QuavotorOrderActivity.dismissProgress(this.activity);

            // Declared outside the inner switch so both the arg1 2 and arg1 3 branches can assign
            // it; in case 3 it holds the order number, not an error.
            String errorMsg;

            switch (msg.arg1)
            {
            default:
                break;

            case 2:
                errorMsg = (String)msg.obj;
                QuavotorOrderActivity.showStatusMessage(this.activity, errorMsg);
                break;

            case 3:
                try
                {
                    JSONObject jsonObj    = new JSONObject((String)msg.obj);
                    JSONObject dataObject = jsonObj.getJSONObject("data");

                    if (dataObject.has("order_no"))
                        errorMsg = dataObject.getString("order_no");
                    else
                        errorMsg = null;

                    // An absent or empty order_no, for example {"data": {}}, leads to the status
                    // message instead of a dialog.
                    if (!TextUtils.isEmpty(errorMsg))
                    {
                        Dialog dialog = QuavotorOrderActivity.createNoticeDialog(this.activity, errorMsg);
                        dialog.show();
                    }
                    else
                    {
                        QuavotorOrderActivity.showStatusMessage(this.activity, null);
                    }
                }
                catch (JSONException e)
                {
                    QuavotorOrderActivity.showStatusMessage(this.activity, null);
                    e.printStackTrace();
                }
                break;
            }
            break;
        }
    }
}
