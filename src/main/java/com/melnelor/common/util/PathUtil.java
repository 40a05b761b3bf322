package com.melnelor.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * 路径工具
 */
public class PathUtil {

    /**
     * A new file of that name in a temporary folder of its own.
     */
    public static File createTmpFile(String fileName) {
        try {
            File dir = Files.createTempDirectory("dic").toFile();
            dir.deleteOnExit();
            File file = new File(dir, fileName);
            file.createNewFile();
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
