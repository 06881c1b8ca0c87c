/*
 * Downloads the resource at a URL into a local file as a Callable, so it can be submitted to an
 * executor and its result read from a Future. setSourceAndTarget and setListener must be called
 * before call(), which dereferences url, file and listener. The copy loop streams through one
 * reusable buffer and times itself with a StopWatch. On success or on an IOException it hands the
 * file to the listener and returns it, deleting the file first on failure.
 */
package com.bravavik.outsidelogistics.statistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

public class Downloader implements Callable<File> {

    private URL url;
    private File file;
    /**
     * Both timeouts are in milliseconds, as URLConnection expects.
     */
    protected int connectTimeout = 5000;// 5 seconds
    protected int readTimeout = 10000;// 10 seconds
    protected int reportInterval = 500;// ms
    /**
     * Shared by every call on this instance, so one Downloader should not run call() on two
     * threads at once.
     */
    protected byte[] buffer = new byte[8 * 1024];
    private DownListener listener;

    /**
     * Returns KB per second: 2048 bytes over 500 ms gives 2 / 0.5 = 4; a zero duration gives
     * Infinity or NaN rather than an exception.
     */
    private static float calcSpeed(long downloadSize, long milliseconds) {
        float kbSize = downloadSize / 1024f;
        float seconds = milliseconds / 1000f;

        return kbSize / seconds;
    }

    @Override
    public File call() throws Exception {

        StopWatch watcher = new StopWatch();
        watcher.start();

        InputStream in = null;
        OutputStream out = null;

        try {
            final URLConnection connection = url.openConnection();
            // Timeouts must be set before connect() to govern the connection attempt.
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.connect();

            int bytesRead;

            in = connection.getInputStream();
            out = new FileOutputStream(file);

            // Milliseconds since the last interim report, reset to 0 once reportInterval is
            // reached.
            int intervalMillis = 0;
            while (true) {
                watcher.lap();
                bytesRead = in.read(buffer);

                // read returns -1 at end of stream and may fill only part of the buffer, hence
                // writing just bytesRead bytes.
                if (bytesRead == -1) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
                intervalMillis += watcher.getLapTime();

                if (intervalMillis >= reportInterval) {
                    calcSpeed(0, intervalMillis);
                    intervalMillis = 0;
                }
            }

        } catch (IOException e) {
            // a failed download leaves no partial file behind
            file.delete();
            // Runs before the finally block closes the streams; exceptions other than IOException
            // propagate without notifying the listener.
            listener.onFinished(file);
            return file;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be flushed and closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }

        // Reached only on success; the final speed is the file's size on disk over the total
        // elapsed time.
        watcher.stop();
        calcSpeed(file.length(), watcher.getElapsedTime());

        listener.onFinished(file);

        return file;
    }

    public void setListener(DownListener listener) {
        this.listener = listener;
    }

    public interface DownListener {
        void onFinished(File file);
    }

    public void setSourceAndTarget(URL src, File futureFile) {
        url = src;
        file = futureFile;
    }
}
