// Stand-in for the libffmpeg wrapper, which no registry serves: instead of unpacking its own
// binary it links the ffmpeg installed on this machine (Debian's) to FileUtils.getFFmpeg, so the
// edit screens that exec that path run the real ffmpeg.
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FFmpeg {

    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File installed = null;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.canExecute()) {
                installed = candidate;
                break;
            }
        }
        if (installed == null) {
            throw new FFmpegNotSupportedException("ffmpeg is not installed");
        }
        handler.onStart();
        File binary = new File(FileUtils.getFFmpeg(context));
        try {
            if (!binary.exists()) {
                Files.createSymbolicLink(binary.toPath(), installed.toPath());
            }
            handler.onSuccess();
        } catch (IOException e) {
            handler.onFailure();
        }
        handler.onFinish();
    }
}
