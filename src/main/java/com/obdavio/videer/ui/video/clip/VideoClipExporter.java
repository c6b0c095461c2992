/*
 * Cuts a time range out of an MP4 without re-encoding. The setters take the source, output folder,
 * file name, and start and end in milliseconds; exportClip then loads the movie, snaps the range
 * using the one track that has sync samples, crops every track to matching sample indices and
 * writes the result. Start and end are stored in seconds and overwritten by the snapping, so a
 * second export on the same instance reuses the snapped values unless the times are set again.
 */
package com.obdavio.videer.ui.video.clip;

import com.coremedia.iso.boxes.Container;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VideoClipExporter {
    private static final String TAG = "VideoClip";

    private String sourcePath;
    private String outputDir;
    private String outputFileName;
    private double startSec;
    private double endSec;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public void setEndTime(double endTime) {
        // Milliseconds become seconds, e.g. 2500 gives 2.5.
        endSec = endTime / 1000d;
    }

    public void setStartTime(double startTime) {
        startSec = startTime / 1000d;
    }

    /**
     * synchronized, so one instance runs one export at a time. Returns whether the clip was written
     * whole.
     */
    public synchronized boolean exportClip() {
        boolean timeCorrected = false;
        try {
            Movie movie = MovieCreator.build(sourcePath);
            List<Track> tracks = movie.getTracks();
            // The tracks stay in the local list and the movie is emptied, so only the cropped
            // copies added below reach the output.
            movie.setTracks(new LinkedList<Track>());
            for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext(); ) {
                Track track = iterator.next();
                if ((track.getSyncSamples() != null) && (track.getSyncSamples().length > 0)) {
                    if (!timeCorrected) {
                        // The third argument is false for the start and true for the end, so the
                        // two ends are looked up differently; an end result of 0 leaves the
                        // requested end in place.
                        startSec = SeekPointFinder.findSeekTime(track, startSec, false);
                        double correctedEndTime = SeekPointFinder.findSeekTime(track, endSec, true);
                        if (correctedEndTime != 0) {
                            endSec = correctedEndTime;
                        }
                        timeCorrected = true;
                    } else {
                        // A second track with sync samples throws here, and the catch below turns
                        // that into a false return.
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                }
            }
            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;

                // startSample and endSample become the last samples starting at or before startSec
                // and endSec. If every delta is 1000 and the track timescale is 30000, sample n starts
                // at n/30 s, so startSec 1.0 gives 30.
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    // When a delta is 0, currentTime equals lastTime, so of two samples with the
                    // same start time the earlier one is kept.
                    if (currentTime > lastTime && currentTime <= startSec) {
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endSec) {
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                // Every track, with or without sync samples, is cropped against the same seconds
                // range, each measured in its own timescale.
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
            }
            Container container = new DefaultMp4Builder().build(movie);

            File mFile = new File(outputDir);
            // mkdirs creates any missing parent folders, and a file already at the output name is
            // overwritten.
            mFile.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(mFile, outputFileName));
            FileChannel fc = fos.getChannel();
            container.writeContainer(fc);

            fc.close();
            fos.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
