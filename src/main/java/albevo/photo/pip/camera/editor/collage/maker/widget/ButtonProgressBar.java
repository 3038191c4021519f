/*
 * Button subclass that only passes its XML constructor arguments through and adds no behaviour.
 */
package albevo.photo.pip.camera.editor.collage.maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonProgressBar extends Button {

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
