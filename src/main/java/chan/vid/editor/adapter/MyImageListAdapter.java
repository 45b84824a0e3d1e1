/*
 * Shows image files from a private copy of the given path list as thumbnails loaded through the
 * supplied ImageLoader. Tapping a thumbnail passes its path to TabActionActivity.CallImageIntent,
 * so the context must be that activity. Each row also has a delete button wired to a confirm
 * dialog that removes the file and the row. Every bind sets that button to GONE.
 */
package chan.vid.editor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import chan.vid.editor.tabtool.TabActionActivity;
import chan.video.editor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class MyImageListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	DisplayMetrics dm;
	ImageLoader imageLoader;
	Context mContext;
	/**
	 * This is the adapter's own copy of the paths. All positions used by the click handlers index
	 * into it.
	 */
	ArrayList<String> data = new ArrayList<String>();

	public MyImageListAdapter(DisplayMetrics dm, Context ctx,
			ImageLoader imgloader, ArrayList<String> data) {

		this.dm = dm;
		this.infalter = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imgloader;
		// The entries are copied, so removals made by the delete handler never reach the caller's
		// list.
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

		final ViewHolder holder;

		if (convertview == null) {

			convertview = infalter.inflate(
					R.layout.row_img_listadapter, null);

			holder = new ViewHolder();

			FrameLayout layout = (FrameLayout) convertview
					.findViewById(R.id.flThumbContainer);
			holder.ivImage = (ImageView) convertview
					.findViewById(R.id.ivVideoThumb);

			ViewGroup.LayoutParams lm = holder.ivImage.getLayoutParams();

			// The screen width picks the margins. At 1080 px the image is 351 x 354; at 480 px it
			// is 154 x 160. This sizing runs only on first inflation.
			if (dm.widthPixels >= 720) {

				lm.width = dm.widthPixels / 3 - 9;
				lm.height = dm.widthPixels / 3 - 6;

			} else {

				lm.width = dm.widthPixels / 3 - 6;
				lm.height = dm.widthPixels / 3;
			}

			holder.ivImage.setLayoutParams(lm);

			holder.btnDelete = (Button) convertview
					.findViewById(R.id.btnDelete);
			convertview.setTag(holder);

		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		// This runs on every bind, so recycled rows keep the delete button hidden as well.
		holder.btnDelete.setVisibility(View.GONE);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(
				Uri.parse("file://" + data.get(position).toString())
						.toString(), holder.ivImage, options);

		// The listener is reset on each bind so that it uses the row's current position.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String filepath = data.get(position)
						.toString();

				((TabActionActivity) mContext).CallImageIntent(filepath);
			}
		});

		// delete image from local storage
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:

							File file = new File(data.get(position).toString());

							// If the file is already gone, nothing is removed and no toast
							// appears, but the list is still redrawn below. When the file exists,
							// the row is removed after delete() is called, whatever delete()
							// returns.
							if (file.exists()) {

								file.delete();
								data.remove(position);
								Toast.makeText(mContext,
										"Image Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}

							notifyDataSetChanged();

							break;

						default:
							break;
						}
					}
				};

				// The dialog is built on the adapter's context, which must be able to host a
				// window, such as an activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
			}
		});
		return convertview;
	}

	class ViewHolder {

		ImageView ivImage;
		Button btnDelete;
	}
}
