// Stand-in for the appcompat-v7 ActionBarActivity, which no registry serves: the support-v4
// FragmentActivity, nothing more.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
