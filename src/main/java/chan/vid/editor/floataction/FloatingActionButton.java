package chan.vid.editor.floataction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The round button of the tab screen.
 */
public class FloatingActionButton extends Button {

    /**
     * Only the layout-inflation constructor exists, so the button is built from XML.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
