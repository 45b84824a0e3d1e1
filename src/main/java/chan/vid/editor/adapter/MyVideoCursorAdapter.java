/*
 * Binds MediaStore video rows from a cursor into thumbnail cells a third of the screen wide. Each
 * thumbnail is loaded through the supplied ImageLoader from a content URI built from the video's
 * _ID. Every cell stores its cursor position as a tag. On click, that position moves the shared
 * cursor back to the row so its DATA path can be read and passed to
 * TabActionActivity.CallVideoIntent; the context must therefore be that activity. A delete button
 * with a confirm dialog deletes the file and asks the media scanner to rescan its path, but every
 * bind hides the button.
 */
package chan.vid.editor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.Toast;

import chan.vid.editor.tabtool.TabActionActivity;
import chan.video.editor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	DisplayMetrics dm;
	Context ctx;
	ImageLoader imageLoader;

	public MyVideoCursorAdapter(DisplayMetrics dm, Context context, int layout,
			Cursor c, ImageLoader imgloader) {

		super(context, layout, c);
		this.dm = dm;
		this.ctx = context;
		this.imageLoader = imgloader;

	}

	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		FrameLayout layout = (FrameLayout) view
				.findViewById(R.id.flThumbContainer);
		ImageView videoPreview = (ImageView) view
				.findViewById(R.id.ivVideoThumb);

		ViewGroup.LayoutParams lm = videoPreview.getLayoutParams();
		// This is reapplied on every bind. At 1080 px wide, each side is 360 px.
		lm.width = dm.widthPixels / 3;
		lm.height = dm.widthPixels / 3;
		videoPreview.setLayoutParams(lm);
		
		final Cursor cur = cursor;
		
		// For _ID 42, this appends "/42" to EXTERNAL_CONTENT_URI, giving the content URI that the
		// loader receives as a string.
		Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(cur));
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(uri.toString(), videoPreview, options);

		// row position, used to move the cursor back on click
		view.setTag(cursor.getPosition());
		
		final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.GONE);
		// The button keeps its own copy of the row position, because the delete handler reads the
		// tag from the clicked button, not from the cell.
		btnDelete.setTag(cursor.getPosition());
		
		// delete video
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							
							// The tag holds an Integer. Concatenating it with "" and parsing the
							// result turns it back into an int position.
							int id = Integer.parseInt(""+v.getTag());
							
							// The cursor is shared with the adapter and sits on whichever row was
							// bound last, so it must be moved before reading. If the position is
							// no longer valid, the read below throws.
							cur.moveToPosition(id);
							
							String filepath = getString(cur, MediaStore.Video.Media.DATA);
							
							File file = new File(filepath);
							
							if (file.exists()) {
								
								file.delete();
								
								// Rescanning the deleted path lets MediaStore drop its entry. This
								// adapter does not requery its cursor, so notifyDataSetChanged
								// redraws from the cursor it already holds.
								MediaScannerConnection.scanFile(ctx, new String[] {file.getAbsolutePath()}, new String[] {"video/*"}, null);
								
								Toast.makeText(ctx, "Video Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}

							notifyDataSetChanged();

							break;

						default:
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This repeats the tag-to-position round trip used by the delete handler, but here
				// the tag is read from the whole cell.
				int id = Integer.parseInt(""+v.getTag());
				
				cur.moveToPosition(id);
				
				String filepath = getString(cur, MediaStore.Video.Media.DATA);
				
				((TabActionActivity) ctx).CallVideoIntent(filepath);
				
			}
		});
		
	}

	/**
	 * Returns the row's _ID as a decimal string. getColumnIndexOrThrow throws
	 * IllegalArgumentException if the query's projection lacks _ID.
	 */
	private String getVideoId(Cursor cursor) {

		int index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

		return "" + cursor.getLong(index);
	}

	/**
	 * Reads a text column from the cursor's current row. It throws if the column is not in the
	 * projection.
	 */
	private String getString(Cursor cursor, String columnName) {

		int index = cursor.getColumnIndexOrThrow(columnName);

		return cursor.getString(index);
	}
}
