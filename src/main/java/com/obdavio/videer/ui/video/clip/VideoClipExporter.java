package com.obdavio.videer.ui.video.clip;

import bs.j_2;

import dr.l_2;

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

    /**
     * Takes milliseconds and stores seconds, e.g. 1500 becomes 1.5.
     */
    public void setEndTime(double endTime) {
        endSec = endTime / 1000d;
    }

    public void setStartTime(double startTime) {
        startSec = startTime / 1000d;
    }

    /**
     * synchronized, so one instance runs one export at a time.
     */
    public synchronized void exportClip() {
        boolean timeCorrected = false;
        try {
            dn.d_2 movie = dp.a_2.a(sourcePath);
            List<dn.h_2> tracks = movie.a();
            movie.a(new LinkedList<dn.h_2>());
            for (Iterator<dn.h_2> iterator = tracks.iterator(); iterator.hasNext(); ) {
                dn.h_2 track = iterator.next();
                // Only one track may pass this check. A second throws, and the catch below leaves
                // no output file.
                if ((track.b() != null) && (track.b().length > 0)) {
                    if (!timeCorrected) {
                        startSec = SeekPointFinder.findSeekTime(track, startSec, false);
                        double correctedEndTime = SeekPointFinder.findSeekTime(track, endSec, true);
                        // A corrected end of 0 leaves endSec as set.
                        if (correctedEndTime != 0) {
                            endSec = correctedEndTime;
                        }
                        timeCorrected = true;
                    } else {
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                }
            }
            for (dn.h_2 track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;

                // startSample and endSample become the last samples starting at or before startSec
                // and endSec. If every delta is 1000 and track.o().b() is 30000, sample n starts
                // at n/30 s, so startSec 1.0 gives 30.
                for (int i = 0; i < track.m().length; i++) {
                    long delta = track.m()[i];
                    // The currentTime > lastTime test stops a zero delta from moving the choice to
                    // a later sample at the same time.
                    if (currentTime > lastTime && currentTime <= startSec) {
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endSec) {
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.o().b();
                    currentSample++;
                }
                movie.a(new l_2(track, startSample, endSample));
            }
            j_2 container = new do_.d_2().a(movie);

            File mFile = new File(outputDir);
            // mkdirs creates every missing level of outputDir.
            mFile.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(mFile, outputFileName));
            FileChannel fc = fos.getChannel();
            container.b(fc);

            fc.close();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
