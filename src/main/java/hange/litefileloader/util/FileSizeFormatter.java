/*
 * Formats a byte count as a readable size through Android's Formatter; zero shows as 0 B.
 */
package hange.litefileloader.util;

import android.content.Context;
import android.text.format.Formatter;

public class FileSizeFormatter {
    public static String format(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
