/*
 * Static helpers over one private preferences file. Strings are read with "0" as the default, and
 * string lists are stored as JSON under a single key.
 */
package albevo.photo.pip.camera.editor.collage.maker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SharedPref {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.PRFS_FILE, Context.MODE_PRIVATE);
    }

    public static String getSharedPrefData(Context context, String key) {
        return getPreferences(context).getString(key, "0");
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored when this returns.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveList(Context context, String key, ArrayList<String> list) {
        setSharedPrefData(context, key, new Gson().toJson(list));
    }

    public static ArrayList<String> readList(Context context, String key) {
        // A missing key yields null JSON, which Gson turns into null. That case returns an empty
        // list so callers never get null.
        ArrayList<String> list = new Gson().fromJson(getPreferences(context).getString(key, null), new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }
}
