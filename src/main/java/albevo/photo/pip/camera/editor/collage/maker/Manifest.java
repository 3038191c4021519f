/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant in a nested class.
 */
package albevo.photo.pip.camera.editor.collage.maker;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "albevo.photo.pip.camera.editor.collage.maker.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
