/*
 * Sticker entry with a name, which the editor decodes as an image file path. It also carries a
 * selected flag that the editor clears after placing the sticker.
 */
package albevo.photo.pip.camera.editor.collage.maker.Model;

public class StickerData {
    String name;
    boolean selected;

    public StickerData(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
