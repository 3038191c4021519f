/*
 * Mutable record for one picture-in-picture frame: its id, photo count, type, layout, thumbnail,
 * image path and a downloaded flag. PIPActivity decodes its image path as the frame overlay and
 * passes its id to the frame strip adapter.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

public class PIP2 {
    int id;
    int noOfImg;
    int type;
    String layout;
    String thumb;
    String image;
    boolean downloaded;

    public PIP2(int id, int noOfImg, int type, String layout, String thumb, String image, boolean downloaded) {
        this.id = id;
        this.noOfImg = noOfImg;
        this.type = type;
        this.layout = layout;
        this.thumb = thumb;
        this.image = image;
        this.downloaded = downloaded;
    }

    /**
     * Leaves every field at its Java default, so a blank frame has id 0, null strings and
     * downloaded false. PIPActivity relies on the false flag to fall back to the first database
     * frame.
     */
    public PIP2() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNoOfImg() {
        return noOfImg;
    }

    public void setNoOfImg(int noOfImg) {
        this.noOfImg = noOfImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
