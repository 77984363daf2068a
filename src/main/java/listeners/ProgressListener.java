/*
 * Callback reporting bytes read against total length for an identified transfer, plus a done flag.
 */
package listeners;

/**
 * 进度更新的监听器
 */

public interface ProgressListener {
    void update(String id, long bytesRead, long contentLength, boolean done);
}
