/*
 * Shows the videos indexed by MediaStore whose file path contains the app folder name in a grid,
 * newest first. onCreateView queries the content resolver and wraps the cursor in
 * MyVideoCursorAdapter along with the display metrics and image loader. onAttach supplies the
 * context, the shared ImageLoader instance and the activity's metrics, both after system
 * recreation and after the argument constructor.
 */
package chan.vid.editor.tabtool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import chan.vid.editor.adapter.MyVideoCursorAdapter;
import chan.video.editor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoFragment extends Fragment {
    GridView gvVideoList;
    Context mContext;
    DisplayMetrics dm;
    ImageLoader imgLoader;
    /** The system recreates the tab through this one; onAttach hands it the rest. */
    public VideoFragment() {
    }

    public VideoFragment(DisplayMetrics dm,Context context, ImageLoader imgloader) {
        this.dm=dm;
        this.mContext = context;
        this.imgLoader=imgloader;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        this.imgLoader = ImageLoader.getInstance();
        this.dm = activity.getResources().getDisplayMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_page_item, container, false);
        FindByID(rootView);
        // The % on both sides lets the LIKE pattern match the folder name anywhere in the path, so
        // paths under any other directory whose path contains that name also match.
        String[] whereData = new String[]{"%" + getResources().getString(R.string.app_folder_name) + "%"};
        String[] parameters = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        // The query below runs on the calling thread, so the dialog is shown and dismissed within
        // this one call.
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("Loading Videos...");
        pd.setCancelable(false);
        pd.show();
        Cursor ecursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.Media.DATA + " like ? ", whereData, "datetaken DESC");
        // The cursor is moved to its first row before it goes to the adapter, and it stays open as
        // the adapter's data.
        ecursor.moveToFirst();
        ListAdapter videoListAdapter = new MyVideoCursorAdapter(dm, mContext, R.layout.row_videolist_adapter, ecursor, imgLoader);
        gvVideoList.setAdapter(videoListAdapter);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        return rootView;
    }

    private void FindByID(View rootView) {
        gvVideoList = (GridView) rootView.findViewById(R.id.gvVideoList);
    }
}
