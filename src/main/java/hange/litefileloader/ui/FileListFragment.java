/*
 * Shows a FileLoader's listings in a RecyclerView and relays each load event to an optional outer
 * listener. onDirectoryOpened saves a scroll position for the directory being left before the new
 * rows arrive; onLoaded gives the rows to the adapter and scrolls to the position kept for the new
 * directory. Directory taps reopen through the loader by position, while file taps go to
 * itemClickListener. The adapter and layout manager these callbacks use exist only after
 * onViewCreated.
 */
package hange.litefileloader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.FileItem;
import hange.litefileloader.FileLoadListener;
import hange.litefileloader.FileLoader;
import hange.litefileloader.R;
import hange.litefileloader.util.FileSizeFormatter;
import hange.litefileloader.ui.adapter.FileAdapter;
import hange.litefileloader.ui.adapter.ItemClickListener;
import hange.litefileloader.ui.adapter.ItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements FileLoadListener {
    private FileLoader loader;
    private FileLoadListener listener;
    private FileAdapter adapter;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ScrollPosition scrollStore;
    private ItemClickListener itemClickListener;

    public FileListFragment() {
        // Files get the date label plus a formatted size. This runs on the listing thread; without
        // an activity requireActivity throws and that listing ends in onError.
        loader = new FileLoader() {
            @Override
            public String getLabel(File file) {
                if (file.isFile()) {
                    return super.getLabel(file) + "  " +
                            FileSizeFormatter.format(requireActivity(), file.length());
                }

                return super.getLabel(file);
            }
        };

        loader.setListener(this);
        scrollStore = new ScrollPosition();
    }

    private void onItemClick(RecyclerView.Adapter adapter, View view, FileItem item, int posi) {
        if (item.getFile().isDirectory()) {
            // posi also indexes the loader's items, since the adapter shows the very list the
            // loader delivered.
            loader.openItem(posi);
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(adapter, view, item, posi);
        }
    }

    private void showFiles(List<FileItem> items, File dir) {
        adapter.setItems(items);
        ensureVisible(scrollStore.getPosition(dir.getAbsolutePath()));
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(new ArrayList<>());

        // Row clicks come here first so directories open in the loader and only other clicks reach
        // itemClickListener.
        adapter.setItemClickListener((adapter, view, item, posi) -> {
            onItemClick(adapter, view, item, posi);
        });
        recyclerView.setAdapter(adapter);
    }

    public static FileListFragment newInstance() {
        return new FileListFragment();
    }

    @Override
    public void onLoaded(File dir, List<FileItem> list) {
        // FileLoader already delivers on the main thread, so this runs showFiles at once. A
        // listing that ends after the fragment has left is not shown.
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> showFiles(list, dir));
        }
        // The outer listener is told even when the fragment is not added.
        if (listener != null) {
            listener.onLoaded(dir, list);
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onDirectoryOpened(File dir) {
        if (listener != null) {
            listener.onDirectoryOpened(dir);
        }

        // Still the directory being left, because FileLoader updates currentDir only when the new
        // listing is delivered.
        File currentDir = loader.getCurrentDir();

        if (currentDir != null) {
            // Same path means a reload, so the first visible row is saved.
            if (currentDir.getAbsolutePath().equals(dir.getAbsolutePath())) {
                int firstVisPosi = layoutManager.findFirstVisibleItemPosition();
                scrollStore.savePosition(currentDir.getAbsolutePath(), firstVisPosi);
            } else {
                // Example: leaving /r/a while rows 10 to 20 show saves 20 under /r/a, which
                // showFiles reads back through getPosition for that path.
                int lastVisPosi = layoutManager.findLastVisibleItemPosition();
                scrollStore.savePosition(currentDir.getAbsolutePath(), lastVisPosi);
            }
        }
    }

    public FileAdapter getAdapter() {
        return adapter;
    }

    public FileLoader getLoader() {
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = v.findViewById(R.id.recycler_view);

        setupRecyclerView();
    }

    public void setListener(FileLoadListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        // adapter is created in onViewCreated, so call this only after the view exists.
        adapter.setItemLongClickListener(listener);
    }

    public void ensureVisible(int position) {
        int firstVisPosi = layoutManager.findFirstVisibleItemPosition();
        int lastVisPosi = layoutManager.findLastVisibleItemPosition();

        // Rows at or above the first visible one, or below the last, use scrollToPosition; a row
        // on screen is scrolled by its top offset so it lands at the top.
        if (position <= firstVisPosi) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisPosi) {
            // find the position of the child that we want to scroll to
            int childIndex = position - firstVisPosi;
            // get the view of that child
            View child = recyclerView.getChildAt(childIndex);
            // get the distance we need to scroll
            int dist = child.getTop();
            // Example: first visible 10, position 14 gives child 4; a top of 480 pixels scrolls by
            // 480, putting row 14 at the top edge.
            recyclerView.scrollBy(0, dist);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
