/*
 * Prints a progress message as one line to standard output.
 */
package Util;

/**
 * 在控制台输出进度信息
 */
public class SystemOutUtil {
    public static void println(String msg) {
        System.out.println(msg);
    }
}
