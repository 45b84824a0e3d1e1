/*
 * Shows the JPEG and GIF images found under the app's folder on external storage in a grid.
 * onCreateView clears fileList, fills it through the recursive listFile, and passes it to
 * MyImageListAdapter with the display metrics, context and image loader. onAttach supplies the
 * context, the shared ImageLoader instance and the activity's display metrics. It does this both
 * when the system recreates the fragment through the no-argument constructor and when the other
 * constructor was used.
 */
package chan.vid.editor.tabtool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import chan.vid.editor.adapter.MyImageListAdapter;
import chan.video.editor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {
    GridView gvVideoList;
    ArrayList<String> fileList;
    Context mContext;
    ImageLoader imgLoader;
    DisplayMetrics dm;

    /** The system recreates the tab through this one; onAttach hands it the rest. */
    public ImageFragment() {
        fileList = new ArrayList<>();
    }

    public ImageFragment(DisplayMetrics dm,Context context, ImageLoader imgloader) {
        this.mContext = context;
        this.imgLoader = imgloader;
        this.dm=dm;
        fileList = new ArrayList<>();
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

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
        File file = new File(path);
        // The scan runs only when the folder exists; otherwise the grid gets no adapter. Each new
        // view lists it afresh.
        fileList.clear();
        if (file.exists()) {
            listFile(path);
        }
        if (fileList.size() > 0) {
            MyImageListAdapter imageListAdapter = new MyImageListAdapter(dm, mContext, imgLoader, fileList);
            gvVideoList.setAdapter(imageListAdapter);
        }
        return rootView;
    }

    private void FindByID(View rootView) {
        gvVideoList = (GridView) rootView.findViewById(R.id.gvVideoList);
    }

    /**
     * Adds to fileList every file at any depth below pathname whose path ends in "jpg" or "gif"
     * and whose name does not start with "sticker". The check is case-sensitive, so "a.JPG" is
     * skipped, and "sticker1.gif" is left out while "clip/frame.gif" is kept. Each directory's own
     * files are checked inline and deeper directories are handled through recursion, so the order
     * follows the directory listings.
     */
    public void listFile(String pathname) {

        // List files only
        File f = new File(pathname);
        File[] listfiles = f.listFiles();
        for (int i = 0; i < listfiles.length; i++) {
            if (listfiles[i].isDirectory()) {
                File[] internalFile = listfiles[i].listFiles();
                for (int j = 0; j < internalFile.length; j++) {
                    if (internalFile[j].isDirectory()) {
                        String name = internalFile[j].getAbsolutePath();
                        listFile(name);
                    } else {
                        String path = internalFile[j].getPath();
                        String name = internalFile[j].getName();
                        // The test looks only at the last letters, so a file named "xjpg" with no
                        // dot also passes.
                        if ((path.endsWith("jpg") || path.endsWith("gif")) && !name.startsWith("sticker")) {
                            fileList.add(path);
                        }
                    }
                }
            } else {
                String path = listfiles[i].getPath();
                String name = listfiles[i].getName();
                if ((path.endsWith("jpg") || path.endsWith("gif")) && !name.startsWith("sticker")) {
                    fileList.add(path);
                }
            }

        }
    }
}
