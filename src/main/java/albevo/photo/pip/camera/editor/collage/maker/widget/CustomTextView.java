/*
 * TextView subclass that only passes its XML constructor arguments through and adds no behaviour.
 */
package albevo.photo.pip.camera.editor.collage.maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
