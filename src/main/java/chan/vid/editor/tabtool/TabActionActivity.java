/*
 * Main screen of the app: a toolbar menu, a floating button and three swipeable tabs for the
 * videos, audio and images saved in the app's folder. onCreate starts loading an interstitial ad
 * and the FFmpeg binary and sets up the shared ImageLoader. Only then does it build the
 * ViewPagerAdapter, either at once when storage write permission is already held or later in
 * onRequestPermissionsResult once the user grants it. The Call*Intent methods open a chosen file
 * in a viewer and, like the floating button, show the ad if it has finished loading. onDestroy
 * clears the image caches that initImageLoader set up.
 */
package chan.vid.editor.tabtool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import chan.vid.editor.floataction.FloatingActionButton;
import chan.video.editor.GifViewerActivity;
import chan.video.editor.MyVideoViewActivity;
import chan.video.editor.R;
import chan.video.editor.VideoListActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class TabActionActivity extends ActionBarActivity implements Toolbar.OnMenuItemClickListener {

    FloatingActionButton btnFloat;
    Toolbar toolbar;
    SlidingTabLayout tabs;
    /**
     * Titles and Numboftabs feed the adapter, whose getPageTitle indexes Titles by position, so
     * the array needs at least Numboftabs entries.
     */
    CharSequence Titles[] = {"VIDEOS", "AUDIOS", "IMAGES"};
    int Numboftabs = 3;
    Context mContext;
    ViewPager pager;
    ViewPagerAdapter adapter;
    ImageLoader imgLoader;
    DisplayMetrics dm;
    private static final int PERMISSION_REQUEST_CODE = 185;
    private InterstitialAd iad;

    /**
     * Opens the video list screen with "fromactivity" set to "main" and closes this screen. The
     * interstitial is shown only if its load has already completed; otherwise no ad appears.
     */
    View.OnClickListener onclickbtnFloat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TabActionActivity.this, VideoListActivity.class);
            intent.putExtra("fromactivity", "main");
            startActivity(intent);
            finish();
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_fragment_layout);

        // The ad is requested up front so it has time to load before any navigation action checks
        // iad.isLoaded().
        iad = new InterstitialAd(TabActionActivity.this);
        String adid  = getString(R.string.bhavinterestial);
        iad.setAdUnitId(adid);
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        dm = getResources().getDisplayMetrics();
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.TabViewtoolbar);
        toolbar.inflateMenu(R.menu.tabmenu);
        toolbar.setOnMenuItemClickListener(this);
        // If the device cannot run the FFmpeg binary, onCreate returns here, so the image loader,
        // tabs and floating button are never set up.
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            return;
        }
        // This must run before the adapter is built, because the adapter hands imgLoader to the
        // video and image tabs.
        initImageLoader();

        pager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.pink_pressed);
            }

            @Override
            public int getDividerColor(int position) {

                return getResources().getColor(R.color.pink_pressed);
            }
        });

        btnFloat =(FloatingActionButton)findViewById(R.id.btnFloat);
        btnFloat.setOnClickListener(onclickbtnFloat);
        // Without permission the pager gets no adapter here. checkStoragePermission has just asked
        // for it, and the adapter is built in onRequestPermissionsResult if the user grants it.
        if(checkStoragePermission()==true){
            adapter = new ViewPagerAdapter(dm, getSupportFragmentManager(), Titles, Numboftabs, mContext, imgLoader);
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
    }

    /**
     * Asks the FFmpeg library to load its binary asynchronously; only the text results are logged,
     * and the other callbacks do nothing. FFmpegNotSupportedException signals an unsupported
     * device and is left for onCreate to handle.
     */
    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg fFmpeg = FFmpeg.getInstance(TabActionActivity.this);
        fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s) {
                Log.e("ffmpeg", s);
            }

            @Override
            public void onFailure(String s) {
                Log.e("ffmpeg", s);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Below API 23 the permission is granted at install, so this returns true at once. From API 23
     * on, a missing permission starts the system request and returns false, and the answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                        PERMISSION_REQUEST_CODE);
                return false;
            } else
                return true;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which the system gives when the request is
                // interrupted, counts as a denial and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter = new ViewPagerAdapter(dm, getSupportFragmentManager(), Titles, Numboftabs, mContext, imgLoader);
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                } else {
                    Toast.makeText(TabActionActivity.this, "permission denied", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The path travels as the "videopath" extra; concatenating with "" turns a null path into the
     * text "null" rather than a null extra.
     */
    public void CallVideoIntent(String filepath) {
        Intent intent = new Intent(TabActionActivity.this, MyVideoViewActivity.class);
        intent.putExtra("videopath", "" + filepath);
        intent.putExtra("fromactivity", "main");
        startActivity(intent);
        finish();
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    public void CallAudioIntent(String filepath) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(filepath);
        // A content URI from the FileProvider with this authority, plus the read-grant flag, lets
        // the receiving player open the file without access to its path.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "chan.video.editor.provider", file), "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This targets one music app first. If that app is not installed, startActivity throws
        // ActivityNotFoundException, and the same request is sent without a package so the system
        // picks any audio viewer.
        intent.setPackage("com.google.android.music");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent fallbackIntent = new Intent();
            fallbackIntent.setAction(android.content.Intent.ACTION_VIEW);
            fallbackIntent.setDataAndType(FileProvider.getUriForFile(mContext, "chan.video.editor.provider", file), "audio/*");
            fallbackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(fallbackIntent);
        }
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    public void CallImageIntent(String filepath) {
        Intent intent = new Intent(mContext, GifViewerActivity.class);
        intent.putExtra("fromactivity", "listviewer");
        intent.putExtra("imgpath", filepath);
        startActivity(intent);
        finish();
        if (iad.isLoaded()) {
            iad.show();
        }
    }


    /**
     * The default options cache each image in memory and on disk, decode with RGB_565 to use half
     * the memory per pixel of ARGB_8888, and fade images in over 400 ms. The memory cache holds
     * weak references, and the config is applied to the process-wide singleton that the tabs fetch
     * with ImageLoader.getInstance().
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearDiskCache();
            imgLoader.clearMemoryCache();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process after the normal back handling has finished this activity.
        System.exit(0);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // flag is returned to report whether the click was handled; the share branch leaves it
        // false.
        boolean flag = false;
        int id = item.getItemId();
        if (id == R.id.action_Rateus) {
            Uri uri = Uri.parse("market://details?id=chan.video.editor");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            flag = true;
        } else if (id == R.id.action_tellasfriend) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Edit Video App");
            String link = " Download from market://details?id=chan.video.editor";
            i.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(i, "Share Application"));
        } else if (id == R.id.action_morebydeveloper) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
            startActivity(browserIntent);
            flag = true;
        }
        return flag;
    }

    /**
     * Queries MediaStore for videos whose file path contains the app folder name, newest first,
     * behind a non-cancelable progress dialog. The cursor is kept in ecursor, and the task only
     * ever reports true.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(TabActionActivity.this.mContext);
            pd.setMessage("Loading Videos...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String[] whereData = new String[]{"%" + getResources().getString(R.string.app_folder_name) + "%"};
            String[] parameters = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
            ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.Media.DATA + " like ? ", whereData, "datetaken DESC");
            ecursor.moveToFirst();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

        }
    }

}
