// Stand-in for the libffmpeg wrapper's FileUtils: where the app keeps its ffmpeg binary.
package com.videolib.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static String getFFmpeg(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }
}
