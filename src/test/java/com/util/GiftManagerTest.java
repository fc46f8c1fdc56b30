/*
 * Builds small zip archives in a temporary folder and unpacks them with
 * GiftDownloadTask.unzipGift. Each entry's content is its own name in UTF-8, so reading a file
 * back shows which entry produced it. One test checks that the first folder level is dropped in
 * favour of the gift id and that the zip file is left as a marker; the other checks that an entry
 * pointing outside the target is refused with nothing written.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking a gift package: where its files land, the unpacked marker, and entries that escape. */
@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the entries in the order given, each holding the bytes of its own name, and returns
     * the new zip file.
     */
    private File zip(String... entries) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void packageFilesLandUnderTheGiftIdWithAMarker() throws Exception {
        File dir = new File(GiftManager.getGiftDir());
        dir.mkdirs();
        // GiftDownloadTask is an inner class, so it needs the GiftManager singleton as its
        // enclosing instance.
        GiftManager.GiftDownloadTask task = GiftManager.getInstance().new GiftDownloadTask();
        task.unzipGift(zip("anim/skeleton.json", "anim/images/a.png"), dir.getAbsolutePath(), "7", "pkg_7.zip");

        // The leading "anim/" is replaced by the gift id: "anim/skeleton.json" lands at
        // "7/skeleton.json" and still holds its entry name.
        assertEquals("anim/skeleton.json", new String(Files.readAllBytes(new File(dir, "7/skeleton.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "7/images/a.png").exists());
        assertFalse(new File(dir, "anim").exists());
        // The zip named pkg_7.zip is placed inside the gift's folder.
        assertTrue(new File(dir, "7/pkg_7.zip").exists());
    }

    @Test
    public void entriesOutsideTheGiftDirAreRefused() throws Exception {
        File dir = tmp.newFolder();
        GiftManager.GiftDownloadTask task = GiftManager.getInstance().new GiftDownloadTask();
        try {
            // With "anim" dropped, the entry becomes ../../evil.txt relative to dir/8, which
            // resolves to the parent of dir. unzipGift must throw IllegalArgumentException.
            task.unzipGift(zip("anim/../../evil.txt"), dir.getAbsolutePath(), "8", "pkg_8.zip");
            fail("escaping entry unpacked");
        } catch (IllegalArgumentException expected) {
        }
        // Checks the exact spot the escaping path would reach, so nothing was written before the
        // refusal.
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
    }
}
