// Stand-in for the libffmpeg wrapper's load callback.
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onFinish();

    void onSuccess(String message);

    void onFailure(String message);

    void onSuccess();

    void onFailure();
}
