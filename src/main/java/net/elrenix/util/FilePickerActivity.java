/*
 * Hosts a file list fragment at the root of external storage and collects the absolute path of
 * each item the list reports as clicked. Once the requested count (one by default) is reached, it
 * returns the paths under EXTRA_PATHS and finishes.
 */
package net.elrenix.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import hange.litefileloader.ui.FileListFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists external storage; folders open in place and a tap on a file picks it. Back cancels.
 */
public class FilePickerActivity extends AppCompatActivity {
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = getIntent().getIntExtra(FilePickerUtil.EXTRA_COUNT, 1);
        File root = Environment.getExternalStorageDirectory();

        FileListFragment fragment = FileListFragment.newInstance();
        // commitNow attaches the fragment at once, so its loader exists before the listener and
        // root are set.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        fragment.setItemClickListener((adapter, view, item, position) -> {
            // Tapping the same file again adds its path a second time.
            picked.add(item.getFile().getAbsolutePath());
            if (picked.size() >= count) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(FilePickerUtil.EXTRA_PATHS, picked));
                finish();
            }
        });
        fragment.getLoader().setRootDir(root);
        fragment.getLoader().navigateTo(root);
    }
}
