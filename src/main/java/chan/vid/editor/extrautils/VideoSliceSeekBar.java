/*
 * Shows a trim range on a scale from 0 to maxValue and lets a drag move either end of it, telling
 * a SeekBarChangeListener of each change. toX and toValue convert between values and pixels, and
 * both keep a thumbRadius inset at each end of the track. While sliceBlocked is set, which
 * videoPlayingProgress also does, every touch is consumed and nothing moves.
 */
package chan.vid.editor.extrautils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar from 0 to the max value in milliseconds, with a left and a right thumb and a marker
 * for the playing position.
 */
public class VideoSliceSeekBar extends View {

    public static final int SELECT_THUMB_NON = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    private int selectedThumb = SELECT_THUMB_NON;
    private int videoProgress = -1;
    private boolean sliceBlocked;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        // Clamped to 0..rightProgress. While the right thumb is still at its initial 0, any left
        // value becomes 0, so set the right end first. With right at 6000, -50 gives 0 and 7000
        // gives 6000.
        leftProgress = Math.max(0, Math.min(progress, rightProgress));
        changed();
    }

    public void setRightProgress(int progress) {
        // Clamped to leftProgress..maxValue. With left at 2000 and max at 6000, 1000 gives 2000
        // and 6500 gives 6000.
        rightProgress = Math.max(leftProgress, Math.min(progress, maxValue));
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    /** Shows the playing position and blocks dragging until setSliceBlocked(false). */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    /**
     * Runs after every set, even one the clamp left unchanged, so the listener hears each call.
     */
    private void changed() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(int value) {
        // For example, with width 220 px, radius 10 and max 6000, the value 3000 maps to 10 + 200
        // * 3000 / 6000 = 110. Math.max(1, maxValue) keeps a zero maximum from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / (float) Math.max(1, maxValue);
    }

    private int toValue(float x) {
        // The inverse of toX, rounded and not clamped. On the same 220 px bar, x = 110 gives 3000,
        // and x = -100 gives -110 * 6000 / 200 = -3300, which setLeftProgress then turns into 0.
        float width = Math.max(1, getWidth() - 2 * thumbRadius);
        return Math.round((x - thumbRadius) * maxValue / width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb; where both stand together, the one on the side of the touch.
                float toLeft = Math.abs(event.getX() - toX(leftProgress));
                float toRight = Math.abs(event.getX() - toX(rightProgress));
                // For example, with both thumbs drawn at x = 110, a touch at 100 ties and picks
                // left, while one at 120 picks right. This lets two joined thumbs be pulled apart
                // in either direction.
                selectedThumb = toLeft < toRight || (toLeft == toRight && event.getX() < toX(leftProgress))
                        ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(toValue(event.getX()));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(toValue(event.getX()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = SELECT_THUMB_NON;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 64, 129));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (videoProgress >= 0) {
            paint.setColor(Color.BLUE);
            canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
        }
    }
}
