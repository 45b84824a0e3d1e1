/*
 * Plays one video, whose path comes from the "videopath" extra and is kept in
 * Utils.outputVideoUrl, with a seek bar and elapsed and total time labels, and sends the video on
 * to the editing screens. The play button toggles playback, while seekrunnable polls the player
 * every 500 ms to move the seek bar. The isPlay flag decides whether Play restarts from zero or
 * resumes. Each tool button records the chosen tool in Utils.cmdSelect, opens VideoEditingActivity
 * or MyVideoViewActivity with the path, finishes this screen and shows the interstitial if it has
 * loaded.
 */
package chan.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chan.vid.editor.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements OnSeekBarChangeListener,OnClickListener
{
	/**
	 * True after prepare or completion, so the next Play seeks to 0; false once playing starts or
	 * the user drags the bar, so Play resumes from the current spot.
	 */
	boolean isPlay=true;
	private InterstitialAd iad;
	private VideoView videoView;
	 Toolbar toolbar;
	GridView gvCommandList;
	/**
	 * btnPlay has its own listener, onclickPlay; the other buttons go through onClick.
	 */
	Button btnPlay,btnTrim,btnExtractAudio,btnVideoToImages,btnVideoSnap,btnSplitVideo;
	TextView tvStartVideo,tvEndVideo;
	SeekBar seekVideo;
	String fromactivity;
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(this).activityStop(this);
	    super.onStop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view_layout);
		 
		iad = new InterstitialAd(this);
	    iad.setAdUnitId(getString(R.string.bhavinterestial));	
		AdRequest adRequest = new AdRequest.Builder().build();		
		iad.loadAd(adRequest);
		
		Intent intent = getIntent();
		
		// Overwrites the shared path with this extra; every button and the share action read it
		// from here.
		Utils.outputVideoUrl = intent.getStringExtra("videopath");
				
		fromactivity = intent.getStringExtra("fromactivity");
		
		FindByID();
		// The share menu exists only when the caller tag is "result".
		if(fromactivity.equals("result"))
		{
			toolbar.inflateMenu(R.menu.video_view_menu);
			
		}
		// Needs videoView, which FindByID has just looked up.
		initVideoView();
		
		//banner code
		AdView adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest1=new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
	}

	private void FindByID() 
	{
		toolbar = (Toolbar) findViewById(R.id.viewtoolbar);
		
		btnPlay=(Button)findViewById(R.id.btnplay);
		btnTrim=(Button)findViewById(R.id.btnTrim);
		btnExtractAudio=(Button)findViewById(R.id.btnExtractAudio);
		btnVideoSnap=(Button)findViewById(R.id.btnSnapVideo);
		btnSplitVideo=(Button)findViewById(R.id.btnSplitVideo);
		btnVideoToImages=(Button)findViewById(R.id.btnVideoToImages);
		btnPlay.setOnClickListener(onclickPlay);
		btnTrim.setOnClickListener(this);
		btnExtractAudio.setOnClickListener(this);
		btnSplitVideo.setOnClickListener(this);
		btnVideoSnap.setOnClickListener(this);
		btnVideoToImages.setOnClickListener(this);
		
		videoView = (VideoView)findViewById(R.id.videoview);
		seekVideo = (SeekBar)findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		
		tvStartVideo = (TextView)findViewById(R.id.tvLeftSeek);
		tvEndVideo = (TextView)findViewById(R.id.tvRightSeek);		
		
		
		// Pauses and stops polling before leaving, then returns to the video list.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(videoView != null){
					if(videoView.isPlaying()){
						videoView.pause();
						handler.removeCallbacks(seekrunnable);
					}
				}
				startActivity(new Intent(getApplicationContext(),VideoListActivity.class));
				Utils.outputVideoUrl="";
				Utils.cmdSelect="";
				finish();
				if(iad.isLoaded())
				{
					iad.show();
				}
			}
		});
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
			if (id == R.id.btnshare)
			{	
				if(videoView != null){
					if(videoView.isPlaying()){
						videoView.pause();
						handler.removeCallbacks(seekrunnable);
					}
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("video/*");
				// Builds a file URI from the shared path for the share chooser.
				shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///"+ Utils.outputVideoUrl));
				startActivity(Intent.createChooser(shareIntent,"Share Video"));
				return true;
			}
			return false;
			}
		});
	}
	
	OnClickListener onclickPlay = new OnClickListener(){
		@Override
		public void onClick(View v) {	
			
			// Pausing also stops the poller and switches the button image back to play.
			if ((videoView != null) && (videoView.isPlaying())) 
			{
				videoView.pause();
				handler.removeCallbacks(seekrunnable);		
				btnPlay.setBackgroundResource(R.drawable.play);
			}
			else
			{
				// restart from the beginning after the video was prepared or completed
				if(isPlay)
				{
					videoView.seekTo(0);
				}
				isPlay=false;
				videoView.start();
				// The first tick comes 500 ms after starting, and the runnable then posts itself
				// again.
				handler.postDelayed(seekrunnable, 500);
				btnPlay.setBackgroundResource(R.drawable.pause);
			}
		}
	};
	
	private void initVideoView(){
		videoView.setVideoPath(Utils.outputVideoUrl);
	
		videoView.setOnPreparedListener(new OnPreparedListener() {			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				// Seek bar units are milliseconds, because its max is the duration.
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText(""+formatTimeUnit(mp.getDuration()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Parks the player at 100 ms; isPlay is true, so Play then seeks back to 0.
				videoView.seekTo(100);	
				seekVideo.setProgress(0);
				seekVideo.setMax(mp.getDuration());
				isPlay=true;
			}
		});
		
		
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets to the prepared state: Play will restart from 0 and the bar and label
				// return to the start.
				isPlay=true;
				videoView.seekTo(100);	
				tvStartVideo.setText("00:00");				
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
		});
	}
	
	Handler handler = new Handler();
	/**
	 * While the video plays it copies the position into the bar and label and posts itself again.
	 * Once paused or without a view it does not repost, so polling stops.
	 */
	Runnable seekrunnable=new Runnable() {
		@Override
		public void run() 
		{
			if(videoView==null)
			{
				handler.removeCallbacks(seekrunnable);				
			}
			else 
			{
				if(videoView.isPlaying())
				{					
					int curPos = videoView.getCurrentPosition();
					seekVideo.setProgress(curPos);
					try {
						tvStartVideo.setText(""+formatTimeUnit(curPos));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					handler.postDelayed(seekrunnable, 500);
				}
				else
				{
					handler.removeCallbacks(seekrunnable);					
				}
			}						
		}
	};
	
	@Override
	public void onBackPressed() 
	{		
		if(videoView != null){
			if(videoView.isPlaying()){
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
			}
		}
		startActivity(new Intent(getApplicationContext(),VideoListActivity.class));
		Utils.outputVideoUrl="";
		Utils.cmdSelect="";
		finish();
		if(iad.isLoaded())
		{
			iad.show();
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poller so it does not touch views after destroy.
		if(videoView != null){
			if(videoView.isPlaying()){
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{		
	}

	/**
	 * On release it pauses, seeks to the bar's position and updates the label; playback only
	 * continues when Play is pressed.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(videoView != null){
			if(videoView.isPlaying()){			
				videoView.pause();		
				handler.removeCallbacks(seekrunnable);	
				btnPlay.setBackgroundResource(R.drawable.play);
			}
		}	
		int	pos = seekBar.getProgress();		
		// Play now goes on from here, not from the start.
		isPlay=false;
		videoView.seekTo(pos);
		seekBar.setProgress(pos);
		try {
			tvStartVideo.setText(""+formatTimeUnit(pos));
		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}
	
		
	/**
	 * Whole minutes, then leftover seconds: 125000 ms gives 2 min and 125 − 120 = 5 s, so "02:05".
	 * Minutes are not capped at 59, so 3725000 ms gives "62:05". The throws clause only makes
	 * callers wrap calls in try.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d",
			    TimeUnit.MILLISECONDS.toMinutes(millis), 
			    TimeUnit.MILLISECONDS.toSeconds(millis) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
			);	
	}
	@Override
	public void onClick(View clickedView)
	{
		if(clickedView==btnTrim)
		{
			// "vcuttor" marks the trim tool for VideoEditingActivity.
			Utils.cmdSelect="vcuttor";
			Intent intent=new Intent(getApplicationContext(),VideoEditingActivity.class);
			intent.putExtra("fromactivity","videoview");
			intent.putExtra("videopath",Utils.outputVideoUrl);
			startActivity(intent);
			finish();
			if(iad.isLoaded())
			{
				iad.show();
			}
		}
		else if(clickedView==btnExtractAudio)
		{
			MediaMetadataRetriever m = new MediaMetadataRetriever();
            m.setDataSource(Utils.outputVideoUrl);   
            String isaudio=m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
           
            // A null has-audio value is treated as no audio track, and the user stays on this
            // screen.
            if(isaudio==null)
            {
            	Toast.makeText(getApplicationContext(), "This video does not contain audio !", 100).show();
            	try { m.release(); } catch (IOException e) { e.printStackTrace(); }	
            }
            else
            {
			// "v2mp3" marks audio extraction.
			Utils.cmdSelect="v2mp3";
			Intent intent=new Intent(getApplicationContext(),VideoEditingActivity.class);
            intent.putExtra("fromactivity","videoview");
            try { m.release(); } catch (IOException e) { e.printStackTrace(); }			
			intent.putExtra("videopath",Utils.outputVideoUrl);
			startActivity(intent);
			finish();
			if(iad.isLoaded())
			{
				iad.show();
			}
            }
		}
		else if(clickedView==btnSplitVideo)
		{
			MediaMetadataRetriever m = new MediaMetadataRetriever();
            m.setDataSource(Utils.outputVideoUrl);   
            // Milliseconds are cut down to whole seconds, so 3900 ms gives 3 and is refused, while
            // 4000 ms gives 4 and is accepted.
            final long duration= Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000; 
            // only videos longer than 3 seconds can be split
            if(duration>3)
            {
            try { m.release(); } catch (IOException e) { e.printStackTrace(); }
            Intent intent=new Intent(getApplicationContext(),MyVideoViewActivity.class);
            intent.putExtra("fromactivity","editactivity");
			intent.putExtra("videopath",Utils.outputVideoUrl);
			startActivity(intent);
			finish();
			if(iad.isLoaded())
			{
				iad.show();
			}
            }
            else
            {
            	Toast.makeText(getApplicationContext(), "! Not supported video for this function ", 100).show();
            	try { m.release(); } catch (IOException e) { e.printStackTrace(); }	
            }
		}
		else if(clickedView==btnVideoSnap)
		{
            // Sets no cmdSelect; the "editsanpactivity" tag tells the next screen what to do.
            Intent intent=new Intent(getApplicationContext(),MyVideoViewActivity.class);
            intent.putExtra("fromactivity","editsanpactivity");
			intent.putExtra("videopath",Utils.outputVideoUrl);
			startActivity(intent);
			finish();
			if(iad.isLoaded())
			{
				iad.show();
			}
		}
		else if(clickedView==btnVideoToImages)
		{
			// "vsnapatinterval" marks frame capture at intervals; unlike the other routes, no
			// caller tag is sent.
			Utils.cmdSelect="vsnapatinterval";
			Intent intent=new Intent(getApplicationContext(),VideoEditingActivity.class);
			intent.putExtra("videopath",Utils.outputVideoUrl);
			startActivity(intent);
			finish();
			if(iad.isLoaded())
			{
				iad.show();
			}
		}
	}
}
