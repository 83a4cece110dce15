/*
 * Checks FileUtils in a JUnit temporary folder: where cache and temp files are placed, that the
 * cached length reads the finished file before the partial one, and that writeAt writes at an
 * offset and passes failures on as IOException.
 */
package app.util.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
    @TempDir Path dir;

    @Test
    void cachedLengthPrefersCacheOverTemp() throws Exception {
        String folder = dir.resolve("c").toString();
        // Nothing has been written yet, so the length is 0.
        assertEquals(0, FileUtils.cachedLength(folder, "k"));
        File temp = FileUtils.tempFile(folder, "k"), cache = FileUtils.cacheFile(folder, "k");
        assertEquals(new File(folder, "k.temp"), temp);
        assertEquals(new File(folder, "k"), cache);
        Files.write(temp.toPath(), new byte[3]);
        assertEquals(3, FileUtils.cachedLength(folder, "k"));
        Files.write(cache.toPath(), new byte[7]);
        // Once both files exist, the cache file's 7 bytes win over the temp file's 3.
        assertEquals(7, FileUtils.cachedLength(folder, "k"));
    }

    @Test
    void pathsReplaceAPlainFileWithAFolder() throws Exception {
        Path folder = Files.write(dir.resolve("f"), new byte[1]);
        // A plain file standing where the folder should be is replaced by a folder.
        FileUtils.cacheFile(folder.toString(), "k");
        assertTrue(Files.isDirectory(folder));
    }

    @Test
    void writeAtWritesAtOffsetAndThrowsFailures() throws Exception {
        File f = dir.resolve("w").toFile();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // With both ints 2, bytes 1 and 2 land at file position 2 and the gap before them is
        // filled with zeros.
        FileUtils.writeAt(raf, new byte[] {1, 2, 3}, 2, 2, "u");
        raf.close();
        assertArrayEquals(new byte[] {0, 0, 1, 2}, Files.readAllBytes(f.toPath()));
        // raf is closed by now, so the write must throw IOException.
        assertThrows(IOException.class, () -> FileUtils.writeAt(raf, new byte[] {1}, 0, 1, "u"));
    }
}
