/*
 * Writes an init file with FileUtils.generateInitFile, then checks its bytes and the content URI
 * that FileProvider gives it under the kit's authority, which is the package name plus
 * .mcpp.blekit.fileprovider.
 */
package com.zalmefen.wellevex.blekit.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OTA files NrfOtaManager writes and shares with the DFU service through the kit's file provider. */
@RunWith(RobolectricTestRunner.class)
public class OtaFilesTest {

    @Test
    public void initFileHoldsKeyThenSignatureAndIsSharedUnderTheKitAuthority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File init = FileUtils.generateInitFile(context, "init_file", new byte[] {1, 2}, new byte[] {3});
        // The file holds the third argument followed by the fourth: {1, 2} then {3} gives {1, 2,
        // 3}.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(init.toPath()));

        String authority = context.getPackageName() + ".mcpp.blekit.fileprovider";
        // getUriForFile throws IllegalArgumentException when no configured path covers the file,
        // so reaching the asserts shows that the provider shares the folder the file was written
        // to.
        Uri uri = FileProvider.getUriForFile(context, authority, init);
        assertEquals(authority, uri.getAuthority());
        // The last path segment keeps the name passed to generateInitFile.
        assertEquals("init_file", uri.getLastPathSegment());
    }
}
