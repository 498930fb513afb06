/*
 * Downloads the resource at the URL stored under FILE_URL and stores its bytes under
 * FILE_URL_CONTENT for the following step to read, or null on failure.
 */
package com.norbeza.api.fw.v5.steps;

import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.utilities.FPLogger;

import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The step in charge of reading a url such as the one that returns a json with firmware
 * information.
 */
public class FPFirmwareInfoUrlReaderStep extends FPExecutableTask {

    private static final String TAG = FPFirmwareInfoUrlReaderStep.class.getSimpleName();

    public FPFirmwareInfoUrlReaderStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {

        String urlString = (String) getTaskExecutionContext().get("FILE_URL");

        FPLogger.i(TAG, ">>>[FW_PROCESS] getFileContent : Getting file with URL %s", urlString);

        HttpURLConnection urlConnection = null;
        byte[] byteArray = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream input = urlConnection.getInputStream();
            // getContentLength is -1 when the server sends no length; then, as for 0, nothing is
            // read and null is stored.
            int bytesToDownload = urlConnection.getContentLength();
            if (bytesToDownload > 0) {
                byteArray = new byte[bytesToDownload];
                // Reads exactly the announced number of bytes, one at a time; if the stream ends
                // early, EOFException is thrown and the catch turns it into a null result.
                for (int count = 0; count < bytesToDownload; count++) {
                    int value = input.read();
                    if (value == -1) {
                        throw new EOFException("Stream ended after " + count + " of " + bytesToDownload + " bytes");
                    }
                    byteArray[count] = (byte) value;
                }
                input.close();
            }
        } catch (Exception e) {
            // Any failure discards partly filled data, so later steps see only null or a complete
            // body.
            byteArray = null;
            FPLogger.e(TAG, ">>>[FW_PROCESS] Error getting the remote content. " + e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Written on every run, overwriting any earlier value under this key.
        getTaskExecutionContext().put("FILE_URL_CONTENT", byteArray);
    }
}
