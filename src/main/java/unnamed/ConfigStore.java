/*
 * Stores string and int settings in a named SharedPreferences file. When external storage is
 * mounted, it also mirrors them into a JSON file shared by every store, where each store's values
 * sit in a section keyed by its name. On construction it compares the update_time stamps of the
 * two copies and reads from the file only when its stamp is strictly newer; otherwise reads go to
 * preferences. Writes need beginEdit first, then puts or removes, then save. save stamps both
 * copies with the current time, commits the preferences and rewrites the whole file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore
{
    private Context context;
    private SharedPreferences.Editor editor;
    private boolean externalMounted;
    private JSONObject fileRoot;
    private SharedPreferences prefs;
    private JSONObject section;
    /**
     * True means reads come from preferences. It stays true when storage is unmounted, so reads
     * from section only happen while mounted.
     */
    private boolean usePrefs;

    public ConfigStore(Context ctx, String name)
    {
        usePrefs = true;
        context = ctx;
        prefs = context.getSharedPreferences(name, 0);
        // This is 0 when the preferences were never saved, so any stamped file section wins over
        // them.
        long savedTime = prefs.getLong("update_time", 0L);
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            // Must be set before readFileCache, which returns null while this flag is false.
            externalMounted = true;
            fileRoot = readFileCache();
            if(fileRoot.has(name))
                try
                {
                    section = fileRoot.getJSONObject(name);
                    // Equal stamps keep preferences as the source, and a section without
                    // update_time never takes over.
                    if(section.has("update_time") && section.getLong("update_time") > savedTime)
                        usePrefs = false;
                }
                catch(JSONException jsonexception)
                {
                    // If the entry is not a JSON object, or its update_time is not a number, a
                    // fresh empty section replaces it in fileRoot.
                    section = new JSONObject();
                    try
                    {
                        fileRoot.put(name, section);
                    }
                    catch(JSONException putException)
                    {
                        putException.printStackTrace();
                    }
                }
            else
                try
                {
                    section = new JSONObject();
                    fileRoot.put(name, section);
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
        }
    }

    /**
     * Must be called before any put, remove or save, since they all write through editor, which is
     * null until then.
     */
    public final void beginEdit()
    {
        editor = prefs.edit();
    }

    public final void putString(String key, String value)
    {
        editor.putString(key, value);
        if(externalMounted)
        {
            section.remove(key);
            try
            {
                section.put(key, value);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
    }

    public final String getString(String key, String defValue)
    {
        if(usePrefs)
        {
            defValue = prefs.getString(key, defValue);
        } else
        if(externalMounted)
        {
            // A key missing from the newer file section falls back to preferences rather than
            // straight to defValue.
            if(!section.has(key))
                return prefs.getString(key, defValue);
            try
            {
                defValue = section.getString(key);
            }
            catch(JSONException jsonexception)
            {
                // On a type mismatch the caller's default comes back, and Logger.logError drops
                // the exception.
                Logger.logError(jsonexception);
            }
        }
        return defValue;
    }

    public final void putInt(String key, int value)
    {
        editor.putInt(key, value);
        if(externalMounted)
        {
            section.remove(key);
            try
            {
                section.put(key, value);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    public final int getInt(String key, int defValue)
    {
        if(usePrefs)
        {
            defValue = prefs.getInt(key, defValue);
        } else
        if(externalMounted)
        {
            if(!section.has(key))
                return prefs.getInt(key, defValue);
            try
            {
                defValue = section.getInt(key);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        return defValue;
    }

    public final void remove(String key)
    {
        editor.remove(key);
        // Removes the key from both copies; the file itself is only rewritten by save.
        if(externalMounted && section.has(key))
            section.remove(key);
    }

    public final void save()
    {
        // The same millisecond stamp goes into preferences and the section, so a new store built
        // afterwards finds them equal and reads preferences.
        long now = System.currentTimeMillis();
        editor.putLong("update_time", now);
        if(externalMounted)
        {
            section.remove("update_time");
            try
            {
                section.put("update_time", now);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        editor.commit();
        // The whole root, with every store's section as held in memory, is written over info.skm,
        // not just this store's section.
        if(externalMounted && section.length() != 0)
        {
            File file = new File(Environment.getExternalStorageDirectory(), "quavotor/linfo");
            if(!file.exists())
                file.mkdirs();
            file = new File(file, "info.skm");
            try
            {
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                fileoutputstream.write(fileRoot.toString().getBytes());
                fileoutputstream.flush();
                fileoutputstream.close();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty object for a missing, empty or unparsable file, so the constructor can
     * always call has on it. It also creates the directory as a side effect.
     */
    private JSONObject readFileCache()
    {
        JSONObject result;
        if(!externalMounted)
        {
            result = null;
        } else
        {
            File file = new File(Environment.getExternalStorageDirectory(), "quavotor/linfo");
            if(!file.exists())
                file.mkdirs();
            file = new File(file, "info.skm");
            if(!file.exists() || file.length() == 0L)
                return new JSONObject();
            try
            {
                FileInputStream fileinputstream = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Copies the file in 1024-byte chunks until read returns -1, then parses the bytes
                // with the platform default charset.
                byte chunk[] = new byte[1024];
                do
                {
                    int i = fileinputstream.read(chunk);
                    if(i == -1)
                        break;
                    bytes.write(chunk, 0, i);
                } while(true);
                fileinputstream.close();
                result = new JSONObject(new String(bytes.toByteArray()));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return new JSONObject();
            }
        }
        return result;
    }
}
