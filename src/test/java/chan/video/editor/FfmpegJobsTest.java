/*
 * Runs the app's edit screens on a generated six-second clip and checks what they write. Each test
 * opens the trim, audio, images, split or snap screen with the player already prepared, and works
 * its controls the way a user would. It then taps the menu item that starts the job and reads the
 * output in the app folder with ffprobe, or compares it with ffmpeg's own result. The static
 * Utils.cmdSelect and the fromactivity extra choose a screen's mode, so each helper sets its mode
 * before the activity is built.
 */
package chan.video.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import chan.vid.editor.extrautils.MySpinner;
import chan.vid.editor.extrautils.VideoSliceSeekBar;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ffmpeg jobs, each run on a real video through Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegJobsTest {

    /**
     * Fresh per test, so the only() checks see just this test's output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File folder;
    File video;

    @Before
    public void setUp() throws Exception {
        // Storage comes first: it grants the permission and makes the app folder that every job
        // writes into.
        folder = Device.storage(tmp.getRoot());
        video = Device.video(new File(tmp.getRoot(), "DCIM"), "clip.mp4", 6);
        // The launcher puts ffmpeg where the edit screens run it.
        Robolectric.buildActivity(TabActionActivity.class).setup();
    }

    /** Opens the edit screen in a mode, as VideoViewActivity does, with the video prepared. */
    private VideoEditingActivity editScreen(String mode) throws Exception {
        Utils.cmdSelect = mode;
        ActivityController<VideoEditingActivity> controller = Robolectric.buildActivity(VideoEditingActivity.class,
                new Intent().putExtra("videopath", video.getPath())).setup();
        controller.windowFocusChanged(true);
        VideoEditingActivity activity = controller.get();
        // The 6000 ms here matches the clip's six seconds and becomes the trim bar's end, which
        // trimWritesTheRangeOfTheThumbs checks.
        Device.prepare((VideoView) activity.findViewById(R.id.videoview), video, 6000);
        return activity;
    }

    /**
     * Sends one down, one move and one up at mid-height. The down picks the thumb nearer fromX,
     * and the move sets that thumb to toX's value.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static File only(File dir, String prefix) {
        File[] found = dir.listFiles((d, name) -> name.startsWith(prefix));
        assertEquals(1, found.length);
        return found[0];
    }

    private static double seconds(File media) throws Exception {
        return Double.parseDouble(Device.probe(media, "format=duration"));
    }

    @Test
    public void trimWritesTheRangeOfTheThumbs() throws Exception {
        VideoEditingActivity activity = editScreen("vcuttor");
        assertEquals("Video Trim", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        assertTrue(activity.findViewById(R.id.videoview).getHeight() > 0);
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.seekbarVideo);
        assertEquals(6000, bar.getRightProgress());
        // Moves the left thumb from the start to 30% of the width and the right thumb from the end
        // to 80%, which on the 6000 ms bar is about 1800 and 4800 ms.
        drag(bar, 0, bar.getWidth() * 0.3f);
        drag(bar, bar.getWidth(), bar.getWidth() * 0.8f);
        // Uses integer division: 1800 ms gives a start of 1, and a 3000 ms span gives a length of
        // 3, which the output must match within a quarter second.
        int start = bar.getLeftProgress() / 1000;
        int length = (bar.getRightProgress() - bar.getLeftProgress()) / 1000;
        assertTrue(start >= 1 && length >= 2);

        Device.tapMenu((Toolbar) activity.findViewById(R.id.editViewtoolbar), R.id.btnCreate);
        File trimmed = only(folder, "VIDEO_");
        assertTrue(trimmed.getName().endsWith(".mp4"));
        assertEquals(length, seconds(trimmed), 0.25);
        // The new file must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(trimmed.getAbsolutePath()));
    }

    @Test
    public void trimRangeStaysInsideTheClipAndHoldsWhilePlaying() throws Exception {
        VideoEditingActivity activity = editScreen("vcuttor");
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.seekbarVideo);
        int width = bar.getWidth();
        // Drags past both ends clamp to 0 and to the clip's 6000 ms.
        drag(bar, 0, -100);
        drag(bar, width, width + 100);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(6000, bar.getRightProgress());
        // Moves the right thumb to the middle (3000); the left thumb is then dragged past it,
        // stops there, and the two join.
        drag(bar, width, width / 2f);
        drag(bar, 0, width);
        assertEquals(bar.getRightProgress(), bar.getLeftProgress());
        // A touch 1 px right of the joined thumbs is a tie, so it picks the right one, which then
        // goes back to the end.
        drag(bar, width / 2f + 1, width);
        assertEquals(6000, bar.getRightProgress());

        View play = activity.findViewById(R.id.btnPlay);
        // Playing blocks the bar, so this drag leaves the right thumb at 6000; after the second
        // click the test expects dragging to work again.
        play.performClick();
        drag(bar, width, 0);
        assertEquals(6000, bar.getRightProgress());
        play.performClick();
        drag(bar, width, width * 0.9f);
        assertTrue(bar.getRightProgress() < 6000);
    }

    @Test
    public void videoToMp3WritesTheSoundOfTheRange() throws Exception {
        VideoEditingActivity activity = editScreen("v2mp3");
        Device.tapMenu((Toolbar) activity.findViewById(R.id.editViewtoolbar), R.id.btnCreate);
        File audio = only(folder, "AUDIO_");
        assertTrue(audio.getName().endsWith(".mp3"));
        // The thumbs were not moved, so the whole 6 s clip is converted.
        assertEquals(6, seconds(audio), 0.25);
        // ffprobe prints one line per stream, so a lone "audio" line means the file has exactly
        // one stream and it is audio.
        assertEquals("audio", Device.probe(audio, "stream=codec_type"));
    }

    @Test
    public void videoToImagesWritesOneImagePerInterval() throws Exception {
        VideoEditingActivity activity = editScreen("vsnapatinterval");
        assertEquals("Video To Images", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snapLayout).getVisibility());
        EditText interval = (EditText) activity.findViewById(R.id.edInput);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.editViewtoolbar);

        for (String wrong : new String[]{"0", "21"}) {
            interval.setText(wrong);
            Device.tapMenu(toolbar, R.id.btnCreate);
            assertEquals("Interval must be in range between 1 and 20", ShadowToast.getTextOfLatestToast());
        }
        interval.setText("");
        // A blank interval gets a different toast, and nothing is written.
        Device.tapMenu(toolbar, R.id.btnCreate);
        assertEquals("Video unsupported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);

        interval.setText("2");
        Device.tapMenu(toolbar, R.id.btnCreate);
        File images = only(folder, "clip_");
        // A 2 s interval over 6 s gives three images, im1 to im3, in a folder whose name starts
        // with the clip's name.
        assertEquals(3, images.list().length);
        assertTrue(new File(images, "im1.jpg").length() > 0);
        assertTrue(new File(images, "im3.jpg").length() > 0);
    }

    /**
     * Opens the preview screen in the mode given by the fromactivity extra, with the player
     * prepared at 6000 ms.
     */
    private MyVideoViewActivity editPreview(String mode) throws Exception {
        MyVideoViewActivity activity = Robolectric.buildActivity(MyVideoViewActivity.class, new Intent()
                .putExtra("videopath", video.getPath()).putExtra("fromactivity", mode)).setup().get();
        Device.prepare((VideoView) activity.findViewById(R.id.videoview), video, 6000);
        return activity;
    }

    private static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            choices.add(spinner.getItemAtPosition(i).toString());
        }
        return choices;
    }

    /** Picks Custom as the user does; returns the dialog that asks for the count. */
    private static Dialog pickCustom(Spinner spinner) {
        // Custom is the last entry. setSelection on a MySpinner reaches the listener even when
        // Custom is already chosen, and the second pick relies on that.
        spinner.setSelection(spinner.getCount() - 1);
        // Lets the main looper run, so the selection callback and its dialog take effect.
        Device.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void answer(Dialog dialog, String count) {
        ((EditText) dialog.findViewById(R.id.edInput1)).setText(count);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void splitWritesTheChosenNumberOfParts() throws Exception {
        MyVideoViewActivity activity = editPreview("editactivity");
        assertEquals("Split Video", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        MySpinner parts = (MySpinner) activity.findViewById(R.id.spInput);
        assertEquals(Arrays.asList("2", "3", "Custom"), choices(parts));

        Dialog dialog = pickCustom(parts);
        // For this 6 s clip, a blank and 4 are each refused with a toast, and only 2 closes the
        // dialog.
        answer(dialog, "");
        assertEquals("It doesn't allow Blank!", ShadowToast.getTextOfLatestToast());
        answer(dialog, "4");
        assertEquals("Degree Values Must Between 2 and 3", ShadowToast.getTextOfLatestToast());
        answer(dialog, "2");
        assertFalse(dialog.isShowing());
        // Custom again, though it is already chosen, asks again.
        Dialog again = pickCustom(parts);
        answer(again, "3");
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvSpin)).getText().toString());

        Device.tapMenu((Toolbar) activity.findViewById(R.id.MyViewtoolbar), R.id.btnDone);
        // Three parts of the 6 s clip, numbered from 00, so the middle one lasts 2 s.
        File split = only(folder, "clip_");
        String[] names = split.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("SPLITVIDEO00.mp4", "SPLITVIDEO01.mp4", "SPLITVIDEO02.mp4"), Arrays.asList(names));
        assertEquals(2, seconds(new File(split, names[1])), 0.25);
    }

    @Test
    public void splitChoicesFollowTheLength() throws Exception {
        MyVideoViewActivity activity = editPreview("editactivity");
        Spinner parts = (Spinner) activity.findViewById(R.id.spInput);
        // The choices grow with the length: 7000 ms offers up to 3, 19000 ms offers up to 5, and
        // 20000 ms adds 10.
        activity.initSpinner(7000);
        assertEquals(Arrays.asList("2", "3", "Custom"), choices(parts));
        activity.initSpinner(19000);
        assertEquals(Arrays.asList("2", "3", "4", "5", "Custom"), choices(parts));
        activity.initSpinner(20000);
        assertEquals(Arrays.asList("2", "3", "4", "5", "10", "Custom"), choices(parts));
    }

    @Test
    public void snapWritesTheFrameAtThePlayersPosition() throws Exception {
        MyVideoViewActivity activity = editPreview("editsanpactivity");
        assertEquals("Snap From Video", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        SeekBar seek = (SeekBar) activity.findViewById(R.id.sbVideo);
        seek.setProgress(2500);
        // Called by hand, as when a user lets go of the bar, so the screen takes 2500 ms as its
        // position.
        activity.onStopTrackingTouch(seek);
        Device.tapMenu((Toolbar) activity.findViewById(R.id.MyViewtoolbar), R.id.btnDone);

        File snap = only(folder, "SNAP_clip_");
        assertTrue(snap.getName().endsWith(".jpg"));
        File frame = new File(tmp.getRoot(), "frame.jpg");
        Device.run("ffmpeg", "-v", "error", "-i", video.getPath(), "-ss", "2.5", "-f", "image2", "-vframes", "1", frame.getPath());
        // The snap must equal, byte for byte, the frame ffmpeg itself writes from 2.5 s.
        assertArrayEquals(Files.readAllBytes(frame.toPath()), Files.readAllBytes(snap.toPath()));
    }

    @Test
    public void timesShowAsTheScreensFormatThem() throws Exception {
        // 3725000 ms is 1 h 2 min 5 s. Passing true pads hours and minutes to two digits and false
        // doesn't, and 9999 ms drops its part second to show 9 s.
        assertEquals("01:02:05", VideoEditingActivity.getTimeForTrackFormat(3725000, true));
        assertEquals("0:1:05", VideoEditingActivity.getTimeForTrackFormat(65000, false));
        assertEquals("00:00:09", VideoEditingActivity.getTimeForTrackFormat(9999, true));
        // formatTimeUnit folds hours into minutes, so 3725000 ms shows as 62:05.
        assertEquals("62:05", MyVideoViewActivity.formatTimeUnit(3725000));
        assertEquals("02:05", VideoViewActivity.formatTimeUnit(125000));
    }
}
