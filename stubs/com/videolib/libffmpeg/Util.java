// Stand-in for the libffmpeg wrapper's process helpers.
package com.videolib.libffmpeg;

public class Util {

    public static boolean isProcessCompleted(Process process) {
        return !process.isAlive();
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
