/*
 * Robolectric tests for the viewer screens: each starts an activity with string extras naming a
 * file and the screen it came from, clicks its views, then checks the activity started next,
 * toasts, the shared intent and files on disk. Every test gets a fresh temporary root holding the
 * storage folder and a video from Device, so no files carry over between tests. The helpers below
 * wrap the repeated steps: starting a screen, reading the next started intent, and sharing or
 * deleting through a toolbar menu. Some checks read static state the app sets, such as
 * Utils.cmdSelect and SnapImageListActivity.imgList.
 */
package chan.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import chan.vid.editor.extrautils.TouchClass;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** The player, the previews, the lists of outputs and the image and audio viewer. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

    /**
     * JUnit creates the root folder before each test and removes it afterward.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File folder;
    File video;

    @Before
    public void setUp() throws Exception {
        // Outputs are written into folder, while the source video lives under DCIM of the same
        // root.
        folder = Device.storage(tmp.getRoot());
        video = Device.video(new File(tmp.getRoot(), "DCIM"), "clip.mp4", 1);
    }

    /**
     * Reads the varargs in pairs as key then value, so ("videopath", p, "fromactivity", "list")
     * gives two string extras, and an odd count throws ArrayIndexOutOfBoundsException on the last
     * key. setup() takes the activity through create, start, resume and visible before the
     * controller is returned.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Takes one recorded start from the activity's shadow and asserts that it targets the given
     * class. If nothing was started, intent is null and the test fails with a NullPointerException
     * rather than an assertion message.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the view's background was inflated from, so a test can tell
     * which image a button shows.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Shares through the menu; returns what the chooser hands on. */
    private static Intent share(Activity activity, int toolbar) {
        Device.tapMenu((Toolbar) activity.findViewById(toolbar), R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser puts the share intent it wraps under EXTRA_INTENT, so this is the
        // intent the screen built.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Deletes through the menu and its dialog, then waits for the screen to leave. */
    private static void delete(Activity activity, int toolbar) {
        Device.tapMenu((Toolbar) activity.findViewById(toolbar), R.id.btnDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btndeOk confirms the delete; the cancel path is tested separately with btndelCancel.
        dialog.findViewById(R.id.btndeOk).performClick();
        Device.after(500);
        // isFinishing becomes true as soon as finish() has been called, before the activity is
        // destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysPausesAndSeeks() throws Exception {
        VideoViewActivity activity = open(VideoViewActivity.class, "videopath", video.getPath(), "fromactivity", "list").get();
        VideoView player = (VideoView) activity.findViewById(R.id.videoview);
        Device.prepare(player, video, 6000);
        assertTrue(player.getHeight() > 0);
        // The 6000 ms duration shows as minutes and seconds, 00:06.
        assertEquals("00:06", text(activity, R.id.tvRightSeek));
        Button play = (Button) activity.findViewById(R.id.btnplay);
        SeekBar seek = (SeekBar) activity.findViewById(R.id.sbVideo);

        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, background(play));
        // The seek is made on the player itself; within 500 ms the bar follows to 3000 and the
        // left label to 00:03.
        player.seekTo(3000);
        Device.after(500);
        assertEquals(3000, seek.getProgress());
        assertEquals("00:03", text(activity, R.id.tvLeftSeek));

        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, background(play));
        seek.setProgress(5000);
        // The listener method is called by hand, as at the end of a drag, and the player then
        // stands at the bar's 5000.
        activity.onStopTrackingTouch(seek);
        assertEquals(5000, player.getCurrentPosition());
        assertEquals("00:05", text(activity, R.id.tvLeftSeek));
    }

    @Test
    public void playerButtonsOpenTheirJobs() {
        String path = video.getPath();
        VideoViewActivity activity = open(VideoViewActivity.class, "videopath", path, "fromactivity", "list").get();
        activity.findViewById(R.id.btnTrim).performClick();
        assertEquals(path, next(activity, VideoEditingActivity.class).getStringExtra("videopath"));
        // Each job button stores its command in the static Utils.cmdSelect before it starts the
        // editing screen, so the value is checked after each click.
        assertEquals("vcuttor", Utils.cmdSelect);
        activity.findViewById(R.id.btnVideoToImages).performClick();
        next(activity, VideoEditingActivity.class);
        assertEquals("vsnapatinterval", Utils.cmdSelect);

        activity.findViewById(R.id.btnExtractAudio).performClick();
        // With no METADATA_KEY_HAS_AUDIO set for this path, the shadow retriever has no value for
        // it, so extracting audio shows a toast and starts nothing. Setting it to "yes" lets the
        // next click through.
        assertEquals("This video does not contain audio !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        activity.findViewById(R.id.btnExtractAudio).performClick();
        next(activity, VideoEditingActivity.class);
        assertEquals("v2mp3", Utils.cmdSelect);

        // Splitting needs a duration of at least 4000 ms: 3999 is refused with a toast, while 4000
        // opens the preview with fromactivity "editactivity".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3999");
        activity.findViewById(R.id.btnSplitVideo).performClick();
        assertEquals("! Not supported video for this function ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        activity.findViewById(R.id.btnSplitVideo).performClick();
        assertEquals("editactivity", next(activity, MyVideoViewActivity.class).getStringExtra("fromactivity"));

        activity.findViewById(R.id.btnSnapVideo).performClick();
        assertEquals("editsanpactivity", next(activity, MyVideoViewActivity.class).getStringExtra("fromactivity"));
        // Back from a player opened with fromactivity "list" returns to the video list.
        activity.onBackPressed();
        next(activity, VideoListActivity.class);
    }

    @Test
    public void previewPlaysSharesAndDeletes() throws Exception {
        File output = new File(folder, "VIDEO_5.mp4");
        Files.copy(video.toPath(), output.toPath());
        Uri store = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] where = {output.getAbsolutePath()};
        // The provider rescans storage on each query, so the copied output already has its _data
        // row before the screen opens.
        assertEquals(1, rows(store, where));

        MyVideoViewActivity activity = open(MyVideoViewActivity.class, "videopath", output.getPath(), "fromactivity", "mylist").get();
        assertEquals("Preview", text(activity, R.id.tvHeader));
        VideoView player = (VideoView) activity.findViewById(R.id.videoview);
        Device.prepare(player, output, 1000);
        assertTrue(player.getHeight() > 0);
        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.isPlaying());

        Intent shared = share(activity, R.id.MyViewtoolbar);
        // Sharing pauses a playing preview.
        assertFalse(player.isPlaying());
        assertEquals("video/*", shared.getType());
        assertEquals(Uri.fromFile(output), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        delete(activity, R.id.MyViewtoolbar);
        assertFalse(output.exists());
        assertEquals(0, rows(store, where));
        // After the delete, the preview opened from "mylist" goes to the tab screen.
        next(activity, TabActionActivity.class);
    }

    /**
     * path must hold exactly one value, which is bound to the single ? so only the row whose _data
     * equals it is counted.
     */
    private static int rows(Uri store, String[] path) {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(store, null, "_data = ?", path, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void previewGoesBackWhereItCameFrom() {
        Utils.projename = folder.getPath();
        // Each pair is a fromactivity value and the class that back must start; for example,
        // "myslist" returns to the split list and "editactivity" returns to the player.
        String[][] routes = {{"main", TabActionActivity.class.getName()}, {"mylist", TabActionActivity.class.getName()},
                {"myslist", VideoSpilterListActivity.class.getName()}, {"editactivity", VideoViewActivity.class.getName()}};
        for (String[] route : routes) {
            MyVideoViewActivity activity = open(MyVideoViewActivity.class, "videopath", video.getPath(), "fromactivity", route[0]).get();
            activity.onBackPressed();
            Intent back = shadowOf(activity).getNextStartedActivity();
            // The route key is the assertion message, so a failure names the route that went
            // wrong.
            assertEquals(route[0], route[1], back.getComponent().getClassName());
        }
    }

    @Test
    public void splitListScansItsPartsAndOpensThem() throws Exception {
        File parts = new File(folder, "clip_1");
        parts.mkdirs();
        // Two parts copied from one video: the list must show both, and both must have been handed
        // to the media scanner.
        Files.copy(video.toPath(), new File(parts, "SPLITVIDEO00.mp4").toPath());
        Files.copy(video.toPath(), new File(parts, "SPLITVIDEO01.mp4").toPath());
        VideoSpilterListActivity activity = open(VideoSpilterListActivity.class, "projname", parts.getPath(), "fromactivity", "editvideo").get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.lvVideoList);
        assertEquals(2, grid.getAdapter().getCount());
        // The shadow keeps every path scanned so far, so other paths may be present; containsAll
        // requires only these two.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(
                new File(parts, "SPLITVIDEO00.mp4").getPath(), new File(parts, "SPLITVIDEO01.mp4").getPath())));

        // getView builds tile 1 afresh. Its delete button is hidden in this list, and tapping its
        // thumbnail previews that tile's path with fromactivity "myslist".
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, tile.findViewById(R.id.btnDelete).getVisibility());
        tile.findViewById(R.id.ivVideoThumb).performClick();
        Intent preview = next(activity, MyVideoViewActivity.class);
        assertEquals(grid.getAdapter().getItem(1), preview.getStringExtra("videopath"));
        assertEquals("myslist", preview.getStringExtra("fromactivity"));

        // A name that holds a file, not a folder, lists nothing.
        activity = open(VideoSpilterListActivity.class, "projname", new File(parts, "SPLITVIDEO00.mp4").getPath(), "fromactivity", "editvideo").get();
        assertEquals(0, ((AbsListView) activity.findViewById(R.id.lvVideoList)).getAdapter().getCount());
    }

    @Test
    public void snapListShowsItsImagesAndOpensThem() throws Exception {
        File images = new File(folder, "clip_2");
        images.mkdirs();
        // One-byte files are enough because only names are listed; note.png must stay out, and
        // comparing sets leaves the order unchecked.
        for (String name : new String[]{"im1.jpg", "im2.jpg", "note.png"}) {
            Files.write(new File(images, name).toPath(), new byte[]{1});
        }
        SnapImageListActivity activity = open(SnapImageListActivity.class, "projname", images.getPath()).get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.lvVideoList);
        assertEquals(new HashSet<>(Arrays.asList(new File(images, "im1.jpg").getPath(), new File(images, "im2.jpg").getPath())),
                new HashSet<>(SnapImageListActivity.imgList));
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, tile.findViewById(R.id.btnDelete).getVisibility());
        tile.findViewById(R.id.ivVideoThumb).performClick();
        Intent viewer = next(activity, GifViewerActivity.class);
        assertEquals("listviewer1", viewer.getStringExtra("fromactivity"));
        // With fromactivity "listviewer1", the path travels under filePath, and item 0 is the one
        // tapped.
        assertEquals(SnapImageListActivity.imgList.get(0), viewer.getStringExtra("filePath"));

        // A name that holds a file, not a folder, lists nothing.
        activity = open(SnapImageListActivity.class, "projname", new File(images, "im1.jpg").getPath()).get();
        assertEquals(0, ((AbsListView) activity.findViewById(R.id.lvVideoList)).getAdapter().getCount());
    }

    @Test
    public void viewerShowsImagesAndGifsSharesAndDeletes() throws Exception {
        File jpg = new File(folder, "SNAP_1.jpg");
        // The arguments ask ffmpeg to write one frame of the test video as a JPEG, quietly unless
        // an error occurs.
        Device.run("ffmpeg", "-v", "error", "-i", video.getPath(), "-vframes", "1", jpg.getPath());
        GifViewerActivity image = open(GifViewerActivity.class, "fromactivity", "listviewer", "imgpath", jpg.getPath()).get();
        ImageView shown = (ImageView) image.findViewById(R.id.ivImage);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(shown.getHeight() > 0);
        assertEquals(160, shown.getDrawable().getIntrinsicWidth());
        Intent shared = share(image, R.id.gifPriviewViewtoolbar);
        assertEquals("image/jpeg", shared.getType());
        assertEquals(Uri.fromFile(jpg), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        delete(image, R.id.gifPriviewViewtoolbar);
        assertFalse(jpg.exists());
        next(image, TabActionActivity.class);

        // The file holds a single byte, since only the HTML given to the WebView is checked, not
        // the picture.
        File gif = new File(folder, "clip_1/fun.gif");
        gif.getParentFile().mkdirs();
        Files.write(gif.toPath(), new byte[]{1});
        ActivityController<GifViewerActivity> controller = open(GifViewerActivity.class, "fromactivity", "listviewer1", "filePath", gif.getPath());
        // Focus is given before the page is read, and the page is expected to carry flViewer's
        // laid-out height; a 480-pixel frame, for example, would give height:480px.
        controller.windowFocusChanged(true);
        WebView web = (WebView) controller.get().findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("src=\"file://" + gif.getPath() + "\""));
        int height = controller.get().findViewById(R.id.flViewer).getHeight();
        assertTrue(height > 0 && page.contains("height:" + height + "px"));
    }

    @Test
    public void viewerSharesASnapImageAfterACancelledDelete() throws Exception {
        File jpg = new File(folder, "clip_2/im1.jpg");
        jpg.getParentFile().mkdirs();
        Files.write(jpg.toPath(), new byte[]{1});
        GifViewerActivity activity = open(GifViewerActivity.class, "fromactivity", "listviewer1", "filePath", jpg.getPath()).get();
        assertEquals("image/jpeg", share(activity, R.id.gifPriviewViewtoolbar).getType());
        Device.tapMenu((Toolbar) activity.findViewById(R.id.gifPriviewViewtoolbar), R.id.btnDelete);
        // Cancelling closes the dialog and keeps the file, after which sharing must still work.
        ShadowDialog.getLatestDialog().findViewById(R.id.btndelCancel).performClick();
        assertTrue(jpg.exists());
        // Sharing twice in a row shows the share can repeat after a cancelled delete and still
        // points at the same file.
        for (int i = 0; i < 2; i++) {
            assertEquals(Uri.fromFile(jpg), share(activity, R.id.gifPriviewViewtoolbar).getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void viewerPlaysTheAudioItNames() {
        // The file is never created; the screen uses only its name and path.
        File audio = new File(folder, "AUDIO_7.mp3");
        GifViewerActivity activity = open(GifViewerActivity.class, "fromactivity", "audioviewer", "audiopath", audio.getPath()).get();
        assertEquals("AUDIO_7.mp3", text(activity, R.id.tvAudioName));
        activity.findViewById(R.id.llAudio).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The URI is the provider authority followed by the absolute path, the way getUriForFile
        // builds it.
        assertEquals(Uri.parse("content://chan.video.editor.provider" + audio.getPath()), play.getData());
        assertEquals("audio/*", share(activity, R.id.gifPriviewViewtoolbar).getType());
    }

    @Test
    public void draggedImageStaysInsideItsArea() {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        FrameLayout area = new FrameLayout(RuntimeEnvironment.getApplication());
        area.addView(image);
        image.layout(0, 0, 50, 50);
        // The area given to TouchClass is 300 by 200, and the 50 by 50 image must stay inside it.
        image.setOnTouchListener(new TouchClass(RuntimeEnvironment.getApplication(), 300, 200));
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10,10) to (60,70) moves the image by (50,60).
        touch(image, MotionEvent.ACTION_MOVE, 60, 70);
        assertEquals(50, image.getTranslationX(), 0);
        assertEquals(60, image.getTranslationY(), 0);
        // Dragging far past the corner clamps the image at 300-50=250 and 200-50=150.
        touch(image, MotionEvent.ACTION_MOVE, 1000, 1000);
        assertEquals(250, image.getX(), 0);
        assertEquals(150, image.getY(), 0);
        // x stays at its 250 limit, and the negative y clamps the top to 0.
        touch(image, MotionEvent.ACTION_MOVE, 500, -500);
        assertEquals(250, image.getX(), 0);
        assertEquals(0, image.getY(), 0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the view, so its touch listener receives these coordinates
        // with the same down and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
