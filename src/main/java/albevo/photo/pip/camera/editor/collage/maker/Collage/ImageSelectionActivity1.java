/*
 * Image picker variant that sends the chosen photos to the three-per-row collage editor rather
 * than the base editor.
 */
package albevo.photo.pip.camera.editor.collage.maker.Collage;

import albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity;

public class ImageSelectionActivity1 extends ImageSelectionActivity {

    @Override
    protected Class<?> getEditorClass() {
        return CollageActivity.class;
    }
}
