/*
 * Formats a millisecond duration as H:MM:SS once it reaches an hour and as MM:SS otherwise,
 * dropping any part under a second.
 */
package app.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {
    public static String formatTime(long timeMs) {
        StringBuilder recycle = new StringBuilder();
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        recycle.setLength(0);
        Formatter formatter = new Formatter(recycle, Locale.getDefault());

        // Example: 3,725,000 ms is 3725 s, which gives 1:02:05; 65,000 ms gives 01:05. Hours are
        // not wrapped at 24.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
