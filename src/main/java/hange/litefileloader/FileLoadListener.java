/*
 * Callbacks reporting a finished listing, a failure, or a folder being opened.
 */
package hange.litefileloader;

import java.io.File;
import java.util.List;

public interface FileLoadListener {
    void onLoaded(File dir, List<FileItem> list);

    void onError();

    void onDirectoryOpened(File dir);
}
