package hange.litefileloader.util;

public class FileExtensions {
    /**
     * The text after the last dot, or "" where there is none.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
