/*
 * Lists audio files from a private copy of the path list given at construction. Each row shows the
 * file name and has play, share and delete buttons. Play and share expose the file through
 * FileProvider with a read grant, so the authority string must match a provider the app declares.
 * Tapping the row itself passes the path to TabActionActivity.CallAudioIntent, so the context must
 * be that activity. Delete asks for confirmation, then removes the file and the row from this
 * adapter's own list.
 */
package chan.vid.editor.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chan.vid.editor.tabtool.TabActionActivity;
import chan.video.editor.R;

import java.io.File;
import java.util.ArrayList;

public class MyAudioListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	Context mContext;
	/**
	 * This is the adapter's own copy. getCount, getItem and every click handler index into it by
	 * position.
	 */
	ArrayList<String> data = new ArrayList<String>();

	public MyAudioListAdapter(Context ctx, ArrayList<String> data) {

		this.infalter = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// addAll copies the entries. Later edits to the caller's list are not seen here, and
		// deletions made here do not reach the caller. A null argument throws.
		this.data.addAll(data);
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview,
			ViewGroup parent) {

		ViewHolder holder;

		if (convertview == null) {

			convertview = infalter.inflate(
					R.layout.row_audiolist_adapter, null);

			holder = new ViewHolder();
			holder.tvAudioTitle = (TextView) convertview
					.findViewById(R.id.tvAudioTitle);
			holder.llAudio = (LinearLayout) convertview
					.findViewById(R.id.llAudio);
			holder.btnPlay = (Button) convertview.findViewById(R.id.btnPlay);
			holder.btnShare = (Button) convertview.findViewById(R.id.btnShare);
			holder.btnDelete = (Button) convertview
					.findViewById(R.id.btnDelete);

			convertview.setTag(holder);

		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		File file = new File(data.get(position).toString());

		// Only the last path segment is shown; for example, "/sdcard/a/b.mp3" shows "b.mp3".
		holder.tvAudioTitle.setText("" + file.getName());

		// The listeners are reassigned on every bind, so a recycled row always refers to its
		// current position.
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// try Google Play Music first, fall back to any audio player
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(data.get(position).toString());
				Uri fileUri = FileProvider.getUriForFile(
						MyAudioListAdapter.this.mContext,
						"chan.video.editor.provider",
						file);
				intent.setDataAndType(fileUri,"audio/*");
				intent.addFlags(
						Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Binding the intent to a single package makes startActivity throw
				// ActivityNotFoundException when that player is not installed. Control then passes
				// to the unrestricted intent below.
				intent.setPackage("com.google.android.music");
				try
				{
					mContext.startActivity(intent);
				}
				catch (ActivityNotFoundException e){
					// This is the same view intent without a package, so any installed audio
					// handler can take it. If there is none, this startActivity throws out of the
					// click handler.
					Intent fallbackIntent = new Intent();
					fallbackIntent.setAction(android.content.Intent.ACTION_VIEW);
					file = new File(data.get(position).toString());
					fileUri = FileProvider.getUriForFile(
							MyAudioListAdapter.this.mContext,
							"chan.video.editor.provider",
							file);
					fallbackIntent.setDataAndType(fileUri,"audio/*");
					fallbackIntent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION);
					mContext.startActivity(fallbackIntent);

				}
			}
		});
		
		holder.llAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String filepath = data.get(position).toString();

				((TabActionActivity) mContext).CallAudioIntent(filepath);
			}
		});

		holder.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final Intent shareIntent = new Intent(
						android.content.Intent.ACTION_SEND);

				shareIntent.setType("audio/*");

				// EXTRA_STREAM carries a content URI rather than a raw path, and the read-grant
				// flag lets the receiving app open it.
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						mContext, "chan.video.editor.provider", new File(data.get(position).toString())));
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Wrapping the intent in a chooser makes the user pick a target every time.
				mContext.startActivity(Intent.createChooser(shareIntent,
						"Share Audio"));

			}
		});

		// delete audio
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Both dialog buttons share this listener. Only the positive button acts;
						// "No" just lets the dialog close.
						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:

							File file = new File(data.get(position).toString());

							if (file.exists() && file.delete()) {

								// The row is removed only when the file was deleted;
								// notifyDataSetChanged runs either way so the list redraws.
								data.remove(position);
								Toast.makeText(mContext,
										"Audio Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();
							break;

						default:
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();

			}
		});
		return convertview;
	}

	class ViewHolder {

		TextView tvAudioTitle;
		Button btnDelete, btnShare, btnPlay;
		LinearLayout llAudio;

	}
}
