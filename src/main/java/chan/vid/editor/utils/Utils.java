/*
 * Keeps mutable static values that the viewer and list screens read or reset between screens, and
 * returns the screen width in pixels from the system display metrics.
 */
package chan.vid.editor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class Utils {

	public static int getScreenWidth(){
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels;
	}
	public static String cmdSelect = "v2mp3";
	public static String outputVideoUrl = "";
	public static String projename ="";
	public static Bitmap txtimage = null;
	
	
}
