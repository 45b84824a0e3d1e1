package chan.vid.editor.extrautils;

/**
 * The trim screen's file and chosen range in milliseconds, kept across a configuration change.
 */
public class VideoPlayerState {

    private String filename;
    private int start;
    private int stop;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    /** The length of the range, handed to ffmpeg's -t. */
    public int getDuration() {
        // For example, start 1000 and stop 4000 give 3000. The result is negative when stop is
        // before start.
        return stop - start;
    }

    /**
     * Equal start and stop make an empty range, which counts as invalid.
     */
    public boolean isValid() {
        return stop > start;
    }
}
