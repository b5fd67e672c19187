package hange.litefileloader;

import java.io.File;

/**
 * One row of a listing: a file, its label, and whether it is the parent entry.
 */
public class FileItem {
    private File file;
    private String label;
    private boolean parent;

    public File getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public boolean isParent() {
        return parent;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }
}
