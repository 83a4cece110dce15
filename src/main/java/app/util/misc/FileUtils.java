package app.util.misc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 缓存大小
 */
public class FileUtils {

    /**
     * @param key 名称
     * @return 已缓存文件大小
     */
    public static long cachedLength(String folder, String key) {
        // A finished cache file wins over its ".temp" file; if neither exists the result is 0.
        File cache = cacheFile(folder, key);
        if (cache.exists())
            return cache.length();

        File temp = tempFile(folder, key);
        return temp.exists() ? temp.length() : 0;
    }

    /**
     * A failed seek or write is thrown to the caller, so it never passes for a completed write.
     */
    public static void writeAt(RandomAccessFile file, byte[] buffer, int offset, int count, String url) throws IOException {
        try {
            file.seek(offset);
            file.write(buffer, 0, count);
        } catch (Throwable e) {
            // 写入失败时交给调用方
            throw e;
        }
    }

    public static File tempFile(String folder, String key) {
        File file = new File(folder);
        // A plain file at the folder path is deleted so the folder can be made. Both this method
        // and cacheFile create the folder even when only checking a length.
        if (file.isFile()) file.delete();
        if (!file.exists()) file.mkdirs();// 创建文件夹:返回true or false
        return new File(file, key + ".temp");
    }

    public static File cacheFile(String folder, String key) {
        File file = new File(folder);
        if (file.isFile()) file.delete();
        if (!file.exists()) file.mkdirs();// 创建文件夹:返回true or false
        return new File(file, key);
    }
}
