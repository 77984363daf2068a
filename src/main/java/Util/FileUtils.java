package Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        try (InputStream in = is; OutputStream os = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
        listener.onPersistComplete(id, savePath);
    }
}
