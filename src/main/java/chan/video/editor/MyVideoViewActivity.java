/*
 * Plays one video, taken from the "videopath" extra, and uses the "fromactivity" extra to act as a
 * splitter, a single-frame snapshot tool, or a plain preview with share and delete. While playing,
 * a Handler polls the VideoView every 500 ms to move the seek bar and the elapsed-time label. Done
 * calls createVideo, which shows a progress dialog and starts processVideo. That AsyncTask builds
 * an ffmpeg command, runs it as a process and reads its error output until it ends, and
 * resultRunnable then opens the result screen. Utils.outputVideoUrl is shared state: it holds the
 * input path, then the output path once a job starts, and share, delete and back navigation all
 * read it.
 */
package chan.video.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chan.vid.editor.extrautils.MySpinner;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyVideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * The activity itself, set in onCreate and used for dialogs, toasts and intents.
     */
    Context mContext;
    Toolbar toolbar;
    /**
     * Screen mode from the intent. It is compared with equals throughout, so the extra must be
     * present.
     */
    String fromActivity;
    /**
     * ffmpeg argument vector built in doInBackground, with element 0 the ffmpeg binary path from
     * FileUtils.getFFmpeg.
     */
    String[] args;
    /**
     * Font for the spinner rows, loaded in initSpinner; it stays null if loading throws.
     */
    Typeface tf = null;
    /**
     * Last percentage computed by durationToprogtess, returned again for output lines that carry
     * no time field.
     */
    int last = 0;
    /**
     * Matches a field such as "time=00:01:05.40" in ffmpeg output; the unescaped dot matches any
     * character.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Written on the main thread by updateInMili: elapsed percent plus 2, capped at 100.
     */
    double percen = 0;
    Boolean isPlay = true;
    SeekBar seekVideo;
    TextView tvStartVideo, tvEndVideo;
    Button btnPlay;
    Dialog dialog;
    private VideoView videoView;
    View.OnClickListener onclickPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                // Stopping the poll here keeps the seek bar still while paused.
                handler.removeCallbacks(seekrunnable);
                btnPlay.setBackgroundResource(R.drawable.play);
            } else {
                // isPlay is true after prepare or completion, until a seek. In that case playback
                // restarts from 0 instead of resuming from the 100 ms preview frame.
                if (isPlay) {
                    videoView.seekTo(0);
                }
                isPlay = false;
                videoView.start();
                // The first poll comes after 500 ms; seekrunnable then reschedules itself.
                handler.postDelayed(seekrunnable, 500);
                btnPlay.setBackgroundResource(R.drawable.pause);
            }
        }
    };
    Handler handler = new Handler();
    /**
     * Writes the position in ms straight to the seek bar, which works because onPrepared sets the
     * bar's max to the duration in ms. The loop ends itself once the video is not playing, so
     * after a pause or completion only Play restarts it.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {

            if (videoView == null) {
                handler.removeCallbacks(seekrunnable);
                return;
            }

            if (videoView.isPlaying()) {
                int curPos = videoView.getCurrentPosition();
                seekVideo.setProgress(curPos);
                try {
                    // Example: position 65000 ms is shown as "01:05".
                    tvStartVideo.setText(formatTimeUnit(curPos) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 500);
            } else {
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    /**
     * Created only by createVideo in split or snap mode, then shown until resultRunnable or a
     * failed job dismisses it.
     */
    ProgressDialog pd = null;
    /**
     * Posted 2 s after a successful job. Split mode opens the split list with the output folder as
     * the project name, also stored in Utils.projename. Other modes open the image viewer on the
     * snapshot path. System.exit then ends the app process after the next activity has been
     * started.
     */
    Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Drops any other pending post of this runnable.
            handler.removeCallbacks(resultRunnable);
            Intent intent;
            if (fromActivity.equals("editactivity")) {
                intent = new Intent(mContext, VideoSpilterListActivity.class);
                intent.putExtra("fromactivity", "editvideo");
                Utils.projename = Utils.outputVideoUrl;
                intent.putExtra("projname", Utils.outputVideoUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(mContext, GifViewerActivity.class);
                intent.putExtra("fromactivity", "imgviewer");
                intent.putExtra("imgpath", Utils.outputVideoUrl);
            }
            Utils.cmdSelect = "";
            startActivity(intent);
            System.exit(0);
        }
    };
    /**
     * Split-count chooser, shown only in split mode and filled by initSpinner once the duration is
     * known.
     */
    MySpinner spInput;
    LinearLayout llSpin;
    LinearLayout spilt, snap;
    TextView tvSpin, tvSpinHeader1, tvSpinHeader2;
    /**
     * Number of parts as a string, later parsed with Float.parseFloat in doInBackground. It
     * defaults to "2" and is set by the spinner or by the custom-count dialog.
     */
    String spinResult;
    /**
     * Video length in whole seconds, set by durationToprogtess and read by updateInMili.
     */
    private float toatalSecond;
    /**
     * Posted 500 ms after a delete. The "myslist" mode returns to the split list for
     * Utils.projename. Other modes go to TabActionActivity with the back stack cleared and clear
     * the shared command and path. The activity is always finished.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            if (fromActivity.equals("myslist")) {
                Intent intent = new Intent(getApplicationContext(), VideoSpilterListActivity.class);
                intent.putExtra("fromactivity", "editvideo");
                intent.putExtra("projname", Utils.projename);
                startActivity(intent);
            } else {
                Intent in = new Intent(getApplicationContext(), TabActionActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                Utils.cmdSelect = "";
                Utils.outputVideoUrl = "";
            }
            finish();
        }
    };
    TextView tvHeader;
    /**
     * Ids for the managed showDialog/onCreateDialog mechanism.
     */
    public static final int SHARE_DIALOG = 0;
    public static final int DELETE_DIALOG = 1;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on during playback and during long ffmpeg runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.myvideo_view_layout);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mContext = MyVideoViewActivity.this;

        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromactivity");
        // Stored in shared state because initVideoView and the ffmpeg job read the path from Utils
        // rather than the intent, so this must precede initVideoView.
        Utils.outputVideoUrl = intent.getStringExtra("videopath");
        // Views must be bound first, since initVideoView uses videoView.
        FindByID();
        initVideoView();

        if (fromActivity.equals("editactivity")) {
            spInput.setVisibility(View.VISIBLE);
            spilt.setVisibility(View.VISIBLE);
            // Default split count, used if no spinner item or custom value is chosen.
            spinResult = "2";
            spInput.setOnItemSelectedEvenIfUnchangedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView,
                                                   View view, int
                                                           position, long id) {

                            spinResult = spInput.getItemAtPosition(position).toString();
                            // "Custom" opens the number dialog and shows the row with the chosen
                            // value; any other item is itself the count and hides that row.
                            if (spinResult.equalsIgnoreCase("Custom")) {
                                openSpilterDialog(position);
                                llSpin.setVisibility(View.VISIBLE);

                            } else {
                                llSpin.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
            tvHeader.setText("Split Video");
            // Split and snap modes get the Done menu; every other mode gets the preview menu.
            toolbar.inflateMenu(R.menu.done_menu);
        } else if (fromActivity.equals("editsanpactivity")) {
            tvHeader.setText("Snap From Video");
            toolbar.inflateMenu(R.menu.done_menu);
        } else {
            tvHeader.setText("Preview");
            toolbar.inflateMenu(R.menu.preivew_menu);
        }


        // Follows the same routing as onBackPressed. Edit modes reopen VideoViewActivity on the
        // current shared path, list modes return to their list, and the shared command is always
        // cleared.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    handler.removeCallbacks(seekrunnable);
                }

                if (fromActivity.equals("main") || fromActivity.equals("mylist")) {
                    startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
                    Utils.outputVideoUrl = "";
                } else if (fromActivity.equals("editactivity") || fromActivity.equals("editsanpactivity")) {
                    Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                    intent.putExtra("fromactivity", "");
                    intent.putExtra("videopath", Utils.outputVideoUrl);
                    startActivity(intent);
                } else if (fromActivity.equals("myslist")) {
                    Intent intent = new Intent(getApplicationContext(), VideoSpilterListActivity.class);
                    intent.putExtra("fromactivity", "editvideo");
                    intent.putExtra("projname", Utils.projename);
                    startActivity(intent);
                }
                Utils.cmdSelect = "";
                finish();
            }
        });


        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Done starts the job. Delete and Share pause first so the poll stops before
                // another window covers the player.
                if (id == R.id.btnDone) {
                    createVideo();
                    return true;
                } else if (id == R.id.btnDelete) {

                    pauseVideo();

                    // Uses the managed dialog built in onCreateDialog.
                    MyVideoViewActivity.this.showDialog(DELETE_DIALOG);
                    return true;
                } else if (id == R.id.btnShare) {

                    pauseVideo();

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
                    sharingIntent.setType("video/*");
                    // Shares the file at the current shared path as a file Uri through a chooser.
                    sharingIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(Utils.outputVideoUrl)));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Video Editor");
                    startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));

                    return true;
                }
                return false;
            }
        });

    }

    protected void createVideo() {
        // Pausing stops the seek poll. In snap mode the shown second is the seek bar position,
        // e.g. 12500 ms gives "12", while the job reads the player position as a float.
        pauseVideo();
        if (fromActivity.equals("editactivity")) {
            pd = new ProgressDialog(MyVideoViewActivity.this);
            pd.setMessage("Spliting Video in " + spinResult + " Parts...");
            pd.setCancelable(false);
            pd.show();
        } else if (fromActivity.equals("editsanpactivity")) {
            String starttime = "" + (seekVideo.getProgress() / 1000);
            pd = new ProgressDialog(MyVideoViewActivity.this);
            pd.setMessage("Snaping image at " + starttime + " Sec... ");
            pd.setCancelable(false);
            pd.show();
        }
        // Runs in both modes, whether or not a dialog was created above.
        new processVideo().execute();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case SHARE_DIALOG:
                break;
            case DELETE_DIALOG:
                // Builds the delete confirmation. OK removes the file if present and its
                // MediaStore row, then navigates away after 500 ms.
                dialog = new Dialog(MyVideoViewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView txtok = (TextView) dialog.findViewById(R.id.btndeOk);
                TextView txtcancel = (TextView) dialog.findViewById(R.id.btndelCancel);

                txtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        File appvideo = new File(Utils.outputVideoUrl);
                        if (appvideo.exists()) {
                            appvideo.delete();
                        }

                        DeleteVideoFromMediaStore(getApplicationContext(), Utils.outputVideoUrl);

                        handler.postDelayed(runnable, 500);
                        // removeDialog discards the managed instance, so the next showDialog
                        // builds it again with fresh listeners.
                        removeDialog(DELETE_DIALOG);
                    }
                });
                txtcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeDialog(DELETE_DIALOG);
                    }
                });
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    private void FindByID() {

        toolbar = (Toolbar) findViewById(R.id.MyViewtoolbar);

        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(onclickPlay);
        videoView = (VideoView) findViewById(R.id.videoview);
        spInput = (MySpinner) findViewById(R.id.spInput);
        llSpin = (LinearLayout) findViewById(R.id.llSpin);
        spilt = (LinearLayout) findViewById(R.id.splitlayout);
        snap = (LinearLayout) findViewById(R.id.snapLayout);
        // Tapping the custom-value row reopens the spinner.
        llSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spInput.performClick();
            }
        });
        tvSpin = (TextView) findViewById(R.id.tvSpin);
        tvSpinHeader1 = (TextView) findViewById(R.id.tvSpinHeader);
        tvSpinHeader2 = (TextView) findViewById(R.id.tvSpinHeader2);
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        // The activity handles seek bar events; only the release of a drag seeks the player.
        seekVideo.setOnSeekBarChangeListener(MyVideoViewActivity.this);
        tvStartVideo = (TextView) findViewById(R.id.tvLeftSeek);
        tvEndVideo = (TextView) findViewById(R.id.tvRightSeek);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
    }

    private void initVideoView() {
        videoView.setVideoPath(Utils.outputVideoUrl);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Duration in ms. The bar's max is set to it so that progress equals the playback
                // position.
                int duration = mp.getDuration();
                tvStartVideo.setText("00:00");
                try {
                    tvEndVideo.setText(formatTimeUnit(duration) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Seeking to 100 ms shows a frame instead of a blank view; isPlay makes the first
                // Play start again from 0.
                videoView.seekTo(100);
                seekVideo.setProgress(0);
                seekVideo.setMax(duration);
                isPlay = true;
                // Spinner options depend on the duration, so they are built only once the video is
                // prepared.
                if (fromActivity.equals("editactivity"))
                    initSpinner(duration);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the state set after prepare: play icon, time 00:00, bar at 0 and the
                // poll stopped.
                isPlay = true;
                tvStartVideo.setText("00:00");
                videoView.seekTo(100);
                seekVideo.setProgress(0);
                btnPlay.setBackgroundResource(R.drawable.play);
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    private class processVideo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // App folder under the external storage root; both jobs write there.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);

            if (fromActivity.equals("editactivity")) {
                File mainfolder = new File(path);
                if (!mainfolder.exists()) {
                    mainfolder.mkdirs();
                }
                // Example: a 90 s video split in "3" gives vlength 30.0, passed to -segment_time.
                // The last piece holds whatever remains.
                float duration = videoView.getDuration() / 1000f;
                float vlength = duration / Float.parseFloat(spinResult);

                String inputpath = "" + Utils.outputVideoUrl;
                String filename = new File(Utils.outputVideoUrl).getName();
                String[] filenameArray = filename.split("\\.");
                // Text after the last dot is the extension; filename1[0] below is the text before
                // the first dot.
                String extension = filenameArray[filenameArray.length - 1];


                String[] filename1 = new File(Utils.outputVideoUrl).getName().split("\\.");
                // A new folder named after the input's base name plus the current millis, so
                // repeated splits do not overwrite each other.
                File folder = new File(path, filename1[0] + "_" + System.currentTimeMillis());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String outputpath = folder.getAbsolutePath();
                Log.e("OutPut", outputpath);

                // Streams are copied without re-encoding, -map 0 keeps all streams, and
                // -reset_timestamps makes each numbered piece start at time 0.
                args = new String[]{FileUtils.getFFmpeg(MyVideoViewActivity.this), "-y", "-i", inputpath, "-acodec", "copy", "-f",
                        "segment", "-segment_time", "" + vlength, "-vcodec", "copy", "-reset_timestamps", "1", "-map", "0", "-preset", "ultrafast", outputpath + "/SPLITVIDEO%2d." + extension};

                // From here on, outputVideoUrl holds the output folder rather than a file.
                // resultRunnable passes it on as the project name for the list screen.
                Utils.outputVideoUrl = outputpath;
            } else {
                // Any mode other than split takes this snapshot path.
                String inputpath = "" + Utils.outputVideoUrl;
                String[] filename1 = new File(Utils.outputVideoUrl).getName().split("\\.");
                String outputpath = path + "/" + "SNAP_" + filename1[0] + "_" + System.currentTimeMillis() + ".jpg";
                // Player position in seconds, e.g. 12500 ms gives "12.5". Because -ss comes after
                // -i, ffmpeg seeks in the output, and -vframes 1 writes a single JPEG.
                String starttime = "" + (videoView.getCurrentPosition() / 1000f);
                args = new String[]{FileUtils.getFFmpeg(MyVideoViewActivity.this), "-y", "-i", inputpath, "-ss", starttime, "-f", "image2", "-vframes", "1", "-preset", "ultrafast", outputpath};

                Utils.outputVideoUrl = outputpath;
            }


            System.gc();
            Process process = null;
            try {
                // exec with an argument array runs ffmpeg directly, without a shell.
                process = Runtime.getRuntime().exec(args);
                BufferedReader reader;
                String line;
                // ffmpeg reports progress on stderr. Each pass reads it to end of stream and feeds
                // every line to durationToprogtess until the process is finished.
                while (!Util.isProcessCompleted(process)) {
                    reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while ((line = reader.readLine()) != null) {
                        durationToprogtess(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException yields false; the process exit status is not checked.
                return false;
            } finally {
                // Runs on both paths, so the process is cleaned up after success or failure.
                Util.destroyProcess(process);
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A job that could not run stays on this screen, with its video as before.
            if (!result) {
                pd.dismiss();
                // doInBackground already replaced the shared path with the output, so it is reset
                // from the intent.
                Utils.outputVideoUrl = getIntent().getStringExtra("videopath");
                Toast.makeText(mContext, "Video unsupported", Toast.LENGTH_SHORT).show();
                return;
            }
            // Waits 2 s after ffmpeg ends before resultRunnable dismisses the dialog and opens the
            // result screen.
            handler.postDelayed(resultRunnable, 2000);
        }
    }

    // Parses the "time=hh:mm:ss.xx" field of an ffmpeg output line into a percentage of the video length.
    private int durationToprogtess(String input) {
        // Unit factors in seconds, used to turn hh:mm:ss into a total.
        int SECOND, MINUTE, HOUR;
        int progress = 0;
        Pattern r = Pattern.compile(timeRe);
        Matcher m = r.matcher(input);
        SECOND = 1;
        MINUTE = SECOND * 60;
        HOUR = MINUTE * 60;
        if (!TextUtils.isEmpty(input) && input.contains("time=")) {
            while (m.find()) {
                String time = m.group();
                String[] ffmpegTime = time.substring(time.lastIndexOf('=') + 1).split(":");
                // Example: "time=00:01:05.40" gives 0*3600 + 1*60 + 5.40 = 65.4 s. For a 130 s
                // video, progress = 65.4*100/130 = 50.
                float seconds = ((Float.valueOf(ffmpegTime[0]) * HOUR) + (Float.valueOf(ffmpegTime[1]) * MINUTE)
                        + Float.valueOf(ffmpegTime[2]));

                // Integer division of ms by 1000 drops the fraction, e.g. 130900 ms gives 130.
                toatalSecond = videoView.getDuration() / 1000;
                progress = (int) ((seconds * 100 / (toatalSecond)));

                updateInMili(seconds);
            }
            // Saved so that later lines without a time field return the same value.
            last = progress;
        } else {
            progress = last;
        }
        return progress;
    }

    private void updateInMili(final float time) {

        // durationToprogtess runs on the AsyncTask thread, and pd belongs to the UI, so the update
        // is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Example: 65.4 s of 130 s gives 50.3, plus 2 gives 52.3; anything above 98
                // becomes 100.
                percen = (time * 100.0 / toatalSecond);

                if (percen + 2 > 100) {
                    percen = 100;
                } else
                    percen = percen + 2;

                pd.setMessage("Processing...");

            }
        });
    }

    /**
     * Builds the split choices from the duration in ms. Counts run from 2 up to the smaller of 5
     * and half the length in seconds; "10" is added for videos of 20 s or more, and "Custom" is
     * always last. Examples: 7 s gives 2, 3, Custom; 30 s gives 2, 3, 4, 5, 10, Custom; 3 s gives
     * only Custom.
     */
    void initSpinner(int duration) {
        int dur = duration / 1000;

        int j = 2;
        duration = dur / 2;
        ArrayList<String> arr = new ArrayList<>();
        // i caps the loop at six passes; j advances only while it is at most 5, so later passes
        // add nothing.
        for (int i = 0; j <= duration && i <= 5; i++) {
            if (j <= 5) {
                arr.add(j + "");
                j++;

            }

        }
        if (dur >= 20) {
            arr.add(10 + "");
        }
        arr.add("Custom");

        try {
            tf = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
        } catch (Exception e) {
        }

        // Closed rows use gray text in the loaded font.
        ArrayAdapter<String> adpater = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextColor(Color.parseColor("#717171"));
                v.setTypeface(tf);
                return v;
            }


            @Override
            @SuppressLint("ResourceAsColor")
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                // Drop-down rows alternate between two backgrounds by even and odd position.
                if (position % 2 == 0)
                    ((TextView) v).setBackgroundColor(Color.parseColor("#F7F7F7"));
                else
                    ((TextView) v).setBackgroundColor(Color.parseColor("#FFFFFF"));

                ((TextView) v).setTextColor(Color.parseColor("#717171"));
                ((TextView) v).setTypeface(tf);
                return v;
            }


        };
        spInput.setAdapter(adpater);
    }

    /**
     * Asks for a custom part count. The second-to-last spinner entry, the largest preset, is the
     * upper bound. Example: with 2, 3, 4, 5, 10, Custom, the bound is 10, so 7 is accepted and 12
     * is rejected.
     */
    void openSpilterDialog(final int pos) {
        tvSpin.setText("");
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.input_single_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText custCount = (EditText) dialog
                .findViewById(R.id.edInput1);
        TextView tvDialogHeader = (TextView) dialog
                .findViewById(R.id.tvDialogHeader);
        tvDialogHeader.setText("Enter Spilt Number");
        custCount.requestFocus();
        Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (custCount.getText().length() > 0) {
                    // parseInt throws on text that is not a whole number.
                    int val = Integer.parseInt(custCount.getText().toString());
                    Log.d("spincount:", spInput.getCount() + "");
                    int largeval = Integer.parseInt(spInput.getItemAtPosition(spInput.getCount() - 2).toString());
                    if (val >= 2 && val <= largeval) {
                        spinResult = val + "";
                        tvSpin.setText(val + "");
                        llSpin.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    } else {
                        custCount.setText("");
                        Toast.makeText(mContext, "Degree Values Must Between 2 and " + largeval, Toast.LENGTH_SHORT).show();
                        if (!spInput.getItemAtPosition(pos).toString().equalsIgnoreCase("Custom")) {
                            llSpin.setVisibility(View.GONE);
                        }
                        // Any rejected or blank input falls back to 2 parts.
                        spinResult = "2";
                    }

                } else {
                    if (!spInput.getItemAtPosition(pos).toString().equalsIgnoreCase("Custom")) {
                        llSpin.setVisibility(View.GONE);
                    }

                    spinResult = "2";
                    Toast.makeText(mContext, "It doesn't allow Blank!", Toast.LENGTH_SHORT).show();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard after every OK press, whether or not the value was accepted.
                imm.hideSoftInputFromWindow(custCount.getWindowToken(), 0);
            }
        });
        dialog.show();
        // Cancelling returns the spinner to its first item and the count to 2, and hides the
        // custom-value row.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                spInput.setSelection(0);
                spinResult = "2";
                llSpin.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Stops playback and the poll before leaving, so no poll runs after the screen closes.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(seekrunnable);
        }

        // Routes back by mode: home and list modes open TabActionActivity, edit modes reopen
        // VideoViewActivity on the current path, and "myslist" returns to the split list for
        // Utils.projename.
        if (fromActivity.equals("main")) {
            startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
            Utils.outputVideoUrl = "";
        } else if (fromActivity.equals("mylist")) {
            startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
            Utils.outputVideoUrl = "";
        } else if (fromActivity.equals("editactivity") || fromActivity.equals("editsanpactivity")) {
            Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
            intent.putExtra("fromactivity", "");
            intent.putExtra("videopath", Utils.outputVideoUrl);
            startActivity(intent);
        } else if (fromActivity.equals("myslist")) {
            Intent intent = new Intent(getApplicationContext(), VideoSpilterListActivity.class);
            intent.putExtra("fromactivity", "editvideo");
            intent.putExtra("projname", Utils.projename);
            startActivity(intent);
        }
        Utils.cmdSelect = "";
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing also removes the pending poll, so nothing touches views after destroy.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(seekrunnable);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the drag ends, since onProgressChanged is empty. Playback stops here, and
     * the next Play continues from the new point.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(seekrunnable);
            btnPlay.setBackgroundResource(R.drawable.play);
        }
        int progress = seekBar.getProgress();
        // Play now goes on from here, not from the start.
        isPlay = false;
        videoView.seekTo((progress));
        seekBar.setProgress(progress);
        try {
            tvStartVideo.setText(formatTimeUnit(progress) + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats ms as minutes:seconds without wrapping minutes at 60, e.g. 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Deletes the external video rows whose DATA column equals the given path, so galleries stop
     * listing the removed file.
     */
    public void DeleteVideoFromMediaStore(Context context, String path) {
        Uri rootUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(rootUri, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Has no effect when nothing is playing; otherwise it pauses, stops the poll and shows the
     * play icon.
     */
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(seekrunnable);
            btnPlay.setBackgroundResource(R.drawable.play);
        }
    }
}
