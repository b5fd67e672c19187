/*
 * Lists a directory on a background thread and hands the rows to one listener on the main looper.
 * Each navigation call that goes ahead ends in loadDirectory, which starts a ListingThread that
 * reports back to this loader; onLoaded then posts, stores items and currentDir, and forwards
 * them. rootDir must be set first, since each listing compares against it.
 */
package hange.litefileloader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileLoader implements FileLoadListener {
    private FileLoadListener listener;
    private FileFilter filter;
    private File rootDir;
    private File currentDir;
    /**
     * The last delivered rows; openItem indexes them, and index 0 is the parent row whenever
     * currentDir is not rootDir.
     */
    private List<FileItem> items;
    private final Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());

    @SuppressLint("SimpleDateFormat")
    private String formatDate(File file) {
        // Built per call, so concurrent listings never share one SimpleDateFormat.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(file.lastModified());
        return formatter.format(date);
    }

    private void dispatchLoaded(File dir, List<FileItem> list) {
        listener.onLoaded(dir, list);
    }

    /**
     * onDirectoryOpened fires on the caller's thread as soon as the listing starts, before
     * onLoaded. currentDir still names the previous directory until onLoaded is dispatched.
     */
    private void loadDirectory(File dir) {
        // Routes labels to this loader's getLabel, so a subclass override is what the worker uses
        // for each row.
        ListingThread thread = new ListingThread() {
            @Override
            public String getLabel(File file) {
                return FileLoader.this.getLabel(file);
            }
        };

        thread.setDir(dir);
        // The worker reports to this loader, not the outside listener, so results are posted to
        // the main thread first.
        thread.setListener(this);
        thread.setFilter(filter);
        thread.setRootDir(rootDir);
        thread.setParentLabel("Parent Directory");
        // Each call starts a new thread; when listings overlap, whichever posts last sets items
        // and currentDir.
        thread.start();

        listener.onDirectoryOpened(dir);
    }

    @Override
    public void onLoaded(File dir, List<FileItem> list) {
        // Results leave the listing thread here. They are stored on the main looper as the
        // listener receives them, so openItem indexes the list the listener was given.
        mainHandler.post(() -> {
            this.items = list;
            this.currentDir = dir;
            if (listener != null) {
                dispatchLoaded(dir, list);
            }
        });
    }

    @Override
    public void onError() {
        // Errors from ListingThread arrive on the worker thread and are posted to the main thread.
        if (listener != null) {
            // openItem also calls this on the caller's thread; posting keeps delivery on the main
            // looper either way.
            mainHandler.post(() -> listener.onError());
        }
    }

    public boolean navigateUp() {
        // False before the first delivery or at rootDir; otherwise true is returned as soon as the
        // parent's listing starts.
        if (currentDir == null || isAtRoot()) {
            return false;
        }

        File parent = currentDir.getParentFile();
        loadDirectory(parent);

        return true;
    }

    public FileLoader setListener(FileLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public FileLoader setFilter(FileFilter filter) {
        this.filter = filter;
        return this;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public String getLabel(File file) {
        return formatDate(file);
    }

    public File getRootDir() {
        return rootDir;
    }

    public boolean isAtRoot() {
        if (currentDir == null) {
            return false;
        }

        // Compares absolute path strings, not canonical paths.
        return rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath());
    }

    public void openItem(int index) {
        if (rootDir == null || items == null) {
            onError();
            return;
        }

        // Example: on a non-root directory openItem(0) picks the parent row, so it lists the
        // parent directory.
        FileItem item = items.get(index);
        navigateTo(item.getFile());
    }

    public void navigateTo(File file) {
        // A path that is not an existing directory returns with no callback.
        if (!file.isDirectory()) {
            return;
        }

        loadDirectory(file);
    }

    public void reload() {
        navigateTo(currentDir);
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void onDirectoryOpened(File dir) {
        // Not used
    }

    private static class ListingThread extends Thread {
        private File dir;
        private FileFilter filter;
        private FileLoadListener listener;
        private File rootDir;
        private String parentLabel;

        /**
         * Opening this row lists dir's parent, one level up.
         */
        private FileItem createParentItem() {
            FileItem parent = new FileItem();
            parent.setFile(dir.getParentFile());
            parent.setParent(true);
            parent.setLabel(parentLabel);

            return parent;
        }

        public void setListener(FileLoadListener listener) {
            this.listener = listener;
        }

        public void setFilter(FileFilter filter) {
            this.filter = filter;
        }

        public void setParentLabel(String parentLabel) {
            this.parentLabel = parentLabel;
        }

        public void setRootDir(File rootDir) {
            this.rootDir = rootDir;
        }

        public void setDir(File dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            try {
                List<FileItem> list = new ArrayList<>();

                // Example: with rootDir /r, listing /r/a yields [parent, entries...] and listing
                // /r yields only the entries.
                if (!dir.getAbsolutePath().equals(rootDir.getAbsolutePath())) {
                    list.add(createParentItem());
                }

                // listFiles returns null for an unreadable path; a null filter accepts every
                // entry.
                File[] files = dir.listFiles(filter);

                if (files == null || files.length == 0) {
                    listener.onLoaded(dir, list);
                } else {
                    if (files.length > 1) {
                        Arrays.sort(files, new FileComparator());
                    }

                    for (File file : files) {
                        FileItem item = new FileItem();
                        item.setFile(file);
                        item.setLabel(getLabel(file));

                        list.add(item);
                    }

                    listener.onLoaded(dir, list);
                }
            } catch (Exception e) {
                listener.onError();
            }
            super.run();
        }

        public String getLabel(File file) {
            throw null;
        }
    }
}
