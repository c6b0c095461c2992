/*
 * Tests a clip exporter that cuts an MP4 between a start and an end time given in milliseconds,
 * reading each result back with mp4parser. fortySeconds copies a bundled video into a folder.
 * exporter points the exporter at that copy, with an output folder "out" under the temporary root.
 * export runs the cut, asserts it succeeded and returns the path of the output. seconds measures
 * that output and can also check which frames are sync samples.
 */
package com.obdavio.videer.ui.video.clip;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoClipExporterTest {
  /**
   * Gives each test a fresh directory that is removed afterwards, so clips from one test never
   * reach another.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** A copy of the backend replacement's video: 40 s, 2 frames a second, a key frame every 5 s, no sound. */
  public static File fortySeconds(File dir) throws IOException {
    File file = new File(dir, "forty.mp4");
    try (InputStream in = VideoClipExporterTest.class.getResourceAsStream("/backend/clip.mp4")) {
      // Files.copy without a replace option fails if the file already exists, so each call needs a
      // directory that does not yet hold forty.mp4; export passes a new folder every time.
      Files.copy(in, file.toPath());
    }
    return file;
  }

  /** The length (seconds) of the file's first track and its sync samples, read with mp4parser. */
  public static double seconds(String path, long[] syncSamples) throws IOException {
    Track track = MovieCreator.build(path).getTracks().get(0);
    long sum = 0;
    for (long duration : track.getSampleDurations()) {
      sum += duration;
    }
    if (syncSamples != null) {
      // Sync sample numbers count from 1. At 2 frames a second with a key frame every 5 s, the
      // clip's key frames are frames 1, 11, 21 and 31.
      assertArrayEquals(syncSamples, track.getSyncSamples());
    }
    track.close();
    // Converts track ticks to seconds. For example, 40 frames of half a second each give 20.0; the
    // double division keeps half seconds such as 30.5.
    return sum / (double) track.getTrackMetaData().getTimescale();
  }

  private VideoClipExporter exporter(String source, long startMs, long endMs, String name) {
    VideoClipExporter exporter = new VideoClipExporter();
    exporter.setSourcePath(source);
    exporter.setOutputDir(folder.getRoot().getPath() + "/out");
    exporter.setOutputFileName(name);
    exporter.setStartTime(startMs);
    exporter.setEndTime(endMs);
    return exporter;
  }

  private String export(long startMs, long endMs, String name) throws IOException {
    assertTrue(exporter(fortySeconds(folder.newFolder()).getPath(), startMs, endMs, name).exportClip());
    // Rebuilds the path from the same root and "out" folder that exporter set.
    return folder.getRoot().getPath() + "/out/" + name;
  }

  @Test public void cutsFromTheKeyFrameBeforeTheStartToTheKeyFrameAfterTheEnd() throws IOException {
    // 12 s .. 27 s becomes 10 s .. 30 s: 40 frames, key frames at 0 s, 5 s, 10 s, 15 s of the clip
    assertEquals(20.0, seconds(export(12000, 27000, "a.mp4"), new long[] {1, 11, 21, 31}), 0.001);
    // no key frame after 37 s: the end stays where it was asked
    assertEquals(27.0, seconds(export(12000, 37000, "b.mp4"), null), 0.001);
  }

  @Test public void aSourceThatCannotBeReadIsReported() {
    // A source that cannot be opened makes exportClip return false rather than throw.
    assertFalse(exporter(folder.getRoot().getPath() + "/missing.mp4", 12000, 27000, "c.mp4").exportClip());
  }
}
