// Stand-in for the support library's ActivityCompat. It replaces the older one in support-v4 r7,
// which has no requestPermissions (the project's classes come first on the classpath), and hands
// on to the framework, so the answer reaches the activity's onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
