/*
 * A single Robolectric test that drives the real launcher screen and asserts nothing: what it
 * prints is the result. The storage folder, the media provider and the permission have to be in
 * place before the activity is built, because setup() creates and shows it at once. Each tab is
 * then selected and the main looper drained before that page's list is read.
 */
package chan.video.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import chan.vid.editor.tabtool.TabActionActivity;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * Starts the app as a device would: `mvn -q test -Dtest=StartApp [-Dstorage=DIR]` points the
 * external storage at DIR, grants the storage permission, opens the launcher and prints what each
 * tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String storage = System.getProperty("storage");
        // An absent or empty property leaves Robolectric's default external storage folder in
        // place.
        if (storage != null && !storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        // Registers the in-memory media table so the app's queries on MediaStore URIs get an
        // answer when the screen starts.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Runs the work queued by the page switch, so the page and its list exist before they
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(tabs.getPageTitle(i));
            Fragment page = (Fragment) tabs.instantiateItem(pager, i);
            // Tab index 1 is read as the audio list and every other tab as a video grid; a page
            // without that id gives null here and fails with a NullPointerException.
            ListAdapter list = ((AbsListView) page.getView().findViewById(i == 1 ? R.id.lvAudioList : R.id.gvVideoList)).getAdapter();
            for (int j = 0; list != null && j < list.getCount(); j++) {
                Object item = list.getItem(j);
                // A cursor-backed adapter hands back the cursor moved to row j, so column 1 of
                // that row is printed; any other item prints through toString.
                System.out.println("  " + (item instanceof Cursor ? ((Cursor) item).getString(1) : item));
            }
        }
    }
}
