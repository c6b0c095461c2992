package progress;

import org.lasque.tusdk.core.video.VideoItem;

/**
 * Stand-in for the video SDK's recording progress listener.
 */
public interface ProgressListener
{
    void onProgress(float progress);

    void onRecordFinished(VideoItem task);
}
