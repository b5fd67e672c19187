/*
 * Writes text as UTF-8 through Commons IO, replacing the file's contents and creating missing
 * parent folders.
 */
package net.elrenix.core.util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static void write(File file, String text) throws IOException {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }
}
