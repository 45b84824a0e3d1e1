// Stand-in for the libffmpeg wrapper's exception: no ffmpeg can run on this machine.
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
