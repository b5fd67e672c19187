/*
 * Pairs one drawable resource with the file extensions that use it; IconMapper builds these and
 * returns the first whose extensions contain a lookup.
 */
package hange.litefileloader.ui;

import androidx.annotation.DrawableRes;

public class FileType {
    @DrawableRes int iconRes;
    String[] extensions;

    public int getIconRes() {
        return iconRes;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }
}
