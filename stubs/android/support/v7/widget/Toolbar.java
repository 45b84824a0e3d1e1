// Stand-in for the appcompat-v7 Toolbar, which no registry serves: the framework's Toolbar, so
// inflateMenu, the listeners and Toolbar.OnMenuItemClickListener are the framework's own.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
