/*
 * Lists videos whose paths live in the static VideoSpilterListActivity.videoList, with one square
 * thumbnail a third of the screen wide per row. Thumbnails are extracted synchronously with
 * ThumbnailUtils at MICRO_KIND on every getView call and are not cached. Tapping a thumbnail
 * passes the path to the activity's CallIntent, so the context must be a VideoSpilterListActivity.
 */
package chan.vid.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chan.video.editor.R;
import chan.video.editor.VideoSpilterListActivity;

public class VideoSpilterListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	DisplayMetrics dm;
	Context mContext;

	public VideoSpilterListAdapter(DisplayMetrics dm, Context ctx) {

		infalter = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dm = dm;
		this.mContext = ctx;

	}

	@Override
	public int getCount() {
		// The count comes straight from the shared static list, so changes to that list need
		// notifyDataSetChanged before the list view reflects them.
		return VideoSpilterListActivity.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return VideoSpilterListActivity.videoList.get(position);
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

			// The size is applied only on first inflation. At 1080 px wide, each side is 360 px.
			ViewGroup.LayoutParams lm = holder.ivImage.getLayoutParams();
			lm.width = dm.widthPixels / 3;
			lm.height = dm.widthPixels / 3;
			holder.ivImage.setLayoutParams(lm);

			convertview.setTag(holder);
		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		// This decodes a frame on the calling thread for every bind, including rows that scroll
		// back into view.
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(VideoSpilterListActivity.videoList
				.get(position).toString(), MediaStore.Video.Thumbnails.MICRO_KIND);

		// Null means no frame could be read; a recycled view then drops its previous bitmap.
		if (bmp != null) {

			holder.ivImage.setImageBitmap(bmp);
		} else {
			holder.ivImage.setImageBitmap(null);
		}

		// The listener is reset on each bind, so a recycled row opens the video at its current
		// position.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String Videopath = "" +VideoSpilterListActivity.videoList.get(position).toString();
				
				((VideoSpilterListActivity) mContext).CallIntent(Videopath);

			}
		});

		return convertview;
	}

	class ViewHolder {

		ImageView ivImage;
	}
}
