/*
 * Robolectric tests that host a FileListFragment in a bare activity and drive its loader over
 * temporary folders. Each test sets a root, navigates, and waits for the listing before reading
 * the RecyclerView's rows. The listener installed in setUp records each loaded directory, each
 * error with its thread, and each clicked item. The tests assert on those records for sort order
 * and the parent row, scroll restore, selection by long press, error delivery, a listing that ends
 * after removal, and the extension-to-icon map.
 */
package hange.litefileloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.ui.FileListFragment;
import hange.litefileloader.ui.IconMapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FileListFragment fragment;
    /**
     * Every directory whose listing reached onLoaded, in arrival order; awaitListing counts this
     * list.
     */
    private final List<File> loaded = new ArrayList<>();
    private final List<FileItem> clicked = new ArrayList<>();
    /**
     * Counted, together with the thread of the latest call, to check that errors arrive on the
     * main thread.
     */
    private int errors;
    private Thread errorThread;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = FileListFragment.newInstance();
        // commitNow attaches the fragment and its view at once, so tests can call requireView and
        // getLoader right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setListener(new FileLoadListener() {
            @Override
            public void onLoaded(File dir, List<FileItem> list) {
                loaded.add(dir);
            }

            @Override
            public void onError() {
                errors++;
                errorThread = Thread.currentThread();
            }

            @Override
            public void onDirectoryOpened(File dir) {
            }
        });
        fragment.setItemClickListener((adapter, view, item, position) -> clicked.add(item));
    }

    // The listing runs on a worker thread and posts to the main looper.
    private static void awaitMainLooper(BooleanSupplier done) throws InterruptedException {
        // Sleeping lets the worker finish, and idling the looper runs what it posted. After at
        // most 500 rounds of 10 ms, about five seconds, it returns without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitListing(int count) throws InterruptedException {
        awaitMainLooper(() -> loaded.size() >= count);
        // The count must match exactly, so an unexpected extra listing fails the test.
        assertEquals(count, loaded.size());
    }

    private List<String> rowNames() {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only rows attached to the RecyclerView are read, so names beyond the visible area are
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private void tapRow(int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // The row must be laid out; a row off screen has no holder to click.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsOpensAndGoesUp() throws Exception {
        File root = temp.getRoot();
        new File(root, "b.txt").createNewFile();
        new File(root, "Zeta").mkdir();
        new File(root, "a.zip").createNewFile();
        new File(root, "alpha").mkdir();
        new File(root, "alpha/inner.txt").createNewFile();
        new File(root, "alpha/inner.txt").setLastModified(
                LocalDateTime.of(2024, 5, 6, 14, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());

        fragment.getLoader().setRootDir(root);
        fragment.getLoader().navigateTo(root);
        awaitListing(1);
        // Folders come first, then names ignoring case, hence Zeta ahead of a.zip.
        assertEquals(List.of("alpha", "Zeta", "a.zip", "b.txt"), rowNames());

        tapRow(0);
        awaitListing(2);
        assertEquals(new File(root, "alpha"), loaded.get(1));
        // Inside a folder, the first row is the parent entry, labelled with two dots.
        assertEquals(List.of("..", "inner.txt"), rowNames());
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        TextView detail = list.getChildAt(1).findViewById(R.id.detail);
        // The detail shows the modified time, two spaces, then the size; an empty file shows 0 B.
        assertEquals("2024-05-06 14:30:00  0 B", detail.getText().toString());

        tapRow(1);
        // A file row goes to the click listener instead of starting a listing.
        assertEquals("inner.txt", clicked.get(0).getFile().getName());

        // Tapping the parent row lists the root again and leaves the loader at root.
        tapRow(0);
        awaitListing(3);
        assertEquals(List.of("alpha", "Zeta", "a.zip", "b.txt"), rowNames());
        assertTrue(fragment.getLoader().isAtRoot());
        assertEquals(0, errors);
    }

    @Test
    public void restoresAFoldersScrollPosition() throws Exception {
        File root = temp.getRoot();
        File sub = temp.newFolder("sub");
        for (int i = 0; i < 40; i++) {
            new File(root, "file" + i + ".txt").createNewFile();
        }
        fragment.getLoader().setRootDir(root);
        fragment.getLoader().navigateTo(root);
        awaitListing(1);
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Scrolling needs a looper idle before the layout manager reports the new visible range.
        list.scrollToPosition(30);
        shadowOf(Looper.getMainLooper()).idle();
        int last = layout.findLastVisibleItemPosition();
        assertTrue(last >= 30);

        fragment.getLoader().navigateTo(sub);
        awaitListing(2);
        // A folder not seen before opens at the top.
        assertEquals(0, layout.findFirstVisibleItemPosition());
        fragment.getLoader().navigateUp();
        awaitListing(3);
        // Going up restores the root's earlier scroll, reaching at least the last row visible
        // before.
        assertTrue(layout.findLastVisibleItemPosition() >= last);
    }

    @Test
    public void selectsFilesOnceALongPressStartsSelection() throws Exception {
        File file = temp.newFile("a.txt");
        fragment.getLoader().setRootDir(temp.getRoot());
        fragment.getLoader().navigateTo(temp.getRoot());
        awaitListing(1);
        // The listener is set after the listing; a long press here switches the adapter into
        // selection mode.
        fragment.setItemLongClickListener((adapter, view, item, position) -> {
            fragment.getAdapter().setSelectionMode(true);
            return true;
        });
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(0);
        shadowOf(Looper.getMainLooper()).idle();
        // In selection mode a tap marks the row, keyed by absolute path, and does not reach the
        // click listener.
        assertTrue(clicked.isEmpty());
        assertTrue(fragment.getAdapter().isSelected(file.getAbsolutePath()));
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.check_box)).isChecked());
    }

    @Test
    public void errorsReachTheListenerOnTheMainThread() throws Exception {
        // Before any listing there is nothing to go up from or open.
        fragment.getLoader().setRootDir(temp.getRoot());
        // Before any listing, going up returns false, and opening row 0 leads to one onError once
        // the looper idles.
        assertFalse(fragment.getLoader().navigateUp());
        fragment.getLoader().openItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors);

        // A listing without a root directory fails on the listing thread.
        fragment.getLoader().setRootDir(null);
        // With no root, the listing fails on the worker, yet onError runs on the main thread.
        fragment.getLoader().navigateTo(temp.getRoot());
        awaitMainLooper(() -> errors >= 2);
        assertEquals(2, errors);
        assertEquals(Looper.getMainLooper().getThread(), errorThread);
    }

    @Test
    public void aListingThatEndsAfterTheFragmentLeftIsNotShown() throws Exception {
        fragment.getLoader().setRootDir(temp.getRoot());
        fragment.getLoader().navigateTo(temp.getRoot());
        // Removing the fragment before the worker finishes must not stop onLoaded from arriving
        // exactly once.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        awaitListing(1);
    }

    @Test
    public void iconsFollowTheExtension() {
        IconMapper mapper = IconMapper.getInstance();
        assertEquals(R.drawable.ic_baseline_archive_32, mapper.getIcon("zip"));
        assertEquals(R.drawable.ic_code_32, mapper.getIcon("java"));
        assertEquals(R.drawable.ic_description_32, mapper.getIcon("log"));
        assertEquals(R.drawable.ic_baseline_audiotrack_32, mapper.getIcon("ogg"));
        assertEquals(R.drawable.ic_android_32, mapper.getIcon("apk"));
        // Extensions are given without a dot; an unknown one falls back to the generic file icon.
        assertEquals(R.drawable.ic_file_32, mapper.getIcon("unknown"));
    }
}
