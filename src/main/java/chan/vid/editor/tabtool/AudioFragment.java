/*
 * Shows the audio files in the app's folder on external storage as a list. onCreateView builds the
 * folder path, clears the list, fills it through listAudioFile and hands it to MyAudioListAdapter.
 * The context comes from the constructor or, after the system recreates the fragment, from
 * onAttach.
 */
package chan.vid.editor.tabtool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import chan.vid.editor.adapter.MyAudioListAdapter;
import chan.video.editor.R;

import java.io.File;
import java.util.ArrayList;

public class AudioFragment extends Fragment {
    ListView lvAudioList;
    Context mContext;
    ArrayList<String> audioFileList;

    /** The system recreates the tab through this one; onAttach hands it the activity. */
    public AudioFragment() {
        audioFileList = new ArrayList<>();
    }

    public AudioFragment(Context context) {
        this.mContext = context;
        audioFileList = new ArrayList<>();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overwrites any context passed to the constructor, so the adapter always gets the
        // hosting activity.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_pageaudio_item, container, false);
        FindByID(rootView);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
        File file = new File(path);
        // Each new view lists the folder afresh.
        audioFileList.clear();
        // When the folder is missing or holds no matching file, the list view is left with no
        // adapter at all.
        if (file.exists()) {
            listAudioFile(path);
        }
        if (audioFileList.size() > 0) {
            MyAudioListAdapter audioListAdapter = new MyAudioListAdapter(mContext, audioFileList);
            lvAudioList.setAdapter(audioListAdapter);
        }
        return rootView;
    }

    private void FindByID(View rootView) {
        lvAudioList = (ListView) rootView.findViewById(R.id.lvAudioList);
    }

    /**
     * Looks only at the folder's direct entries and keeps the path of each entry whose name starts
     * with "AUDIO" (case-sensitive), in directory listing order; subfolders are not searched.
     */
    public void listAudioFile(String pathname) {
        File f = new File(pathname);
        File[] listfiles = f.listFiles();
        for (int i = 0; i < listfiles.length; i++) {
            if (listfiles[i].getName().startsWith("AUDIO")) {
                audioFileList.add(listfiles[i].getPath());
            }
        }
    }
}
