/*
 * Shows the device's videos in a grid, newest first, leaving out any whose path contains the app's
 * folder name, and opens VideoViewActivity for the tapped one. onCreate loads a banner ad, wires
 * the views, configures the shared ImageLoader, then posts a runnable that starts loadCursordata
 * 100 ms later. That task shows a progress dialog, queries MediaStore off the main thread, and
 * then builds a VideoCursorAdapter from the cursor, the display metrics and imgLoader. The chosen
 * path is handed on both as an Intent extra and through the static Utils.outputVideoUrl.
 */
package chan.video.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import chan.vid.editor.adapter.VideoCursorAdapter;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;

public class VideoListActivity extends Activity
{
	/**
	 * Filled only when loadCursordata finishes; until then the grid has no adapter.
	 */
	GridView lvVideoList;
	/**
	 * The ImageLoader singleton, set up in initImageLoader and handed to the adapter, whose caches
	 * onDestroy empties.
	 */
	ImageLoader imgLoader;

	 Toolbar toolbar;
	 Context context;
	 DisplayMetrics dm;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 setContentView(R.layout.video_list_layout);
		 
		//banner code
		AdView adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		 // Captured here, before the load is posted, because onPostExecute passes it to the
		 // adapter.
		 dm = getResources().getDisplayMetrics();
		
		 // Must run before the posted load, since onPostExecute sets the adapter on lvVideoList.
		 FindByID();
		 // The loading task builds its ProgressDialog from this field, so it has to be set before
		 // the runnable fires.
		 context = this;
		 // Must come before the load task, which passes imgLoader into the adapter.
		 initImageLoader();		
		 // load the video list shortly after the layout is shown
		 handler.postDelayed(r, 100);
	}
	
	/**
	 * Created on the main thread with the activity, so the posted runnable, and the AsyncTask it
	 * starts, run on the main thread.
	 */
	Handler handler = new Handler();
	Runnable r=new Runnable()
	{
		@Override
		public void run() 
		{
			// Drops any other pending post of the same runnable, so one post leads to one load.
			handler.removeCallbacks(r);
			new loadCursordata().execute();	
		}
	};
	
	private void FindByID()
	{		
		lvVideoList = (GridView)findViewById(R.id.lvVideoList);
		lvVideoList.setFastScrollEnabled(true);
		lvVideoList.setOnItemClickListener(videogridlistener);
		toolbar = (Toolbar) findViewById(R.id.videolistViewtoolbar);		
		toolbar.setNavigationOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),TabActionActivity.class));
				finish();
			}
		});
	}  	
	
	/**
	 * Reads the tapped row's file path, logs whether the file has an audio track, then opens the
	 * viewer with that path and "list" as the caller tag and finishes this screen.
	 */
	private OnItemClickListener videogridlistener = new OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id){
			// The cast relies on the adapter returning its Cursor, placed on the tapped row, as
			// the item.
			Cursor cursor=(Cursor)parent.getItemAtPosition(position);
		    int fileNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		    MediaMetadataRetriever m = new MediaMetadataRetriever();
		    // A file that is gone or unreadable only loses this log line.
		    try {
            m.setDataSource(cursor.getString(fileNameIndex));   
            String mcontainaudio=m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            Log.d("Containaudio",""+mcontainaudio);
		    } catch (RuntimeException e) { e.printStackTrace(); }
		    try { m.release(); } catch (IOException e) { e.printStackTrace(); }
			Intent intent = new Intent(VideoListActivity.this,VideoViewActivity.class);
			// Also stored in the shared static so later screens can read the current video without
			// the extra.
			Utils.outputVideoUrl = cursor.getString(fileNameIndex);
			intent.putExtra("videopath", ""+Utils.outputVideoUrl);
			intent.putExtra("fromactivity", "list");
			startActivity(intent);
			// Finishing means leaving the viewer goes through its own explicit start of this
			// activity rather than the back stack.
			finish();
		}
	};	
	
	@Override
	public void onBackPressed() 
	{
		// Does not call super; it goes to TabActionActivity itself and clears the selected command
		// so the next pick starts empty.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		startActivity(new Intent(getApplicationContext(),TabActionActivity.class));
		Utils.cmdSelect="";
		finish();	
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
	protected void onDestroy() 
	{
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Empties both caches of the shared singleton so thumbnails loaded here do not stay in
		// memory or on disk.
		if(imgLoader != null){
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initImageLoader()
	{
		// RGB_565 stores 2 bytes per pixel instead of 4, halving thumbnail memory; each image
		// fades in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(400))
        .build();		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())				
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions)        
		.build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);		
	}	
	
	/**
	 * onPreExecute shows a blocking dialog, doInBackground runs the query into ecursor, and
	 * onPostExecute hides the dialog and binds ecursor to the grid.
	 */
	class loadCursordata extends AsyncTask<Void, Void,Boolean>{
		Cursor ecursor = null;
		ProgressDialog pd = null;
		 @Override
		protected void onPreExecute(){
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) 
		{		
			// exclude videos stored in the app's own folder
			String[] whereData = new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"};
			String [] parameters = new String[]{
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED			
			};
			// Sorts by date taken, descending, so the newest video comes first.
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.Media.DATA + " not like ? ", whereData, "datetaken DESC");
			// An empty result simply gives an empty grid; the returned true is not used.
			ecursor.moveToFirst();
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean Result)
		{
			// The dialog is dismissed only if it is still on screen.
			if(pd!=null && pd.isShowing())
			{
				pd.dismiss();				
			}
			ListAdapter videoListAdapter = new VideoCursorAdapter(dm, VideoListActivity.this,R.layout.row_videolist_adapter , ecursor, imgLoader);	
			lvVideoList.setAdapter(videoListAdapter);
		}
		
	}
	
	class ViewHolder{
		LinearLayout ll;
		ImageView ivVideoThumb;
		TextView tvVideoName;
	}
}
