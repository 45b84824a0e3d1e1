/*
 * Lets the user pick a time range of a video with a two-thumb slider, preview it, and then run an
 * ffmpeg process that trims the range, extracts its audio or saves a still image every few
 * seconds, depending on the command in Utils.cmdSelect. onCreate stores the source path in both
 * Utils.outputVideoUrl and videoPlayerState, and initVideoView wires the slider and play button
 * once the video is prepared. The toolbar's create item calls createVideo, which builds the
 * command, points Utils.outputVideoUrl at the output and starts processVideo. That task reads
 * ffmpeg's stderr to update the progress dialog, then posts runnable, which opens a viewer for the
 * output and exits.
 */
package chan.video.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chan.vid.editor.extrautils.MySpinner;
import chan.vid.editor.extrautils.VideoPlayerState;
import chan.vid.editor.extrautils.VideoSliceSeekBar;
import chan.vid.editor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoEditingActivity extends Activity {

    Toolbar toolbar;
    TextView tvHeader, tvWaterMark, tvSpinHeader;
    EditText edInput;
    MySpinner spinnerWatermark;
    FrameLayout flWaterSpin;
    Bitmap selectedImage;
    LinearLayout llWaterMark, llInput;
    Button btnPlay, btnDone;
    /**
     * The last command built by createVideo; processVideo keeps its own reference to the array it
     * was given.
     */
    String[] args;
    Context mContext;

    private TextView tvLeftSeek;
    private TextView tvRightSeek;
    private VideoView videoView;
    VideoSliceSeekBar videoSliceSeekBar;
    /**
     * Holds the source filename and the selected start and stop in milliseconds, and is handed
     * back through onRetainNonConfigurationInstance so a configuration change keeps the selection.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    /**
     * The last progress percent computed, returned for stderr lines that carry no time field.
     */
    int last = 0;
    /**
     * Matches ffmpeg's progress field, such as time=00:01:30.50: two digits each for hours,
     * minutes and seconds, then two fraction digits.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * The percentage last shown in the progress dialog.
     */
    double percen = 0;
    /**
     * Source length in whole seconds, the divisor for both progress calculations.
     */
    private float toatalSecond;
    /**
     * Created while the activity is constructed on the main thread, so runnable, which this
     * handler delays, runs there.
     */
    Handler handler = new Handler();
    /**
     * Runs once a job has finished and, for a video, its output has been scanned. It opens the
     * viewer for that job's output, then ends the process.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing())
                pd.dismiss();

            // Drops any other pending post of this same runnable so the viewer is opened once.
            handler.removeCallbacks(runnable);

            Intent intent;
            // For the image job Utils.outputVideoUrl holds a folder, not a file, so it goes to the
            // image list as the project name.
            if (Utils.cmdSelect.equalsIgnoreCase("vsnapatinterval")) {
                intent = new Intent(mContext, SnapImageListActivity.class);
                Utils.projename = Utils.outputVideoUrl;
                intent.putExtra("projname", Utils.outputVideoUrl);
            } else if (Utils.cmdSelect.equalsIgnoreCase("v2mp3")) {
                intent = new Intent(mContext, GifViewerActivity.class);
                intent.putExtra("fromactivity", "audioviewer");
                intent.putExtra("audiopath", Utils.outputVideoUrl);
                Log.e("mp3Path", Utils.outputVideoUrl);
            } else {
                intent = new Intent(mContext, MyVideoViewActivity.class);
                intent.putExtra("videopath", Utils.outputVideoUrl);
                intent.putExtra("fromactivity", "mylist");
            }
            // Clears the command so the next screen starts with none selected.
            Utils.cmdSelect = "";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        }
    };
    /**
     * True while the button shows the pause image; StateObserver resets it when playback stops.
     */
    Boolean plypush = false;
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * Created fresh for each job in createVideo; null until the first job starts.
     */
    ProgressDialog pd = null;
    /**
     * Keeps init from running again, since the window gains focus many times.
     */
    Boolean isResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.edit_video_layout);
        mContext = this;
        // Non-null after a configuration change, holding the state returned by
        // onRetainNonConfigurationInstance; Utils.outputVideoUrl is then left as it was.
        final Object lastState = getLastNonConfigurationInstance();
        if (lastState != null) {
            videoPlayerState = (VideoPlayerState) lastState;
        } else {
            // The launching intent must carry extras with "videopath"; with no extras at all
            // getString throws a NullPointerException.
            Bundle extras = getIntent().getExtras();
            Utils.outputVideoUrl = extras.getString("videopath");
            videoPlayerState.setFilename(Utils.outputVideoUrl);
        }

        FindByID();
        initVideoView();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isResult) {
            init();
        }
    }

    /**
     * Sets the header for the three known commands; an unknown command leaves the header
     * unchanged, and only the image command shows the interval input.
     */
    private void init() {
        isResult = true;
        if (Utils.cmdSelect.equals("v2mp3")) {
            tvHeader.setText("Video To Mp3");
        } else if (Utils.cmdSelect.equals("vcuttor")) {
            tvHeader.setText("Video Trim");
        } else if (Utils.cmdSelect.equals("vsnapatinterval")) {
            tvHeader.setText("Video To Images");
            llInput.setVisibility(View.VISIBLE);
        }
    }

    private void FindByID() {
        toolbar = (Toolbar) findViewById(R.id.editViewtoolbar);
        toolbar.inflateMenu(R.menu.editvideo_menu);
        tvLeftSeek = (TextView) findViewById(R.id.tvLeftSeek);
        tvRightSeek = (TextView) findViewById(R.id.tvRightSeek);
        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekbarVideo);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        videoView = (VideoView) findViewById(R.id.videoview);

        edInput = (EditText) findViewById(R.id.edInput);
        llInput = (LinearLayout) findViewById(R.id.snapLayout);
        tvSpinHeader = (TextView) findViewById(R.id.tvSpinHeader);
        tvHeader = (TextView) findViewById(R.id.tvHeader);

        // Back in the toolbar pauses playback and returns to VideoViewActivity with whatever path
        // Utils.outputVideoUrl holds now.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null && videoView.isPlaying())
                    videoView.pause();
                Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                intent.putExtra("fromactivity", "");
                intent.putExtra("videopath", Utils.outputVideoUrl);
                startActivity(intent);
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.btnCreate) {
                    createVideo();
                }
                return false;
            }
        });
    }

    /**
     * Builds one ffmpeg argument array from the selected range and starts processVideo on it; each
     * branch shows its own dialog message before running.
     */
    protected void createVideo() {

        try {

            videoView.pause();
            btnPlay.setBackgroundResource(R.drawable.play);

            if (!videoPlayerState.isValid()) {
            }
            pd = new ProgressDialog(mContext);
            // Output goes into the app's folder on external storage, which is created if missing.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
            File mainfolder = new File(path);
            if (!mainfolder.exists())
                mainfolder.mkdirs();

            String inputpath = "" + Utils.outputVideoUrl;
            String filename = new File(Utils.outputVideoUrl).getName();
            // The extension is the text after the last dot, so clip.mov gives mov; a name without
            // a dot gives the whole name.
            String[] filenameArray = filename.split("\\.");
            String extension = filenameArray[filenameArray.length - 1];

            String outputpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/VIDEO_" + System.currentTimeMillis() + "." + extension;
            // Both values are cut from milliseconds to whole seconds by integer division, so 12500
            // ms becomes "12".
            String starttime = "" + videoPlayerState.getStart() / 1000;
            String duration = "" + videoPlayerState.getDuration() / 1000;

            if (Utils.cmdSelect.equals("v2mp3")) {
                pd.setMessage("Extracting Audio...");
                pd.setCancelable(false);
                pd.show();
                outputpath = path + "/AUDIO_" + System.currentTimeMillis() + ".mp4";
                // -vn drops the video and -acodec copy keeps the audio stream unchanged; the .mp4
                // file is renamed to .mp3 after the job.
                args = new String[]{FileUtils.getFFmpeg(this), "-y", "-ss", starttime, "-t", duration, "-i", inputpath, "-vn", "-acodec", "copy", "-preset", "ultrafast", outputpath};
                // The shared path switches to the output before the job runs; onPostExecute puts
                // the source back if the job fails.
                Utils.outputVideoUrl = outputpath;
                new processVideo(args).execute();

            } else if (Utils.cmdSelect.equals("vcuttor")) {
                pd.setMessage("Trimming Video...");
                pd.setCancelable(false);
                pd.show();
                // Both streams are copied, not re-encoded, and the output keeps the source
                // extension.
                args = new String[]{FileUtils.getFFmpeg(this), "-y", "-ss", starttime, "-t", duration, "-i", inputpath, "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", outputpath};
                Utils.outputVideoUrl = outputpath;

                new processVideo(args).execute();
            } else if (Utils.cmdSelect.equals("vsnapatinterval")) {

                int diff = Integer.parseInt(duration) - Integer.parseInt(starttime);

                String interval = "" + edInput.getText();
                Log.d("interval", interval);
                Log.d("diff", diff + "");
                Log.d("starttime", starttime);
                Log.d("duration", duration + "");
                // An empty or non-numeric interval throws NumberFormatException, which the catch
                // below turns into the unsupported toast; accepted values are 1 to 20 inclusive.
                if ((Integer.parseInt(interval) >= 1 && Integer.parseInt(interval) <= 20)) {

                    String[] filename1 = new File(Utils.outputVideoUrl).getName().split("\\.");
                    // Each run gets its own folder named after the source base name plus a
                    // timestamp, so earlier snapshots are not overwritten.
                    File folder = new File(path, filename1[0] + "_" + System.currentTimeMillis());
                    if (!folder.exists())
                        folder.mkdirs();
                    String outputpath1 = folder.getAbsolutePath();

                    pd.setMessage("Snapping image at Every " + interval + " Sec...");
                    pd.setCancelable(false);
                    pd.show();

                    // fps=1/interval keeps one frame every interval seconds, so an interval of 5
                    // saves a frame each 5 seconds, numbered im1.jpg, im2.jpg and on.
                    args = new String[]{FileUtils.getFFmpeg(this), "-y", "-ss", starttime, "-t", duration, "-i", inputpath, "-vf", "fps=fps=1/" + interval, "-preset", "ultrafast", outputpath1 + "/im%1d.jpg"};
                    Utils.outputVideoUrl = outputpath1;
                    new processVideo(args).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Interval must be in range between 1 and 20", 100).show();
                    return;
                }
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Video unsupported", 100).show();
        }

    }

    /**
     * Runs one command in a child process off the main thread, then routes to the viewer on the
     * main thread.
     */
    private class processVideo extends AsyncTask<Void, Void, Boolean> {
        String[] args;

        public processVideo(String[] commandArgs) {
            args = commandArgs;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            System.gc();
            Process process = null;
            try {
                // The array form passes each argument as is, with no shell, so paths with spaces
                // need no quoting.
                process = Runtime.getRuntime().exec(args);
                while (!Util.isProcessCompleted(process)) {
                    // ffmpeg reports its progress on stderr
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = "";

                    // Reads until ffmpeg closes stderr; each line may move the dialog's
                    // percentage.
                    while ((line = bReader.readLine()) != null) {
                        durationToprogtess(line);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on success and on failure, so the child process is always released.
                Util.destroyProcess(process);
            }
            // The result is false only when exec or reading fails.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A job that could not run stays on this screen, with the source video as before.
            if (!result) {
                // On failure the dialog is dismissed here; on success runnable dismisses it.
                pd.dismiss();
                Utils.outputVideoUrl = videoPlayerState.getFilename();
                Toast.makeText(mContext, "Video unsupported", 100).show();
                return;
            }
            // Runs on the main thread, so it can touch the dialog and start the viewer.
            if (Utils.cmdSelect.equalsIgnoreCase("v2mp3")) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
                File file = new File(Utils.outputVideoUrl);
                String[] filenameArray = file.getName().split("\\.");
                // Only the extension changes. For example, AUDIO_123.mp4 becomes AUDIO_123.mp3 in
                // the app folder. If the rename fails, the .mp4 stays the result.
                File newfile = new File(path, filenameArray[0] + ".mp3");
                if (file.renameTo(newfile)) {
                    if (file.exists()) {
                        file.delete();
                    }
                    Utils.outputVideoUrl = newfile.getAbsolutePath();
                }
            }

            // Audio and image outputs skip the media scan; a trimmed video is scanned first so it
            // is indexed when the viewer opens.
            if (Utils.cmdSelect.equalsIgnoreCase("v2mp3") || Utils.cmdSelect.equalsIgnoreCase("vsnapatinterval")) {
                handler.postDelayed(runnable, 2000);
            } else {
                try {
                    // The scan callback may arrive off the main thread; posting through handler
                    // brings runnable back to it.
                    MediaScannerConnection.scanFile(mContext, new String[]{Utils.outputVideoUrl}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            handler.postDelayed(runnable, 2000);
                        }
                    });
                } catch (Exception e) {
                    // If the scan cannot start, the viewer still opens after the same delay.
                    handler.postDelayed(runnable, 2000);
                }
            }
        }
    }

    /**
     * Turns one stderr line into a percent of the source length and pushes it to the dialog; lines
     * without a time field return the previous value.
     */
    private int durationToprogtess(String input) {
        int progress = 0;
        final Matcher matcher = Pattern.compile(timeRe).matcher(input);
        final int SECOND = 1, MINUTE = SECOND * 60, HOUR = MINUTE * 60;
        if (!TextUtils.isEmpty(input) && input.contains("time=")) {
            // If a line holds several time fields, the last one wins.
            while (matcher.find()) {
                final String time = matcher.group();
                final String[] splitTime = time.substring(time.lastIndexOf('=') + 1).split(":");
                // For time=00:01:30.50 the parts are 00, 01 and 30.50, giving 0*3600 + 1*60 + 30.5
                // = 90.5 seconds.
                final float seconds = Float.valueOf(splitTime[0]) * HOUR + Float.valueOf(splitTime[1]) * MINUTE + Float.valueOf(splitTime[2]);
                toatalSecond = videoView.getDuration() / 1000;
                // Float division, so a source shorter than one second (toatalSecond 0) yields no
                // exception; 90.5 s of a 181 s video gives 50.
                progress = (int) (seconds * 100 / toatalSecond);
                updateInMili(seconds);
            }
            last = progress;
        } else {
            progress = last;
        }
        return progress;
    }

    /**
     * Called from the background task, so the dialog update is posted to the main looper.
     */
    private void updateInMili(final float time) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                percen = ((time * 100.0) / toatalSecond);
                // Adds two points and caps at 100; 90.5 s of 181 s gives 50, shown as 52%, and
                // %.0f drops the decimals.
                if (percen + 2 > 100) {
                    percen = 100;
                } else {
                    percen = percen + 2;
                }
                pd.setMessage("Processing... " + String.format("%.0f", percen) + "%");
            }
        });
    }

    /**
     * The slider and play button are wired in onPrepared, because the media duration is known only
     * then.
     */
    private void initVideoView() {
        videoView.setVideoPath(videoPlayerState.getFilename());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Dragging the left thumb moves the preview; both thumbs update the stored
                        // range.
                        final int selected = videoSliceSeekBar.getSelectedThumb();
                        // Only dragging the left thumb moves the preview. Both thumbs
                        // update the stored range.
                        if (selected == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        tvLeftSeek.setText(getTimeForTrackFormat(leftThumb, true));
                        tvRightSeek.setText(getTimeForTrackFormat(rightThumb, true));
                        videoPlayerState.setStart(leftThumb);
                        videoPlayerState.setStop(rightThumb);
                    }
                });
                // Slider units are milliseconds; the thumbs start at the full length of the video.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                // Shows a frame 100 ms in, so the view is not blank before play.
                videoView.seekTo(100);
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!plypush) {
                            btnPlay.setBackgroundResource(R.drawable.pause);
                            plypush = true;
                        } else {
                            btnPlay.setBackgroundResource(R.drawable.play);
                            plypush = false;
                        }
                        performVideoViewClick();
                    }
                });
            }
        });
        // Runs before preparation, so this stop value is whatever getDuration reports then; the
        // slider listener replaces it when a thumb value changes.
        videoPlayerState.setStop(videoView.getDuration());
    }

    /**
     * Toggles playback: pausing releases the slider, and playing restarts from the left thumb and
     * starts the observer that stops at the right thumb.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Formats milliseconds as h:mm:ss; 3,725,000 ms gives hour 1, minutes 62 (shown as 62 % 60 =
     * 2) and seconds 5, so "01:02:05" with the flag set.
     */
    public static String getTimeForTrackFormat(final int timeInMills, final boolean display2DigitsInMinsSection) {
        String result = "";
        final int hour = timeInMills / (1000 * 3600);
        final int minutes = timeInMills / (1000 * 60);
        // Seconds are what is left after whole minutes, so they stay below 60.
        final int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

        // With the flag off, hour and minutes lose their leading zero; seconds always keep two
        // digits.
        result += ((display2DigitsInMinsSection) && (hour < 10)) ? "0" : "";
        result += hour + ":";

        result += (display2DigitsInMinsSection) && ((minutes % 60) < 10) ? "0" : "";
        result += minutes % 60 + ":";

        if (seconds < 10)
            result += "0" + seconds;
        else
            result += seconds;
        return result;
    }


    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoView != null && videoView.isPlaying())
            videoView.pause();
        Utils.cmdSelect = "";
        Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
        intent.putExtra("fromactivity", "");
        intent.putExtra("videopath", Utils.outputVideoUrl);
        startActivity(intent);
        finish();
    }

    @SuppressLint("HandlerLeak")
    private class StateObserver extends Handler {
        /**
         * True while a progress message is queued, so repeated starts queue only one.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        /**
         * Sends a message only if none is pending; observerWork calls this again after each delay.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the delayed observerWork can queue the next message.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polls every 50 ms while playing and before the right thumb; past the thumb or once
            // paused, playback stops and the play button resets.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                videoSliceSeekBar.setSliceBlocked(false);
                btnPlay.setBackgroundResource(R.drawable.play);
                plypush = false;
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }
}
