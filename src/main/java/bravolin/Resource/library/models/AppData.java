/*
 * Gson model for one listed app: its display name, an icon location that Glide loads, and the
 * package name appended to the store URL on tap.
 */
package bravolin.Resource.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppData {

    @SerializedName("app_name")
    @Expose
    private String appName;

    @SerializedName("app_icon")
    @Expose
    private String appIcon;

    @SerializedName("package_name")
    @Expose
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

}
