/*
 * Writes firmware-update inputs into the app's private files directory: a copy of a bundled asset,
 * raw firmware bytes, or an init file of a public key followed by a signature. Each writer puts
 * the file under context.getFilesDir() with the given name and replaces any earlier file of that
 * name. It deletes the file when writing throws and returns the File either way, so callers must
 * check exists() to learn whether the write worked.
 */
package com.zalmefen.wellevex.blekit.ota;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The name serves as both the asset path and the destination name, so a name containing
     * folders needs those folders to already exist under the files directory.
     */
    public static File copyFileAssetsToStorage(final Context context, final String fileName) {

        //create a file in storage with the same name
        File destFile = new File(context.getFilesDir(), fileName);
        ILogger.d(TAG, "copyFileAssetsToStorage: destfile path = " + destFile.getAbsolutePath());


        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            inputStream = assetManager.open(fileName);
            // The nested finally blocks close the output before the input, and close each stream
            // even when copying throws.
            try {
                outputStream = new FileOutputStream(destFile);
                try {
                    copyFile(inputStream, outputStream);
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch(Exception e) {
            String msg = e.getMessage();
            destFile.delete();
        }
        if (destFile.exists()) {
            ILogger.i(TAG, "FILE EXISTS");
        } else {
            ILogger.i(TAG, "FILE (ASSETS) NO NO EXISTS");
        }

        return destFile;
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte stream
     * might arrive as 1024, 1024 and 452 bytes. Neither stream is closed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    public static String getFileExtensionOfURI(Uri uri) {
        String path = uri.getLastPathSegment();
        String result = null;
        // Takes the text after the last dot, but only when a dot appears after the first
        // character: "fw.v2.zip" gives "zip", while "firmware" and ".hidden" give null.
        if (path != null && path.indexOf(".") > 0) {
            result = path.substring(path.lastIndexOf(".") + 1);
        }
        return result;
    }

    public static File generateOtaBinFile(final Context context, final String fileName, final byte[] array) {

        ILogger.i(TAG, String.format(Locale.getDefault(), "\tgenerateOtaBinFile (length: %d)", array.length));

        File destFile = new File(context.getFilesDir(), fileName);

        FileOutputStream outputStream;

        try {

            if (!destFile.exists())
                destFile.createNewFile();

            // FileOutputStream truncates an existing file, so a previous image of the same name is
            // fully replaced.
            outputStream = new FileOutputStream(destFile);
            try {
                outputStream.write(array);
            } finally {
                outputStream.close();
            }

        } catch(Exception e) {
            String msg = e.getMessage();
            destFile.delete();
        }

        if (destFile.exists()) {
            ILogger.i(TAG, "FILE EXISTS");
        } else {
            ILogger.i(TAG, "FILE OTA BIN NO NO NO EXISTS");
        }

        return destFile;
    }

    public static File generateInitFile(final Context context,
                                        final String fileName,
                                        final byte[] pub_key,
                                        final byte[] signature) {

        File destFile = new File(context.getFilesDir(), fileName);

        FileOutputStream outputStream;

        try {

            if (!destFile.exists())
                destFile.createNewFile();

            outputStream = new FileOutputStream(destFile);
            try {
                // Key bytes come first, then signature bytes; with the 64-byte raw key and 64-byte
                // raw signature from ASN1Decoder, the file is 128 bytes.
                outputStream.write(pub_key);
                outputStream.write(signature);
            } finally {
                outputStream.close();
            }

        } catch(Exception e) {
            String msg = e.getMessage();
            destFile.delete();
        }

        ILogger.i(TAG, String.format(Locale.getDefault(), "generateInitFile (PK)(%d): %s", pub_key.length, ParserUtils.parse(pub_key)));
        ILogger.i(TAG, String.format(Locale.getDefault(), "generateInitFile (SIG)(%d): %s", signature.length, ParserUtils.parse(signature)));

        return destFile;
    }


}
