/*
 * Drives MusicDownloader against a local HttpServer started on a free port before each test and
 * stopped after it. serve registers a fixed answer for a path. download starts a download and
 * returns a reference that the callback fills with the saved path or an "error " message. Each
 * test waits on those references, then checks file paths, sizes and the downloader's cache by
 * music id.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdavio.videer.TestBackend;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicDownloaderTest
{
    private HttpServer server;

    @Before
    public void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port; download reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer()
    {
        // Zero stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** answers path with status and length (0: chunked) and writes body, which may be shorter */
    private void serve(String path, final int status, final long length, final byte[] body)
    {
        server.createContext(path, exchange -> {
            // For HttpServer a length of 0 means chunked encoding and -1 means no body. A positive
            // length larger than body makes the client see the connection end before the promised
            // size.
            exchange.sendResponseHeaders(status, length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
    }

    /** the path the download reports, or "error ..." */
    private AtomicReference<String> download(MusicDownloader downloader, long musicId, String path)
    {
        final AtomicReference<String> result = new AtomicReference<String>();
        // The call returns before the download finishes; onStart and onProgress are ignored.
        downloader.download(musicId, "http://127.0.0.1:" + server.getAddress().getPort() + path, new MusicDownloader.DownloadCallback()
        {
            public void onStart()
            {
            }

            public void onProgress(int progress)
            {
            }

            public void onSuccess(String filePath)
            {
                result.set(filePath);
            }

            public void onError(String errorMsg)
            {
                result.set("error " + errorMsg);
            }
        });
        return result;
    }

    @Test
    public void aDownloadedTrackIsCachedUnderItsId()
    {
        serve("/7.mp3", 200, 2048, new byte[2048]);
        MusicDownloader downloader = new MusicDownloader();
        AtomicReference<String> saved = download(downloader, 7, "/7.mp3");
        // Waits up to ten seconds, running the main looper, for either callback.
        TestBackend.await(() -> saved.get() != null);

        // Saved in the download directory as 7.mp3, and getCachedPath then reports that path for
        // this id only.
        assertEquals(StoragePaths.downloadFilePath + "/7.mp3", saved.get());
        assertEquals(saved.get(), downloader.getCachedPath(7));
        assertNull("nothing cached for another id", downloader.getCachedPath(8));
    }

    @Test
    public void twoDownloadsOnOneDownloaderEachFillTheirOwnTrack()
    {
        serve("/1.mp3", 200, 0, new byte[3000]); // chunked, no length
        serve("/2.mp3", 200, 100, new byte[100]);
        MusicDownloader downloader = new MusicDownloader();
        AtomicReference<String> first = download(downloader, 1, "/1.mp3");
        // Both downloads run at once on the same downloader, and each must finish with its own
        // file and size: 3000 bytes for the chunked answer, 100 for the fixed one.
        AtomicReference<String> second = download(downloader, 2, "/2.mp3");
        TestBackend.await(() -> first.get() != null && second.get() != null);

        assertEquals(StoragePaths.downloadFilePath + "/1.mp3", first.get());
        assertEquals(StoragePaths.downloadFilePath + "/2.mp3", second.get());
        assertEquals(3000, new File(first.get()).length());
        assertEquals(100, new File(second.get()).length());
    }

    @Test
    public void aRefusedOrBrokenDownloadIsReportedAndNotCached()
    {
        serve("/missing.mp3", 404, -1, new byte[0]);
        serve("/cut.mp3", 200, 2048, new byte[1024]); // the connection ends halfway
        MusicDownloader downloader = new MusicDownloader();
        AtomicReference<String> missing = download(downloader, 3, "/missing.mp3");
        // Waited for before the second download starts, so the two failures are checked one at a
        // time.
        TestBackend.await(() -> missing.get() != null);
        AtomicReference<String> cut = download(downloader, 4, "/cut.mp3");
        TestBackend.await(() -> cut.get() != null);

        // The error for the refused download carries the HTTP status; for the cut download only
        // the "error " prefix is fixed.
        assertEquals("error 下载失败: 404", missing.get());
        assertEquals("error ", cut.get().substring(0, 6));
        // A failed download leaves no cached path for its id.
        assertNull(downloader.getCachedPath(4));
    }
}
