/*
 * Lets a spinner report a pick of the item already selected. The listener is registered as usual
 * and also kept, so setSelection can call it itself when the position doesn't change, since the
 * spinner stays silent in that case.
 */
package chan.vid.editor.extrautils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner whose item-selected listener also hears a pick of the item that is already selected.
 */
public class MySpinner extends Spinner {

    OnItemSelectedListener listener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        if (unchanged && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
