/*
 * Shows the .jpg files of the folder named by the "projname" extra in a grid, and opens a chosen
 * path in GifViewerActivity in listviewer1 mode. onCreate loads an interstitial ad and a banner,
 * configures the shared image loader, looks up the views, then stores the folder in its own static
 * field and in Utils.projename so the viewer can return here. The back paths reset Utils fields
 * and return to TabActionActivity, showing the interstitial only if it has loaded. onDestroy
 * clears the loader's caches.
 */
package chan.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import chan.vid.editor.adapter.ImageListAdapter;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class SnapImageListActivity extends Activity {
	private static final int RESULT_FROM_SHARE_SNAPIMAGE = 99;
	GridView gvImageList;
	TextView tvHeader;
	Toolbar toolbar;
	/**
	 * Public static and replaced with a new list on each getFileList call.
	 */
	public static ArrayList<String> imgList = null; 
	public static String projname;
	DisplayMetrics dm;
	ImageLoader imgLoader;
	ImageListAdapter adapter;

	private InterstitialAd iad;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is paired: started in onStart and stopped in onStop.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.sanp_image_list);
		// The interstitial is requested early so it may be ready when callShareIntent or back
		// checks isLoaded.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.bhavinterestial));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		iad.loadAd(adRequest1);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	 dm=getResources().getDisplayMetrics();

		// The loader must exist before getFileList hands it to the adapter, and FindByID must run
		// first because getFileList sets the grid's adapter.
		initImageLoader();
		FindByID();
		projname = getIntent().getStringExtra("projname");
		Utils.projename = projname;
		getFileList(projname);
	}
	
	private void FindByID() {
		gvImageList= (GridView) findViewById(R.id.lvVideoList);

		toolbar = (Toolbar) findViewById(R.id.MysnapViewtoolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), TabActionActivity.class));
				Utils.outputVideoUrl = "";
				Utils.cmdSelect = "";
				finish();
			}
		});
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("Snap Images");
	}
	
	/**
	 * Lists the directory's entries and keeps names ending in "jpg", case-sensitive: "a.jpg" is
	 * kept, but "a.JPG" and "a.jpeg" are not.
	 */
	private void getFileList(String path) {
		imgList = new ArrayList<String>();
		File file = new File(path);

		if (file.exists()) {
			// file.list() returns null when the path is not a readable directory, and the list
			// then stays empty.
			String fileList[] = file.list();
			for (String filelist : fileList != null ? fileList : new String[0]) {
				File f = new File(path + "/" + filelist);
				if (f.getName().endsWith("jpg")){
					imgList.add(f.getAbsolutePath());
				}
			}
		}
		
		// The adapter is set even when the folder is missing, so the grid is shown empty.
		adapter = new ImageListAdapter(dm, this, imgLoader);
		gvImageList.setAdapter(adapter);
	}
	
	/**
	 * Sends "filePath" and mode "listviewer1", the two extras GifViewerActivity reads for this
	 * mode.
	 */
	public void callShareIntent(String path) {
		finish();
		Intent intent = new Intent(this, GifViewerActivity.class);
		intent.putExtra("fileType", "image");
		intent.putExtra("filePath", "" + path);
		intent.putExtra("fromactivity", "listviewer1");
		startActivity(intent);
		if (iad.isLoaded()) {
			iad.show();
		}
				
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory for the grid.
	 * Images fade in over 400 ms, and the weak memory cache lets cached bitmaps be collected.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}	

	/**
	 * super finishes the activity, yet TabActionActivity is still started with NEW_TASK and
	 * CLEAR_TOP after the Utils fields are reset.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this,TabActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Utils.outputVideoUrl = "";
		Utils.cmdSelect="";
		startActivity(intent);
		finish();
		if(iad.isLoaded()){
			iad.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The loader is a shared instance, so clearing its disk and memory caches here also
		// affects any other screen that uses it.
		super.onDestroy();
		if (imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}
}
