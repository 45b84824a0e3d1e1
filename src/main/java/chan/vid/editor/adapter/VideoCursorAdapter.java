/*
 * Binds MediaStore video rows from a cursor into square thumbnail cells half the screen wide, with
 * no click or delete handling. Each bind builds the video's content URI from its _ID and hands it
 * to the supplied ImageLoader. The loader fetches the image in the background with memory and disk
 * caching, showing the R.color.trans resource until the image is ready.
 */
package chan.vid.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import chan.video.editor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class VideoCursorAdapter extends ResourceCursorAdapter {

	DisplayMetrics dm;
	Context ctx;
	ImageLoader imageLoader;

	public VideoCursorAdapter(DisplayMetrics dm, Context context, int layout,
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
		// This is reapplied on every bind. At 1080 px wide, each side is 540 px.
		lm.width = dm.widthPixels / 2;
		lm.height = dm.widthPixels / 2;
		videoPreview.setLayoutParams(lm);

		// The adapter has already moved the cursor to the row being bound, so _ID is read from it
		// directly.
		Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(cursor));
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(uri.toString(), videoPreview, options);
	}

	/**
	 * getColumnIndexOrThrow throws if the query projection omitted _ID. The long id becomes a
	 * decimal string for the URI path.
	 */
	private String getVideoId(Cursor cursor) {

		int index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

		return "" + cursor.getLong(index);
	}

}
