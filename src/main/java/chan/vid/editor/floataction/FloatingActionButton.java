package chan.vid.editor.floataction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The round button of the tab screen.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
