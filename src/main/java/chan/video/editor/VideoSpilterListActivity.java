/*
 * Lists the files in a project folder whose path comes from the "projname" extra and shows them in
 * a grid through VideoSpilterListAdapter, with a banner, an interstitial ad and analytics
 * start/stop. The folder path and the file list live in public static fields, and the path is also
 * copied to Utils.projename. When the caller tag is "editvideo", each file is also handed to the
 * media scanner. CallIntent opens MyVideoViewActivity for a chosen path and then shows the
 * interstitial if one has loaded.
 */
package chan.video.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import chan.vid.editor.adapter.VideoSpilterListAdapter;
import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class VideoSpilterListActivity extends Activity{
	VideoSpilterListAdapter adapter;
	GridView gvImageList;
	 Toolbar toolbar;
	 TextView tvHeader;
	private InterstitialAd iad;
	DisplayMetrics dm;
	/**
	 * Rebuilt from scratch by each getFileList call; it holds absolute file paths.
	 */
	public static ArrayList<String> videoList = null;
	public static String projname;
	Context mContext;
	/**
	 * The caller tag from the Intent; getFileList overwrites it with "videospilter" after its
	 * first run.
	 */
	String fromActivity;
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);	
		// Loaded here so it has time to arrive before CallIntent checks isLoaded.
		iad = new InterstitialAd(this);
	    iad.setAdUnitId(getString(R.string.bhavinterestial));	
		AdRequest adRequest = new AdRequest.Builder().build();		
		iad.loadAd(adRequest);
		//banner code
		AdView adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		dm = getResources().getDisplayMetrics();
		mContext = this;
		// Must come before getFileList, which attaches the adapter to gvImageList.
		FindByID();
		Intent intent = getIntent();
		projname = intent.getStringExtra("projname");
		Utils.projename = projname;
		fromActivity = intent.getStringExtra("fromactivity");
		// Runs after fromActivity is read, because the file loop branches on it.
		getFileList(projname);
	}
	
	private void FindByID()
	{
		gvImageList = (GridView)findViewById(R.id.lvVideoList);
		toolbar = (Toolbar) findViewById(R.id.MysnapViewtoolbar);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("Videos");
		// Leaving by the toolbar clears the shared project, video and command values.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),TabActionActivity.class));
				Utils.projename="";
				Utils.outputVideoUrl="";
				Utils.cmdSelect="";
				finish();
			}
		});
	}
	/**
	 * A missing or unreadable folder gives an empty list, but the adapter is still attached. Each
	 * call replaces the list instead of appending to it.
	 */
	private void getFileList(String path)	
	{		
		videoList = new ArrayList<String>();
		File f = null;
		File file = new File(path);		
		if(file.exists())	
		{		
			String list[] = file.list();	
			// list() gives null when the path cannot be listed, and this falls back to an empty
			// array.
			for( String filelist : list != null ? list : new String[0] )
			{	
				f = new File(path + "/" + filelist);	
				
				// Both branches add the path; only an "editvideo" caller also scans the file.
				if(!fromActivity.equals("editvideo"))
				{
				videoList.add(f.getAbsolutePath());
				}
				else
				{					
					videoList.add(f.getAbsolutePath());
					// freshly edited files are registered with the media scanner
					String scanfilename[]=f.getName().split("\\.");
					// The extension is the last dot-separated part, so "clip.part1.mp4" gives
					// "mp4". A name with no dot gives the whole name. Its MIME type goes to scanFile.
					String extension=scanfilename[scanfilename.length-1];
					MediaScannerConnection.scanFile(mContext,new String[]{f.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)},null);
				}
				
			}	
		}	
		// Later calls therefore add files without scanning them again.
		fromActivity="videospilter";
		adapter = new VideoSpilterListAdapter(dm,this);		
		gvImageList.setAdapter(adapter);		
	}
	/**
	 * Finishes this screen before showing the interstitial, so the ad appears over the viewer it
	 * starts.
	 */
	public void CallIntent(String Videopath)
	{
		Intent intent = new Intent(mContext, MyVideoViewActivity.class);
		intent.putExtra("videopath", Videopath);
		intent.putExtra("fromactivity", "myslist");		
		startActivity(intent);
		finish();
		if(iad.isLoaded())
		{
			iad.show();
		}
	}
	@Override
	public void onBackPressed() 
	{
		// Runs the normal back action, then starts TabActionActivity with CLEAR_TOP so any
		// activities above an existing instance are closed, and resets the shared values.
		super.onBackPressed();
		Intent intent=new Intent(VideoSpilterListActivity.this,TabActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Utils.projename="";
		Utils.outputVideoUrl="";
		Utils.cmdSelect="";
		finish();
	}
}
