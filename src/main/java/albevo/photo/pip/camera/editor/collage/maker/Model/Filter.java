/*
 * Plain holder that pairs an integer image filter id with a display name, both readable and
 * replaceable through getters and setters.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

public class Filter {

    /**
     * Set only by the constructor or setImgFilterID, with no range checks.
     */
    int imgFilterID;
    String filterName;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public void setImgFilterID(int imgFilterID) {
        this.imgFilterID = imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
