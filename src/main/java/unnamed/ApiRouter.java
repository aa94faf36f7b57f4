/*
 * Routes signed API calls across an ordered list of base URLs and stores the index of the last
 * host that answered in SharedPreferences, so later calls start there. Each of the four request
 * methods builds the URL as host plus path and calls one ApiClient method. On a null result it
 * retries, then moves through the hosts in order and wraps at the end. init must run once with a
 * Context before any host switch is saved, because saveAccessUrl writes through prefs. When every
 * host fails, callers get a JSON object with result false and a fixed error message instead of
 * null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ApiRouter
{
    /**
     * Lazy holder: the JVM creates the single ApiRouter when this class is first initialized,
     * which happens on the first getInstance call.
     */
    static final class InstanceHolder
    {

        private static ApiRouter instance = new ApiRouter();


        InstanceHolder()
        {
        }
    }


    /**
     * Base URLs in fallback order; hostIndex points into this array, and setHosts replaces the
     * whole array.
     */
    private static String hosts[] = {
        "http://apiandroid.dev.vendor.example", "http://api.vendor.example", "http://203.0.113.31"
    };
    private Context context;
    /**
     * Index of the host that last answered, persisted under skm_access_url; each request starts
     * its search from it.
     */
    private int hostIndex;
    private SharedPreferences prefs;

    private ApiRouter()
    {
    }


    public final JSONObject request(String path, String data)
    {
        JSONObject result = null;
        int index = hostIndex;
        int attempts = 0;
        // retries the request and moves on to the next host until one answers or all were tried
        do
        {
            // The starting host gets two calls and each other host gets three. With three hosts
            // and hostIndex 0 the calls go 0,0,1,1,1,2,2,2; then index wraps back to 0 and the
            // loop breaks with result still null, after eight calls in all.
            if(++attempts > 2)
            {
                index++;
                if(index >= hosts.length)
                    index = 0;
                if(index == hostIndex)
                    break;
                attempts = 0;
            }
            // A null result counts as failure and keeps the loop going.
            result = QuavotorGiftActivity.ApiClient.getWithSign(String.format("%s%s", new Object[] {
                hosts[index], path
            }), data);
        } while(result == null);
        if(result != null)
        {
            // Only a change of host is written back, so a success on the usual host costs no
            // preferences write.
            if(index != hostIndex)
            {
                hostIndex = index;
                saveAccessUrl();
            }
        } else
        {
            try
            {
                // Reached only when the loop broke without an answer; the caller still gets a
                // non-null object and can test its result key.
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "\u8FDE\u63A5\u5931\u8D25\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u3002");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same host fallback as request, but sends params and data through ApiClient.postForm.
     */
    public final JSONObject requestWithParams(String path, ArrayList params, String data)
    {
        JSONObject result = null;
        int index = hostIndex;
        int attempts = 0;
        // retries the request and moves on to the next host until one answers or all were tried
        do
        {
            if(++attempts > 2)
            {
                index++;
                if(index >= hosts.length)
                    index = 0;
                if(index == hostIndex)
                    break;
                attempts = 0;
            }
            // Wraps the index back to 0 before use, so hosts[index] stays in range even when the
            // starting hostIndex is past the end of hosts.
            if(index >= hosts.length)
                index = 0;
            result = QuavotorGiftActivity.ApiClient.postForm(String.format("%s%s", new Object[] {
                hosts[index], path
            }), params, data);
        } while(result == null);
        if(result != null)
        {
            if(index != hostIndex)
            {
                hostIndex = index;
                saveAccessUrl();
            }
        } else
        {
            try
            {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "\u8FDE\u63A5\u5931\u8D25\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u3002");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same host fallback, sending data and the file at filePath through ApiClient.uploadAvatar.
     */
    public final JSONObject post(String path, String data, String filePath)
    {
        JSONObject result = null;
        int index = hostIndex;
        int attempts = 0;
        // retries the request and moves on to the next host until one answers or all were tried
        do
        {
            if(++attempts > 2)
            {
                index++;
                if(index >= hosts.length)
                    index = 0;
                if(index == hostIndex)
                    break;
                attempts = 0;
            }
            result = QuavotorGiftActivity.ApiClient.uploadAvatar(String.format("%s%s", new Object[] {
                hosts[index], path
            }), data, filePath);
        } while(result == null);
        if(result != null)
        {
            if(index != hostIndex)
            {
                hostIndex = index;
                saveAccessUrl();
            }
        } else
        {
            try
            {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "\u8FDE\u63A5\u5931\u8D25\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u3002");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same host fallback, sending data with a list of files through ApiClient.postFiles.
     */
    public final JSONObject postWithParams(String path, String data, ArrayList files)
    {
        JSONObject result = null;
        int index = hostIndex;
        int attempts = 0;
        // retries the request and moves on to the next host until one answers or all were tried
        do
        {
            if(++attempts > 2)
            {
                index++;
                if(index >= hosts.length)
                    index = 0;
                if(index == hostIndex)
                    break;
                attempts = 0;
            }
            result = QuavotorGiftActivity.ApiClient.postFiles(String.format("%s%s", new Object[] {
                hosts[index], path
            }), data, files);
        } while(result == null);
        if(result != null)
        {
            if(index != hostIndex)
            {
                hostIndex = index;
                saveAccessUrl();
            }
        } else
        {
            try
            {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "\u8FDE\u63A5\u5931\u8D25\uff0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC\u3002");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only the first call takes effect; later calls keep the original context and the skm_cfg
     * preferences file.
     */
    public final void init(Context ctx)
    {
        if(context == null)
        {
            context = ctx;
            prefs = context.getSharedPreferences("skm_cfg", 0);
            // -1 marks a first run with nothing stored. It is replaced by host 0 and saved at
            // once, so the key exists from then on.
            hostIndex = prefs.getInt("skm_access_url", -1);
            if(hostIndex == -1)
            {
                hostIndex = 0;
                saveAccessUrl();
            }
        }
    }

    /**
     * commit writes synchronously, so the new index is stored before the request method returns.
     */
    private void saveAccessUrl()
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("skm_access_url", hostIndex);
        editor.commit();
    }

    /** The API hosts from the SDK's config (api_hosts); the event upload goes to the first one. */
    public static void setHosts(String configured[])
    {
        // configured must hold at least one entry, since its first element is read at once.
        hosts = configured;
        EventTracker.serverUrl = configured[0];
    }

    public static ApiRouter getInstance()
    {
        return InstanceHolder.instance;
    }
}
