/*
 * Gson-mapped entry pairing a server directory name with its item count; DataDownload stores each
 * one in SharedPref under that name.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceCount {
    /**
     * The JSON keys differ from the field names, so renaming a field is safe but changing these
     * annotation values breaks parsing.
     */
    @SerializedName("directory_name")
    @Expose
    private String directoryName;
    /**
     * Boxed Integer, so a missing key stays null, and String.valueOf then gives "null".
     */
    @SerializedName("NoOfCount")
    @Expose
    private Integer noOfCount;

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public Integer getNoOfCount() {
        return noOfCount;
    }

    public void setNoOfCount(Integer noOfCount) {
        this.noOfCount = noOfCount;
    }
}
