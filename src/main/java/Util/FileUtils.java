/*
 * Persists a stream to a file path, replacing any existing file, then notifies a listener with the
 * caller's id and the path.
 */
package Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import listeners.FileSaveListener;

/**
 * 文件保存的工具类
 */
public class FileUtils {
    /**
     * 把输入流写入savePath，完成后回调listener
     */
    public static void saveFile(String id, InputStream is, String savePath, FileSaveListener listener)
            throws IOException {
        try (InputStream in = is) {
            Files.copy(in, Paths.get(savePath), StandardCopyOption.REPLACE_EXISTING);
        }
        // Reached only after a successful copy; if the copy fails, the exception propagates and
        // the listener is not called.
        listener.onPersistComplete(id, savePath);
    }
}
