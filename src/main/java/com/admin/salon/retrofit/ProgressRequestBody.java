/*
 * Streams a file into an OkHttp request body while reporting upload progress. writeTo copies the
 * file in 2 KB chunks and works out a whole percentage after each one. It posts that percentage to
 * the main looper only when it changes. At the end it posts onFinish, or posts onError and
 * rethrows if reading or writing fails. A null listener turns off all callbacks.
 */
package com.admin.salon.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports its progress (0-100) to UploadCallbacks on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final MediaType mediaType;
    private final UploadCallbacks listener;
    /**
     * writeTo runs on whatever thread executes the call, so every callback is posted to the main
     * thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null or unknown mimeType is sent as "image/*".
     */
    public ProgressRequestBody(File file, String mimeType, UploadCallbacks listener) {
        this.file = file;
        MediaType type = mimeType != null ? MediaType.parse(mimeType) : null;
        this.mediaType = type != null ? type : MediaType.parse("image/*");
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Both this and contentLength read the file size, so the file must not change while the
        // upload runs.
        final long total = file.length();
        long uploaded = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplies in long arithmetic before the cast; for example 3,000 of 10,000 bytes
                // gives 30. The total check avoids division by zero. An empty file never enters
                // the loop, so it gets onFinish without any progress update.
                int percent = total > 0 ? (int) (100 * uploaded / total) : 100;
                // Only changes are posted, so the main thread gets at most one message per percent
                // step, not one per 2 KB chunk.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(percent);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
            // Rethrown so that OkHttp fails the call as well as the listener hearing onError.
            throw e;
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    private void postProgress(final int percent) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdate(percent);
            }
        });
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
