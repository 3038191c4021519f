/*
 * Gson model for the app list response. The ads screen shows its result list only when the status
 * equals the success constant.
 */
package bravolin.Resource.library.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationList {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private List<AppData> result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AppData> getResult() {
        return result;
    }
}
