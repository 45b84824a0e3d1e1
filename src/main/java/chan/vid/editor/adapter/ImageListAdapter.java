package chan.vid.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chan.video.editor.R;
import chan.video.editor.SnapImageListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	DisplayMetrics dm;
	ImageLoader imageLoader;
	Context mContext;

	public ImageListAdapter(DisplayMetrics dm, Context ctx, ImageLoader imgloader) {

		infalter = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dm = dm;
		this.imageLoader = imgloader;
		this.mContext = ctx;

	}

	@Override
	public int getCount() {
		// The count is read live from the shared static list, so changes to that list only show up
		// after notifyDataSetChanged.
		return SnapImageListActivity.imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return SnapImageListActivity.imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview,
			ViewGroup parent) {

		final ViewHolder holder;

		if (convertview == null) {

			convertview = infalter.inflate(
					R.layout.row_img_listadapter, null);
			holder = new ViewHolder();

			holder.ivImage = (ImageView) convertview
					.findViewById(R.id.ivVideoThumb);

			// Sizing runs only when a row is first inflated, and recycled rows keep it. With
			// widthPixels 1080, each side is 360 px.
			ViewGroup.LayoutParams lm = holder.ivImage.getLayoutParams();
			lm.width = dm.widthPixels / 3;
			lm.height = dm.widthPixels / 3;
			holder.ivImage.setLayoutParams(lm);

			convertview.setTag(holder);
		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(Uri
				.parse("file://" + SnapImageListActivity.imgList.get(position).toString())
				.toString(), holder.ivImage, options);

		// The listener is replaced on every bind, so a recycled view always acts on the position
		// it is currently showing.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((SnapImageListActivity) mContext).callShareIntent( SnapImageListActivity.imgList.get(position).toString());
				((SnapImageListActivity) mContext).finish();
			}
		});

		return convertview;
	}

	class ViewHolder {

		ImageView ivImage;

	}
}
