package albevo.photo.pip.camera.editor.collage.maker.scrollgalleryview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Implementations load one gallery item into an ImageView, at full size or as a thumbnail, and
 * report completion through SuccessCallback.
 */
public interface MediaLoader {

    /**
     * Called when media item needs to load
     * @param context Context for requesting image
     * @param imageView ImageView to load into
     * @param successCallback Called after media is loaded
     */
    void loadMedia(Context context, ImageView imageView, SuccessCallback successCallback);

    /**
     * Initialize the media loading for thumbnail
     * @param context Context for requesting image
     * @param imageView ImageView to load into
     * @param successCallback Called after media is loaded
     */
    void loadThumbnail(Context context, ImageView imageView, SuccessCallback successCallback);

    /**
     * @return True if the MediaItem is an image, false if it is a video
     */
    boolean isImage();

    /**
     * Only success is reported here; the interface has no failure callback, so a caller waiting on
     * onSuccess may never hear back.
     */
    interface SuccessCallback {

        /**
         * Override to know when media has been loaded
         */
        void onSuccess();

    }

}
