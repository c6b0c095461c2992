package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdavio.videer.TestBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicDownloaderTest
{
    @Test
    public void aDownloadedTrackIsCachedUnderItsId() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.mp3", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                exchange.sendResponseHeaders(200, 2048);
                try (OutputStream out = exchange.getResponseBody())
                {
                    out.write(new byte[2048]);
                }
            }
        });
        server.start();
        final AtomicReference<String> saved = new AtomicReference<String>();
        MusicDownloader downloader = new MusicDownloader();
        try
        {
            downloader.download(7, "http://127.0.0.1:" + server.getAddress().getPort() + "/7.mp3", new MusicDownloader.DownloadCallback()
            {
                public void onStart()
                {
                }

                public void onProgress(int progress)
                {
                }

                public void onSuccess(String filePath)
                {
                    saved.set(filePath);
                }

                public void onError(String errorMsg)
                {
                    saved.set("error " + errorMsg);
                }
            });
            TestBackend.await(() -> saved.get() != null);
        }
        finally
        {
            server.stop(0);
        }

        assertEquals(StoragePaths.downloadFilePath + "/7.mp3", saved.get());
        assertEquals(saved.get(), downloader.getCachedPath(7));
        assertNull("nothing cached for another id", downloader.getCachedPath(8));
    }
}
