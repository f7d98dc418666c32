/*
 * Tests the native patch routine in libpatchutils.so. A patch made by the bsdiff command between
 * two files must rebuild the new file byte for byte from the old one. Input that is not a patch
 * must give a nonzero result and leave no output file.
 */
package com.sdk.upgrade.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchUtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void loadLibrary() {
        // The library path is relative to the working directory, so the tests run only from the
        // folder that holds target.
        System.load(new File("target/libpatchutils.so").getAbsolutePath());
    }

    @Test
    public void patchMakesNewFileFromOld() throws Exception {
        byte[] oldBytes = new byte[20000];
        // Fixed seed 6 gives the same old bytes on every run; nine bytes at offset 5000 are then
        // overwritten, so the new file differs in one small region.
        new Random(6).nextBytes(oldBytes);
        byte[] newBytes = oldBytes.clone();
        System.arraycopy("version 2".getBytes("UTF-8"), 0, newBytes, 5000, 9);
        File oldFile = write("old.apk", oldBytes);
        File newFile = write("new.apk", newBytes);
        File patch = new File(dir.getRoot(), "upgrade.patch");
        // This needs a bsdiff executable on the PATH; its exit code must be 0 before patching
        // starts.
        Process bsdiff = new ProcessBuilder("bsdiff", oldFile.getPath(), newFile.getPath(), patch.getPath())
                .inheritIO().start();
        assertEquals(0, bsdiff.waitFor());

        File out = new File(dir.getRoot(), "out.apk");
        assertEquals(0, PatchUtils.patch(oldFile.getPath(), out.getPath(), patch.getPath()));
        assertArrayEquals(newBytes, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void notAPatchFailsAndMakesNoFile() throws Exception {
        File oldFile = write("old.apk", new byte[100]);
        File notPatch = write("upgrade.patch", "not a patch".getBytes("UTF-8"));
        File out = new File(dir.getRoot(), "out.apk");
        assertNotEquals(0, PatchUtils.patch(oldFile.getPath(), out.getPath(), notPatch.getPath()));
        assertFalse(out.exists());
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
