/*
 * Holder pairing a name and a description with an int banner value. All three are set once in the
 * constructor, and no setters exist.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

public class NameID {
    String name;
    int banner;
    String description;

    public NameID(String name, int banner, String description) {
        this.name = name;
        this.banner = banner;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }
}
