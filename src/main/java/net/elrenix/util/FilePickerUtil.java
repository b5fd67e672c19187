package net.elrenix.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FilePickerUtil {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_PATHS = "paths";

    /**
     * Opens the picker; once count files are picked, their paths come back to the fragment's
     * onActivityResult under requestCode.
     */
    public static void startPicker(Fragment fragment, int requestCode, int count) {
        Intent intent = new Intent(fragment.requireContext(), FilePickerActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static ArrayList<String> getPickedPaths(Intent data) {
        return data.getStringArrayListExtra(EXTRA_PATHS);
    }
}
