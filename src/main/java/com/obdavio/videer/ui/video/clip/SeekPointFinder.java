/*
 * Walks a track's sample durations once, turning them into seconds through the track's timescale,
 * to find the sync sample nearest a given time.
 */
package com.obdavio.videer.ui.video.clip;

import com.googlecode.mp4parser.authoring.Track;

/**
 * Finds where a track can be cut: the times (seconds) of its sync samples.
 */
public class SeekPointFinder {

    /**
     * The time of the last sync sample at or before the time (next false), or of the first one at
     * or after it (next true); 0 when there is none.
     */
    public static double findSeekTime(Track track, double seconds, boolean next) {
        long[] durations = track.getSampleDurations();
        // 1-based sample numbers, rising
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0, before = 0;
        // time is the start of sample i; the scan ends when either the samples or the sync list
        // run out.
        for (int i = 0, s = 0; i < durations.length && s < sync.length; i++) {
            // Example: 1 s samples with sync samples 1, 4 and 7 give sync times 0, 3 and 6. For 4
            // s the previous one is 3 and the next is 6; for 7 s there is no next one, so 0 is
            // returned.
            if (sync[s] == i + 1) {
                s++;
                if (next && time >= seconds) {
                    return time;
                }
                if (time <= seconds) {
                    before = time;
                }
            }
            time += durations[i] / timescale;
        }
        return next ? 0 : before;
    }
}
