/*
 * Streams the body of a URL into a local file using blocking I/O on the calling thread. The one
 * static method opens the connection, returns early on any status other than 200, and copies the
 * stream in 1 MB chunks. It disconnects in the finally block whenever a connection was opened.
 * Failures are only logged, so the caller cannot tell success from failure through a return value.
 */
package com.admin.salon.customview;

import com.admin.salon.utility.AppDebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a URL into a file; call it off the main thread.
 */
public class FileDownloader {

    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Applies separately to connecting and to each read, so a slow but steady download is not cut
     * off after 60 s in total.
     */
    private static final int TIMEOUT_MILLIS = 60 * 1000;

    private FileDownloader() {
    }

    /**
     * Writes the body of fileUrl into file, which the caller has created. Errors are logged, not
     * thrown.
     */
    public static void downloadFile(String fileUrl, File file) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.connect();
            // Any other status returns before the output stream is opened, so the file keeps
            // whatever it held.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppDebugLog.printError("downloadFile : HTTP " + connection.getResponseCode() + " for " + fileUrl);
                return;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            AppDebugLog.printError("downloadFile : " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
