/*
 * Extracts every entry of a zip archive under a destination directory, creating folders as needed
 * and overwriting existing files; I/O errors are printed rather than thrown.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip解压的工具类
 */
public class ZipUtils {
    /**
     * 把zipFile中的所有文件和目录解压到destDir
     */
    public static void unZip(File zipFile, String destDir) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against destDir, so an entry named a/b.txt becomes
                // destDir/a/b.txt.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Needed because a file entry may come before its directory entry, or the archive
                // may have no directory entry for it.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
