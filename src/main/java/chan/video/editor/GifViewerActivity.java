/*
 * Shows one file in a mode chosen by the "fromactivity" extra: a GIF inside a WebView, a still
 * image in an ImageView, or an audio file as a tappable name. onCreate picks the path extra and
 * which views stay visible, and the GIF page is built later in onWindowFocusChanged, once the
 * frame has a measured size. The toolbar menu opens share or delete through showDialog. Back,
 * toolbar navigation and the delayed post-delete runnable all use the same destination rules and
 * clear Utils.cmdSelect. fromActivity and resultPath are set in onCreate and read by every other
 * handler, so onCreate must run first.
 */
package chan.video.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chan.vid.editor.tabtool.TabActionActivity;
import chan.vid.editor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifViewerActivity extends Activity {

	WebView webView;
	Toolbar toolbar;
	InputStream fileInputStream = null;
	/**
	 * Both are set once in onCreate; fromActivity picks the mode and resultPath is the file that
	 * every play, share, delete and display path uses.
	 */
	String fromActivity, resultPath;
	LinearLayout llAudio;
	TextView tvAudioName;
	ImageView ivImage, ivVideoFrame;
	FrameLayout flViewer;
	Button btnShare;

	/**
	 * Used only to delay the return navigation after a delete.
	 */
	Handler handler = new Handler();
	
	/**
	 * Lets initWebView run only on the first focus gain, so later focus changes do not rebuild the
	 * page.
	 */
	boolean isResume = true;
	
	Dialog dialog;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	public static final int SHARE_DIALOG = 0;
	public static final int DELETE_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifviewer_layout);

		// Look up the AdView as a resource and load a request
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Views must be looked up before any mode branch, because HideView and the visibility
		// calls use them.
		FindByID();

		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromactivity");

		// The GIF is not loaded here: the frame still has zero size before layout, so the page is
		// built in onWindowFocusChanged.
		if (fromActivity.equals("gifviewer")) {
			resultPath = intent.getStringExtra("gifpath");

			// Each branch hides every view first so only the ones it turns back on are visible.
			HideView();

			webView.setVisibility(View.VISIBLE);

			ivVideoFrame.setVisibility(View.VISIBLE);
		} else if (fromActivity.equals("imgviewer")) {
			resultPath = intent.getStringExtra("imgpath");
			// decodeFile returns null when the file cannot be decoded, and the ImageView then
			// shows nothing.
			Bitmap bmp = BitmapFactory.decodeFile(resultPath);

			HideView();

			ivImage.setVisibility(View.VISIBLE);
			ivImage.setImageBitmap(bmp);
			ivVideoFrame.setVisibility(View.VISIBLE);

		} else if (fromActivity.equals("listviewer")) {
			resultPath = intent.getStringExtra("imgpath");

			// The suffix decides the viewer, for example "clip.gif" goes to the WebView and
			// "shot.jpg" to the ImageView.
			if (resultPath.endsWith("gif")) {
				File file = new File(resultPath);

				try {
					fileInputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				HideView();

				webView.setVisibility(View.VISIBLE);

				ivVideoFrame.setVisibility(View.VISIBLE);
				
			} else {
				Bitmap bmp = BitmapFactory.decodeFile(resultPath);

				HideView();

				ivImage.setVisibility(View.VISIBLE);
				ivImage.setImageBitmap(bmp);
			}
			ivVideoFrame.setVisibility(View.VISIBLE);
		} else if (fromActivity.equals("listviewer1")) {
			// This mode reads "filePath", the extra SnapImageListActivity.callShareIntent sends.
			resultPath = intent.getStringExtra("filePath");

			if (resultPath.endsWith("gif")) {
				File file = new File(resultPath);

				try {
					fileInputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				HideView();

				webView.setVisibility(View.VISIBLE);

				ivVideoFrame.setVisibility(View.VISIBLE);
			} else {
				Bitmap bmp = BitmapFactory.decodeFile(resultPath);

				HideView();

				ivImage.setVisibility(View.VISIBLE);
				ivImage.setImageBitmap(bmp);
			}
			ivVideoFrame.setVisibility(View.VISIBLE);
		} else {
			// Any mode not named above is treated as audio and reads "audiopath".
			resultPath = intent.getStringExtra("audiopath");
			Log.e("Path", resultPath);

			HideView();
			
			File file = new File(resultPath);
			// Only the name is shown, for example "/music/song.mp3" becomes "song.mp3".
			tvAudioName.setText("" + file.getName());
			llAudio.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called through showDialog. The share case builds no dialog: it starts a chooser directly and
	 * returns null. The delete case builds a confirm dialog whose buttons call removeDialog, so
	 * the next showDialog creates it again.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Intent sendIntent;
		switch (id) {
		case SHARE_DIALOG:
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
			// Unknown modes set no MIME type.
			if (fromActivity.equals("gifviewer")) {
				sendIntent.setType("image/gif");
			} else if (fromActivity.equals("listviewer") || fromActivity.equals("listviewer1")) {
				if (resultPath.endsWith("gif")) {
					sendIntent.setType("image/gif");
				} else {
					sendIntent.setType("image/jpeg");
				}
			} else if (fromActivity.equals("imgviewer")) {
				sendIntent.setType("image/jpeg");
			} else if (fromActivity.equals("audioviewer")) {
				sendIntent.setType("audio/*");
			}
			// The stream is a file Uri built from resultPath.
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(resultPath)));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Video Editor");

			startActivity(Intent.createChooser(sendIntent, "Where to Share?"));
			return null;
		case DELETE_DIALOG: {
			dialog = new Dialog(GifViewerActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			TextView txtok = (TextView) dialog.findViewById(R.id.btndeOk);
			TextView txtcancel = (TextView) dialog.findViewById(R.id.btndelCancel);

			txtok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is deleted if present, and its MediaStore row is removed. After 500
					// ms the runnable leaves the screen, so the user returns to the list that
					// showed the file.
					File appvideo = new File(resultPath);
					if (appvideo.exists()) {
						appvideo.delete();
					}
					DeleteVideoFromMediaStore(getApplicationContext(),resultPath);
					handler.postDelayed(runnable, 500);

					removeDialog(DELETE_DIALOG);
				}
			});
			
			txtcancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeDialog(DELETE_DIALOG);					
				}
			});

		}
		
			break;
		default:
			dialog = null;

		}

		return dialog;
	}

	/**
	 * First targets the Google Music package through the FileProvider authority with read
	 * permission. If that app is missing, ActivityNotFoundException triggers the same intent with
	 * no package, so any audio player can take it.
	 */
	OnClickListener onclickAudioPlay = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			File file = new File(resultPath);
			i.setDataAndType(FileProvider.getUriForFile(GifViewerActivity.this, "chan.video.editor.provider", file), "audio/*");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setPackage("com.google.android.music");
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Intent fallbackIntent = new Intent();
				fallbackIntent.setAction(android.content.Intent.ACTION_VIEW);
				fallbackIntent.setDataAndType(FileProvider.getUriForFile(GifViewerActivity.this, "chan.video.editor.provider", file), "audio/*");
				fallbackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(fallbackIntent);
			}
		}
	};
	
	OnClickListener onclickbtnShare = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			
			if (fromActivity.equals("gifviewer")) {
				intent.setType("image/gif");

				intent.putExtra(android.content.Intent.EXTRA_STREAM, 
						Uri.parse("file:///" + resultPath));
				startActivity(Intent.createChooser(intent, "Share Image"));
			} else if (fromActivity.equals("listviewer")) {
				if (resultPath.endsWith("gif")) {
					intent.setType("image/gif");
				} else {
					intent.setType("image/jpeg");
				}
				intent.putExtra(android.content.Intent.EXTRA_STREAM, 
						Uri.parse("file:///" + resultPath));
				startActivity(Intent.createChooser(intent, "Share Image"));
			} else if (fromActivity.equals("imgviewer")) {
				intent.setType("image/jpeg");

				intent.putExtra(android.content.Intent.EXTRA_STREAM, 
						Uri.parse("file:///" + resultPath));
				startActivity(Intent.createChooser(intent, "Share Image"));
			} else if (fromActivity.equals("audioviewer")) {
				intent.setType("audio/*");

				intent.putExtra(android.content.Intent.EXTRA_STREAM, 
						Uri.parse("file:///" + resultPath));
				startActivity(Intent.createChooser(intent, "Share Audio"));
			}
		}
	};
	
	 /**
	  * Focus arrives after layout, so flViewer has its real size by then. The check covers
	  * gifviewer and any other mode whose path ends in "gif".
	  */
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        if(isResume)
	        {
	            if(fromActivity.equals("gifviewer") || resultPath.endsWith("gif"))
	            {
	            	initWebView();
	            	isResume = false;
	            }
	        }
	    }
	 
	private void initWebView()  {
		
		int height = flViewer.getHeight();
		int width=flViewer.getWidth();
		
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		String data = "<html><head><meta http-equiv=Content-Type content=text/html; charset=utf-8 />"
				+ "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, "
				+ "width=device-width\" /></head> ";

		data = data + "<body  style=\"margin: 0; padding: 0\">" + "<img style=\"width:"+width+"px; height:"+height
				+ "px;\" src=\"file://"
				+ resultPath + "\" /></body></html>";
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
	}

	/**
	 * Also wires the audio row, the toolbar navigation and the menu; the navigation handler
	 * applies the same destination rules as onBackPressed.
	 */
	private void FindByID() {
		toolbar = (Toolbar) findViewById(R.id.gifPriviewViewtoolbar);
		toolbar.inflateMenu(R.menu.preivew_menu);

		webView = (WebView) findViewById(R.id.webView);

		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivVideoFrame = (ImageView) findViewById(R.id.videoframe);
		flViewer = (FrameLayout)findViewById(R.id.flViewer);

		tvAudioName = (TextView) findViewById(R.id.tvAudioName);
		llAudio = (LinearLayout) findViewById(R.id.llAudio);
		llAudio.setOnClickListener(onclickAudioPlay);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These modes return to TabActionActivity and clear the output URL; gifviewer goes
				// nowhere and only finishes.
				if (fromActivity.equals("listviewer") || fromActivity.equals("audioviewer") || fromActivity.equals("imgviewer")) {
					startActivity(new Intent(getApplicationContext(),
							TabActionActivity.class));
					Utils.outputVideoUrl = "";
				} else if (fromActivity.equals("listviewer1")) {
					Intent intent = new Intent(getApplicationContext(),
							SnapImageListActivity.class);
					// Utils.projename was stored by SnapImageListActivity, so the list reopens on
					// the same folder.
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
						// Unhandled menu items return false so the click is not consumed.
						Boolean returnVal = true;
						switch (item.getItemId()) {

						case R.id.btnShare:
							showDialog(SHARE_DIALOG);
							break;
						case R.id.btnDelete:
							showDialog(DELETE_DIALOG);
							break;

						default:
							returnVal = false;
						}
						return returnVal;
					}
				});

	}

	/**
	 * Hides all four content views so a mode can turn back on only what it needs.
	 */
	private void HideView() {
		webView.setVisibility(View.GONE);
		ivImage.setVisibility(View.GONE);
		llAudio.setVisibility(View.GONE);
		ivVideoFrame.setVisibility(View.GONE);
	}

	/**
	 * super is not called; the activity picks its destination and then finishes itself.
	 */
	@Override
	public void onBackPressed() {
		if (fromActivity.equals("listviewer")|| fromActivity.equals("audioviewer") || fromActivity.equals("imgviewer")) {
			startActivity(new Intent(getApplicationContext(),
					TabActionActivity.class));
			Utils.outputVideoUrl = "";
		} else if (fromActivity.equals("listviewer1")) {
			Intent intent = new Intent(getApplicationContext(),
					SnapImageListActivity.class);
			intent.putExtra("projname", Utils.projename);
			startActivity(intent);
		}
		Utils.cmdSelect = "";
		finish();

	}

	/**
	 * Deletes rows of the external video table whose _data column equals the given path exactly.
	 */
	public void DeleteVideoFromMediaStore(Context ctx, String videoFileName) {
		Uri rootUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ctx.getContentResolver().delete(rootUri, "_data=?",
				new String[] { videoFileName });
	}

	/**
	 * Clears any pending copies of itself, then applies the same destination rules as back and
	 * ends this activity.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			handler.removeCallbacks(runnable);
			if (fromActivity.equals("listviewer") || fromActivity.equals("audioviewer") || fromActivity.equals("imgviewer")) {
				startActivity(new Intent(getApplicationContext(),
						TabActionActivity.class));
				Utils.outputVideoUrl = "";
			} else if (fromActivity.equals("listviewer1")) {
				Intent intent = new Intent(getApplicationContext(),
						SnapImageListActivity.class);
				intent.putExtra("projname", Utils.projename);
				startActivity(intent);
			}
			Utils.cmdSelect = "";
			finish();
		}
	};

}
