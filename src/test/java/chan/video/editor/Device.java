package chan.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toolbar;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** The device's part in the tests: storage, media store, permission, player and ffmpeg. */
final class Device {

    /** Points external storage at dir, as a device with the permission granted; returns the app folder. */
    static File storage(File dir) {
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        // Lets the app's media-store queries and inserts be answered.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Background work runs in place, its results reach the screen when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The folder name comes from the app's own resource, as the app builds it.
        File folder = new File(dir, RuntimeEnvironment.getApplication().getString(R.string.app_folder_name));
        folder.mkdirs();
        return folder;
    }

    /** A video with sound made by ffmpeg: a test pattern and a tone, a key frame every frame. */
    static File video(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File video = new File(dir, name);
        // With every frame a key frame, a cut at any whole second lands exactly, so output lengths
        // match the asked range. Frames are 160x120 at 10 fps, and -shortest ends at the shorter
        // stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "mpeg4", "-g", "1", "-c:a", "aac",
                "-shortest", video.getPath());
        return video;
    }

    /** The player has opened the video: the view's prepared listener hears of its length. */
    static void prepare(VideoView view, File video, int durationMs) throws IOException {
        // Registered before prepare, so the shadow player knows the length. The 0 means no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The shadow view keeps its own duration, apart from the player's.
        shadowOf(view).setDuration(durationMs);
        // Called by hand, because nothing else fires the view's prepared listener in the tests.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        idle();
    }

    static void idle() {
        // Runs everything queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, running what falls due. */
    static void after(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tapMenu(Toolbar toolbar, int id) {
        // Fails on a hidden item, since performIdentifierAction would still run it.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** ffprobe's answer for one entry of a file, e.g. format=duration. */
    static String probe(File file, String entry) throws Exception {
        // nw=1:nk=1 drops the section wrapper and the key, leaving the bare value.
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()).trim();
    }

    static String run(String... command) throws Exception {
        // Errors are merged into the output so a failure shows them. Output is read fully before
        // waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(Arrays.toString(command) + "\n" + out, 0, process.waitFor());
        return out;
    }
}
