/*
 * Mutable record for one magazine layout entry: its id, image count, type, layout, thumbnail and
 * image strings, and a downloaded flag. Both constructors and the setters store values as given,
 * without checks.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

public class Magazine {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int MId;
    int MnoOfImg;
    int Mtype;
    String Mlayout;
    String Mthumb;
    String Mimage;
    /**
     * Starts false under the no-argument constructor and changes only through the constructor or
     * setMdownloaded.
     */
    boolean Mdownloaded;

    public Magazine(int MId, int MnoOfImg, int Mtype, String Mlayout, String Mthumb, String Mimage, boolean Mdownloaded) {
        this.MId = MId;
        this.MnoOfImg = MnoOfImg;
        this.Mtype = Mtype;
        this.Mlayout = Mlayout;
        this.Mthumb = Mthumb;
        this.Mimage = Mimage;
        this.Mdownloaded = Mdownloaded;
    }

    /**
     * Leaves every int at 0, every String at null and Mdownloaded false, so callers are expected
     * to fill it through the setters.
     */
    public Magazine() {

    }

    public int getMId() {
        return MId;
    }

    public void setMId(int MId) {
        this.MId = MId;
    }

    public int getMnoOfImg() {
        return MnoOfImg;
    }

    public void setMnoOfImg(int mnoOfImg) {
        MnoOfImg = mnoOfImg;
    }

    public int getMtype() {
        return Mtype;
    }

    public void setMtype(int mtype) {
        Mtype = mtype;
    }

    public String getMlayout() {
        return Mlayout;
    }

    public void setMlayout(String mlayout) {
        Mlayout = mlayout;
    }

    public String getMthumb() {
        return Mthumb;
    }

    public void setMthumb(String mthumb) {
        Mthumb = mthumb;
    }

    public String getMimage() {
        return Mimage;
    }

    public void setMimage(String mimage) {
        Mimage = mimage;
    }

    public boolean isMdownloaded() {
        return Mdownloaded;
    }

    public void setMdownloaded(boolean mdownloaded) {
        Mdownloaded = mdownloaded;
    }
}
