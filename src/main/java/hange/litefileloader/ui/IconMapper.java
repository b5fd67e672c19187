/*
 * Picks a row icon for a file and loads it into an ImageView with Glide: folders get a folder
 * drawable, image extensions a thumbnail of the file itself, and other extensions the first
 * registered FileType listing them, else a default drawable. getInstance shares one mapper, whose
 * list registerType and addType can extend.
 */
package hange.litefileloader.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hange.litefileloader.R;
import hange.litefileloader.util.ArrayUtils;
import hange.litefileloader.util.FileExtensions;

import java.io.File;
import java.util.ArrayList;

public class IconMapper {
    private static IconMapper instance;
    /**
     * Searched in registration order, so the first type listing an extension wins.
     */
    private ArrayList<FileType> types = new ArrayList<>();

    /**
     * Each entry starts and ends with ';' so a lookup can test ";" + ext + ";".
     */
    private String imageExtensions = ";png;jpg;jpeg;bmp;webp;";
    private int defaultIcon = R.drawable.ic_file_32;

    public IconMapper() {
        String[] archiveExtensions = new String[]{"zip", "jar", "fas", "alp", "rar", "7z",};
        String[] codeExtensions = new String[]{"html", "java", "xml", "json",};
        String[] textDocumentExtensions = new String[]{"txt", "text", "log",};
        String[] audioExtensions = new String[]{"mp3", "midi", "flac", "wma", "mpeg", "ogg"};
        String[] apkExtensions = new String[]{"apk"};

        registerType(R.drawable.ic_baseline_archive_32, archiveExtensions);
        registerType(R.drawable.ic_code_32, codeExtensions);
        registerType(R.drawable.ic_description_32, textDocumentExtensions);
        registerType(R.drawable.ic_baseline_audiotrack_32, audioExtensions);
        registerType(R.drawable.ic_android_32, apkExtensions);
    }

    public static IconMapper getInstance() {
        // Created on first call and reused afterwards, so added types stay for every later caller.
        if (instance == null) {
            instance = new IconMapper();
        }

        return instance;
    }

    public void registerType(int icon, String[] extensions) {
        FileType type = new FileType();
        type.setIconRes(icon);
        type.setExtensions(extensions);
        addType(type);
    }

    public void addType(FileType type) {
        types.add(type);
    }

    public FileType findType(String ext) {
        for (FileType type : types) {
            if (ArrayUtils.contains(type.getExtensions(), ext)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Example: "mp3" finds the audio type; "exe" finds none and gets defaultIcon.
     */
    public int getIcon(String ext) {
        FileType type = findType(ext);

        if (type == null) {
            return defaultIcon;
        } else {
            return type.getIconRes();
        }
    }

    public void loadIcon(File file, ImageView iv) {
        if (file.isDirectory()) {
            // A pending image load for the recycled row would otherwise replace the folder icon.
            Glide.with(iv).clear(iv);
            iv.setImageResource(R.drawable.ic_folder_32);
        } else {
            String ext = FileExtensions.getExtension(file.getName());

            // Even the default goes through Glide, replacing any earlier load into this recycled
            // view.
            if (ext == null || ext.equals("")) {
                Glide.with(iv).load(defaultIcon).into(iv);
            } else if (imageExtensions.contains(";" + ext + ";")) {
                // thumbnail(0.5f) shows a half-size version while the full image loads.
                Glide.with(iv).load(file).thumbnail(0.5f).into(iv);
            } else {
                Glide.with(iv).load(getIcon(ext)).into(iv);
            }
        }
    }
}
