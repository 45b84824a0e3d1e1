/*
 * Lets a user drag an ImageView with a finger while keeping it inside a wwidth by whieght area
 * given at construction. On press, onTouch stores the gap between the raw screen touch point and
 * the view's current translation. On each move it reapplies that gap to the new touch point, then
 * pushes the view back to the nearest edge or corner if its position has passed zero or the area
 * size minus the view size. The view's size is read again on every event.
 */
package chan.vid.editor.extrautils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchClass implements View.OnTouchListener {
    private int _xDelta;
    private int _yDelta;
    Bitmap bitmap=null;
    private int whieght = 0;
    private int wwidth = 0;
    private int imghieght =0;
    private int imgwidth=0;
    Context context=null;

    /**
     * wt and ht are the width and height of the area the view may move in, in the same pixel units
     * as the view's getX and getY.
     */
    public TouchClass(Context c,int wt,int ht) {
        this.wwidth=wt;
        this.whieght=ht;
        this.context=c;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int)event.getRawX();
        final int Y = (int) event.getRawY();

        final ImageView imageView = (ImageView) view;
        imgwidth=imageView.getWidth();
        imghieght=imageView.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Storing the offset rather than the touch point stops the view from jumping to
                // put its corner under the finger; e.g. a touch at raw X 300 on a view translated
                // 100 stores 200, and a later move to 350 sets translation 150.
                _xDelta = (int)(X - imageView.getTranslationX());
                _yDelta = (int) (Y - imageView.getTranslationY());
                break;

            case MotionEvent.ACTION_MOVE:

                // The move is applied only while the view sits inside the area; once it strays
                // out, the clamp below has to bring it back before further drags take effect.
                if (imageView.getX() >= 0 && imageView.getY()>=0 && imageView.getX()<=wwidth-imgwidth &&
                        imageView.getY() <=whieght-imghieght) {
                    imageView.setTranslationX(X - _xDelta);
                    imageView.setTranslationY(Y - _yDelta);
                }

                // Clamp the view back inside the bounds
                if (imageView.getX() <=0 && imageView.getY()<=0) {
                    imageView.setTranslationX(0);
                    imageView.setTranslationY(0);
                }else if(imageView.getY()<=0 && imageView.getX()>=wwidth-imgwidth){
                    imageView.setTranslationY(0);
                    imageView.setTranslationX(wwidth-imgwidth);
                }else if(imageView.getY()>=whieght-imghieght && imageView.getX()<=0){
                    imageView.setTranslationX(0);
                    imageView.setTranslationY(whieght - imghieght);

                }else if(imageView.getX() <=0){
                    imageView.setTranslationX(0);
                }else if(imageView.getY() <=0){
                    imageView.setTranslationY(0);
                }else if(imageView.getX() >=wwidth-imgwidth && imageView.getY()>=whieght-imghieght){
                    imageView.setTranslationX(wwidth-imgwidth);
                    imageView.setTranslationY(whieght - imghieght);
                }else if(imageView.getX() >=wwidth-imgwidth){
                    imageView.setTranslationX(wwidth-imgwidth);
                }else if(imageView.getY() >=whieght-imghieght){
                    imageView.setTranslationY(whieght - imghieght);
                }

                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, and that is what keeps the
        // move events of the same gesture coming to this view.
        return true;
    }
}
