/*
 * Gson model for a response with a status, a message and a list of ResourceCount entries. Fields
 * are filled from the JSON keys named in the annotations and are read through getters only.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemCount {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private List<ResourceCount> result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ResourceCount> getResult() {
        return result;
    }
}
