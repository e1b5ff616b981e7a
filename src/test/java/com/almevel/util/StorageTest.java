/*
 * Checks Storage's path helpers against Robolectric's external storage shadow: the paths when the
 * root is mounted, empty strings when it is removed or emulated, and how persisted document tree
 * grants map onto folders under the root.
 */
package com.almevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ExternalStorageDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    static final String DOCUMENTS = "com.android.externalstorage.documents";

    Application context;
    String root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Non-emulated storage lets the root count as an SD card; one assertion turns emulation
        // back on to see it refused.
        ShadowEnvironment.setIsExternalStorageEmulated(false);
    }

    void mounted(boolean mounted) {
        // Sets the mount state of the root directory only.
        ShadowEnvironment.setExternalStorageState(new File(root), mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
    }

    @Test
    public void storagePathsWhenMountedAndNot() {
        mounted(true);
        assertEquals(root, Storage.getExternalStorageDirectory());
        assertEquals(root + "/Media4Display", Storage.getM4DRootFolder());
        assertEquals(root, Storage.getExternalSdCardStorageDirectory(context));
        String download = Storage.getExternalStoragePublicDirectoryDownload();
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), download);
        // The Downloads path must exist as a directory, not merely be named.
        assertTrue(new File(download).isDirectory());

        mounted(false);
        assertEquals("", Storage.getExternalSdCardStorageDirectory(context));
        mounted(true);
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // Storage that is mounted but emulated also answers an empty string.
        assertEquals("", Storage.getExternalSdCardStorageDirectory(context));
    }

    @Test
    public void persistedTreeGrantsMapOntoTheSdCardRoot() {
        mounted(true);
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, DOCUMENTS);
        new File(root, "Music").mkdirs();
        new File(root, "Movies").mkdirs();
        // Grants are taken in the order Music, Missing, Movies, each as a tree under the external
        // storage documents authority.
        for (String folder : new String[] {"Music", "Missing", "Movies"}) {
            Uri tree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS, "1234-5678:" + folder);
            context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Missing has no folder under root and is left out; the others are joined with a comma and
        // a space, in grant order.
        assertEquals(root + "/Music, " + root + "/Movies", Storage.getExternalStorageUriPermissons(context));
    }
}
