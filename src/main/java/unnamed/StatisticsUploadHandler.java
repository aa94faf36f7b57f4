/*
 * Uploads one queued statistics event per message. It picks an auth token, builds a signed JSON
 * payload for the first pending event, and sends it as an HTTP GET to EventTracker's server URL
 * and event path. The event leaves EventTracker.pendingEvents only after a response that passes
 * the check, so a failed upload keeps it queued for a later message. The network call blocks the
 * thread of this handler's looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

final class StatisticsUploadHandler extends Handler
{
    /**
     * The UploadThread argument is not kept.
     */
    StatisticsUploadHandler(UploadThread uploadThread)
    {
    }

    public final void handleMessage(Message message)
    {
        if(EventTracker.pendingEvents.size() != 0)
        {
            String token = null;
            InitConfig initconfig = QuavotorSDK.getInstance().getAccessToken();
            LoginResult loginresult = SessionState.InstanceHolder.getInstance().session;
            String sessionToken;
            if(loginresult != null)
                sessionToken = loginresult.authToken;
            else
                sessionToken = null;
            // The logged-in session's token wins; the access token from the init config is used
            // only when the session token is null or empty.
            if(TextUtils.isEmpty(sessionToken) && initconfig != null)
                token = initconfig.getAccessToken();
            else
                token = sessionToken;
            // With no token at all, nothing is sent and the event stays queued.
            if(!TextUtils.isEmpty(token))
            {
                StatisticsEvent statisticsevent = (StatisticsEvent)EventTracker.pendingEvents.get(0);
                try
                {
                    // The client token is ApiClient.encryptDes, keyed by the product token,
                    // applied to device id, product id, token and the current Unix time in whole
                    // seconds, joined with #.
                    String clientToken = QuavotorGiftActivity.ApiClient.encryptDes((new StringBuilder(String.valueOf(QuavotorSDK.getDeviceId()))).append("#").append(QuavotorSDK.getProductId()).append("#").append(token).append("#").append(System.currentTimeMillis() / 1000L).toString(), QuavotorSDK.getProductToken());
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("client_token", clientToken);
                    jsonobject.put("product_id", QuavotorSDK.getProductId());
                    jsonobject.put("channel_id", QuavotorSDK.getChannelId());
                    jsonobject.put("event_code", statisticsevent.eventCode());
                    // page_code is left out when the event has none.
                    if(!TextUtils.isEmpty(statisticsevent.pageCode()))
                        jsonobject.put("page_code", statisticsevent.pageCode());
                    jsonobject.put("event_msg", statisticsevent.eventMsg());
                    // The signature covers the raw JSON text, while the URL carries the
                    // URL-encoded copy of the same text.
                    String sign = QuavotorGiftActivity.ApiClient.sign(jsonobject.toString());
                    String jsonData = URLEncoder.encode(jsonobject.toString(), "utf-8");
                    String url = (new StringBuilder(String.valueOf(EventTracker.serverUrl))).append(EventTracker.regEventPath).append("?json_data=").append(jsonData).append("&sign=").append(sign).toString();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    String response;
                    try
                    {
                        response = (String)httpClient.execute(new HttpGet(url), new BasicResponseHandler());
                    }
                    finally
                    {
                        // The connection manager is shut down even when execute throws, so each
                        // upload uses a fresh client.
                        httpClient.getConnectionManager().shutdown();
                    }
                    // Any non-empty body that contains the text result counts as delivered, and
                    // the event is removed.
                    if(!TextUtils.isEmpty(response) && response.contains("result"))
                    {
                        EventTracker.pendingEvents.remove(statisticsevent);
                        Log.d("statistics", "result--->success");
                    } else
                    {
                        Log.d("statistics", "result--->null");
                    }
                }
                catch(Exception exception)
                {
                    // Errors, including HTTP error statuses on which BasicResponseHandler throws,
                    // are only logged, and the event stays queued.
                    Log.e("statistics", (new StringBuilder("result--->")).append(exception.getMessage()).toString());
                }
            }
        }
    }
}
