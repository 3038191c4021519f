/*
 * Image picker variant that opens the chosen photos in the magazine editor.
 */
package albevo.photo.pip.camera.editor.collage.maker.Magazine;

public class ImageSelectionActivity extends albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity {

    @Override
    protected Class<?> getEditorClass() {
        return MagazineActivity.class;
    }
}
