/*
 * Callback that receives a file's id and saved path after persisting.
 */
package listeners;

/**
 * 文件下载完成的监听器
 */
public interface FileSaveListener {
    void onPersistComplete(String id, String filePath);
}
