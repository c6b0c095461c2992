package org.lasque.tusdk.core.encoder.video;

import app.geometry.Size;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Stand-in for the video SDK's encoder settings (the factory keeps the callers' name).
 */
public class TuSDKVideoEncoderSetting
{
    public Size videoSize;
    public VideoQuality videoQuality;
    public ImageOrientation videoOrientation = ImageOrientation.Up;

    /** the default setting: 720x1280 at medium quality */
    public static TuSDKVideoEncoderSetting a()
    {
        TuSDKVideoEncoderSetting setting = new TuSDKVideoEncoderSetting();
        setting.videoSize = Size.create(720, 1280);
        setting.videoQuality = VideoQuality.RECORD_MEDIUM2;
        return setting;
    }

    /**
     * Bitrate (bit/s) and frame rate; the setters return a changed copy.
     */
    public static class VideoQuality
    {
        public static final VideoQuality RECORD_MEDIUM2 = new VideoQuality(2000 * 1000, 30);

        private final int bitrate;
        private final int fps;

        private VideoQuality(int bitrate, int fps)
        {
            this.bitrate = bitrate;
            this.fps = fps;
        }

        public VideoQuality setBitrate(int bitrate)
        {
            return new VideoQuality(bitrate, fps);
        }

        public VideoQuality setFps(int fps)
        {
            return new VideoQuality(bitrate, fps);
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof VideoQuality && ((VideoQuality) o).bitrate == bitrate && ((VideoQuality) o).fps == fps;
        }

        @Override
        public int hashCode()
        {
            return bitrate * 31 + fps;
        }
    }
}
