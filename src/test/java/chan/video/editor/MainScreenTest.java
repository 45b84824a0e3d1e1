/*
 * Checks the launcher screen against files put in the app folder before each test: a real video,
 * an audio file, images at several depths, and files that no tab should list. Tests reach each
 * page by clicking its tab title, read the page's list through its adapter, and follow the intents
 * that taps start. Robolectric's shadows stand in for permissions, started activities, dialogs and
 * toasts. The last test follows the + button to the list of videos on the device and on to the
 * video view.
 */
package chan.video.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toolbar;

import chan.vid.editor.tabtool.TabActionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen: its tabs and their items, its menu, and the + button's list of videos. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fresh per test, so each test starts with just the files setUp writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File folder;
    File ownVideo;

    @Before
    public void setUp() throws Exception {
        folder = Device.storage(tmp.getRoot());
        ownVideo = Device.video(new File(tmp.getRoot(), "DCIM"), "own.mp4", 1);
        // The app's own video is a copy of a real clip. The other outputs only need to exist, and
        // AUDIO_1.mp3's three bytes are read back later.
        Files.copy(ownVideo.toPath(), new File(folder, "VIDEO_1.mp4").toPath());
        Files.write(new File(folder, "AUDIO_1.mp3").toPath(), new byte[]{1, 2, 3});
        // notes.txt and sticker_1.jpg belong in no tab, so the images tab must list exactly the
        // other three image files.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        Files.write(new File(folder, "SNAP_1.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "sticker_1.jpg").toPath(), new byte[]{1});
        // Images nested one and two folders down must still appear in the images tab.
        new File(folder, "clip_1/deeper").mkdirs();
        Files.write(new File(folder, "clip_1/im1.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "clip_1/deeper/fun.gif").toPath(), new byte[]{1});
    }

    /** The page of a tab, shown as the user shows it by tapping the tab's title. */
    private static AbsListView tab(TabActionActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(position).performClick();
        Device.idle();
        assertEquals(position, pager.getCurrentItem());
        // Asks the adapter for the page's fragment in order to reach its list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // The audio page shows a list; the other two show a grid.
        return (AbsListView) page.getView().findViewById(position == 1 ? R.id.lvAudioList : R.id.gvVideoList);
    }

    private static List<String> items(AbsListView list) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // An adapter that is not yet set counts as no items.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows may be Cursor rows, whose column 1 is read as the path, or objects whose
            // toString is the path.
            items.add(item instanceof Cursor ? ((Cursor) item).getString(1) : item.toString());
        }
        return items;
    }

    private String path(String name) {
        return new File(folder, name).getAbsolutePath();
    }

    @Test
    public void tabsListTheAppsOutputs() {
        ActivityController<TabActionActivity> screen = Robolectric.buildActivity(TabActionActivity.class).setup();
        TabActionActivity activity = screen.get();
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(Arrays.asList("VIDEOS", "AUDIOS", "IMAGES"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        // Each tab lists only its own kind: the video and audio tabs show one file each.
        assertEquals(Arrays.asList(path("VIDEO_1.mp4")), items(tab(activity, 0)));
        assertEquals(Arrays.asList(path("AUDIO_1.mp3")), items(tab(activity, 1)));
        List<String> images = items(tab(activity, 2));
        // Any order of the three images is accepted.
        assertEquals(3, images.size());
        assertTrue(images.containsAll(Arrays.asList(path("SNAP_1.jpg"), path("clip_1/im1.jpg"), path("clip_1/deeper/fun.gif"))));

        // Turning the device builds the screen anew, and the system brings back its tabs.
        TabActionActivity turned = screen.recreate().get();
        assertEquals(Arrays.asList(path("VIDEO_1.mp4")), items(tab(turned, 0)));
        assertEquals(Arrays.asList(path("AUDIO_1.mp3")), items(tab(turned, 1)));
        assertEquals(3, items(tab(turned, 2)).size());
    }

    @Test
    public void storageIsAskedForAndADenialClosesTheScreen() {
        // With storage denied up front, the screen must ask for it and leave its pager without an
        // adapter.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabActionActivity denied = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(null, ((ViewPager) denied.findViewById(R.id.viewpager)).getAdapter());
        // A denied answer shows a toast and finishes the screen.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        TabActionActivity granted = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        // The permission stays denied in the shadow; only the granted result makes this screen
        // fill its tabs once the looper idles.
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle();
        assertFalse(granted.isFinishing());
        assertEquals(Arrays.asList(path("VIDEO_1.mp4")), items(tab(granted, 0)));
    }

    @Test
    public void menuOpensTheStoreAndShares() {
        TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.TabViewtoolbar);
        Device.tapMenu(toolbar, R.id.action_Rateus);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens the store page of this package.
        assertEquals(Uri.parse("market://details?id=chan.video.editor"), rate.getData());

        Device.tapMenu(toolbar, R.id.action_tellasfriend);
        // Sharing goes through a chooser wrapped around a SEND intent whose text carries the same
        // store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=chan.video.editor"));

        Device.tapMenu(toolbar, R.id.action_morebydeveloper);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The third item opens the developer's page in the store.
        assertTrue(more.getData().toString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void tabItemsOpenTheirViewers() {
        TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        AbsListView videos = tab(activity, 0);
        // The tile's own view is clicked, and the viewer gets the path and "main" as its origin.
        videos.getAdapter().getView(0, null, videos).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(path("VIDEO_1.mp4"), video.getStringExtra("videopath"));
        assertEquals("main", video.getStringExtra("fromactivity"));

        AbsListView images = tab(activity, 2);
        int gif = items(images).indexOf(path("clip_1/deeper/fun.gif"));
        // On an image tile the click goes to the thumbnail; a GIF two folders down opens in the
        // GIF viewer.
        images.getAdapter().getView(gif, null, images).findViewById(R.id.ivVideoThumb).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(path("clip_1/deeper/fun.gif"), image.getStringExtra("imgpath"));
        assertEquals("listviewer", image.getStringExtra("fromactivity"));
    }

    @Test
    public void audioRowsPlayShareAndDelete() throws Exception {
        TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        AbsListView audios = tab(activity, 1);
        View row = audios.getAdapter().getView(0, null, audios);
        // The row body and its play button start the same intent.
        for (int id : new int[]{R.id.llAudio, R.id.btnPlay}) {
            row.findViewById(id).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            // The intent is aimed first at the music app's package.
            assertEquals("com.google.android.music", play.getPackage());
            assertEquals("audio/*", play.getType());
            // The player reads the file through the app's provider.
            try (InputStream in = activity.getContentResolver().openInputStream(play.getData())) {
                assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
            }
        }

        // Without the music app, any player that takes audio plays it.
        Intent anyPlayer = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://chan.video.editor.provider" + path("AUDIO_1.mp3")), "audio/*");
        // Registers a player for the untargeted intent and turns activity checks on, so only that
        // intent resolves and the screen must fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(anyPlayer, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.btnPlay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());
        // Turns checks off again, so later starts in this test aren't checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Audio", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The other app gets the provider's URI, as the players do, not a file path.
        assertEquals(anyPlayer.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(ask).getMessage().toString());
        // Confirming deletes the file, and after idling the list is empty.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(new File(path("AUDIO_1.mp3")).exists());
        assertEquals(0, audios.getAdapter().getCount());
    }

    @Test
    public void plusListsTheDevicesOwnVideos() {
        TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
        assertEquals("+", ((TextView) activity.findViewById(R.id.btnFloat)).getText().toString());
        activity.findViewById(R.id.btnFloat).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        // Runs the main looper 100 ms on, so the list's queued work reaches the grid.
        Device.after(100);
        AbsListView grid = (AbsListView) list.findViewById(R.id.lvVideoList);
        // Only the clip in DCIM is listed; the copy in the app folder is not among the entries.
        assertEquals(Arrays.asList(ownVideo.getAbsolutePath()), items(grid));
        // These tiles hide their delete button.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.btnDelete).getVisibility());
        // Clicking the first video opens the video view with its path and an origin.
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(ownVideo.getAbsolutePath(), view.getStringExtra("videopath"));
        assertNotNull(view.getStringExtra("fromactivity"));

        // A video deleted after the list was read still opens; the device can't read it.
        list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        Device.after(100);
        grid = (AbsListView) list.findViewById(R.id.lvVideoList);
        // The file is deleted after listing, and the metadata reader is made to throw for its
        // path; the click must still start the view with that path.
        assertTrue(ownVideo.delete());
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(ownVideo.getAbsolutePath()), new IllegalArgumentException());
        grid.performItemClick(null, 0, 0);
        assertEquals(ownVideo.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("videopath"));
    }
}
