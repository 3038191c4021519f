/*
 * Gson model for one remote file entry: an image name and its URL. The thumbnail service splits
 * the name to find which frame the URL belongs to.
 */
package albevo.photo.pip.camera.editor.collage.maker.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInfo {
    @SerializedName("image_name")
    @Expose
    private String imageName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return imageName + " - " + imageUrl;
    }
}
