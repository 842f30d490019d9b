/*
 * Plays a sound from the app's private files directory and downloads it over HTTP first when the
 * file is missing. playSound checks for the file. On a miss, downloadFile opens a GET connection
 * through openConnection and hands the response stream to a listener, which copies it to disk and
 * then starts playback, all on the caller's thread. A lazily created singleton holds one
 * MediaPlayer: startPlayback releases any earlier player before making a new one, and the
 * completion and error listeners release it again. Failures are printed and swallowed, so callers
 * get no error signal.
 */
package com.telbero.android.merchantapp.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import com.welnelin.android.common.utils.FileUtil;
import com.welnelin.android.common.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class MediaPlayerUtils {
    /**
     * The one active player; null when nothing is playing or after releasePlayer has run.
     */
    private MediaPlayer player;
    private static MediaPlayerUtils instance;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object,
     * and so the same player field.
     */
    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtils();
        }
        return instance;
    }

    /**
     * fileName is joined under the files directory, so "/push/sounds/<hash>" from PushService
     * becomes a path inside it. Whether the file exists is the cache check: present means it plays
     * at once, absent means it is downloaded first.
     */
    public static void playSound(final Context context, String url, String fileName) {
        final File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            downloadFile(url, new OnFileDownloadedListener() {
                @Override
                public void onFileDownloaded(InputStream inputStream) {
                    try {
                        FileUtil.createFile(file.getPath());
                        try {
                            IOUtil.copy(inputStream, new FileOutputStream(file));
                        } catch (Throwable copyError) {
                            file.delete();
                            // Rethrowing passes control to the outer catch, which prints the
                            // error, so startPlayback is never reached.
                            throw copyError;
                        }
                        // Playback starts only after the copy returns; if the copy fails partway,
                        // the partial file is deleted so a later call downloads it again.
                        MediaPlayerUtils.getInstance().startPlayback(file.getPath());
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // The file is already on disk, so no network call is made.
                MediaPlayerUtils.getInstance().startPlayback(file.getPath());
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Stops playback if it is running, frees the native resources and nulls the field so the next
     * startPlayback starts fresh; with no player it just returns.
     */
    private void releasePlayer() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.stop();
        }

        player.release();
        player = null;
    }

    /**
     * Callers pass a local file path here. Releasing first keeps one player at a time, so a new
     * sound cuts off one still playing. prepare() is synchronous, so this blocks until the source
     * is ready.
     */
    private void startPlayback(String url) throws IOException {
        releasePlayer();

        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Timber.d("===============complete", new Object[0]);
                releasePlayer();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Timber.d("===============error: %s, %s", what, extra);
                releasePlayer();
                // Returning false makes MediaPlayer also call the completion listener, whose
                // releasePlayer then finds player null and returns.
                return false;
            }
        });

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Timber.d("===============update: %s", percent);
            }
        });

        // MediaPlayer's state machine needs this order: data source, then prepare, then start.
        player.setDataSource(url);
        player.prepare();
        player.start();
    }

    /**
     * The listener is called synchronously while the connection is open, so it must read the whole
     * stream before returning; disconnect in finally ends the connection afterwards. A status
     * other than 200 is thrown and only printed, so the listener is not called.
     */
    public static void downloadFile(String url, OnFileDownloadedListener listener) {
        HttpURLConnection urlConnection = null;
        try {
            // If openConnection returned null, the next line throws a NullPointerException, which
            // the catch below prints.
            urlConnection = openConnection(url);
            // Overrides the 5000 ms read timeout set in openConnection with 10000 ms; the connect
            // timeout stays at 5000 ms.
            urlConnection.setReadTimeout(10000);
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new Exception(String.valueOf(statusCode));
            }
            if (listener != null) {
                listener.onFileDownloaded(urlConnection.getInputStream());
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Configures a GET connection without connecting it; returns null if parsing the URL or
     * opening the connection fails, because the exception is only printed.
     */
    private static HttpURLConnection openConnection(String url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);

            // For example, SDK 33 on model "X" gives "Android-OS/33; Model/X".
            String userAgent = "Android-OS/" + Build.VERSION.SDK_INT + "; Model/" + Build.MODEL;
            urlConnection.addRequestProperty("User-Agent", userAgent);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * Receives the open response body; it is only valid until the callback returns.
     */
    public interface OnFileDownloadedListener {
        void onFileDownloaded(InputStream inputStream);
    }
}
