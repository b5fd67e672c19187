/*
 * Binds FileItem rows to a RecyclerView with a selection mode keyed by file path. Click listeners
 * are set once per holder and find the row by adapter position at event time; in selection mode a
 * non-parent click toggles its path instead of reaching itemClickListener. onBindViewHolder reads
 * the mode and selectedPaths, so handleClick, clearSelection and setSelectionMode call a notify
 * method after changing them.
 */
package hange.litefileloader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.FileItem;
import hange.litefileloader.R;
import hange.litefileloader.ui.IconMapper;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
    private List<FileItem> items;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Survives setItems and setSelectionMode; only deselect and clearSelection remove entries.
     */
    private List<String> selectedPaths = new ArrayList<>();

    private boolean selectionMode = false;

    public FileAdapter(List<FileItem> items) {
        this.items = items;
    }

    private void handleClick(FileViewHolder holder, View v) {
        // Read at click time because holders are reused; NO_POSITION means the row is mid-change,
        // so the click is dropped.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        FileItem item = getItems().get(pos);

        if (isSelectionMode() && !item.isParent()) {
            toggleSelection(item.getFile().toString());
            // Rebinds only this row so its checkbox updates.
            notifyItemRangeChanged(pos, 1);
        } else if (itemClickListener != null) {
            // In selection mode only the parent row gets here and is skipped, so ".." does nothing
            // while selecting; outside selection mode every click is dispatched.
            if (!item.isParent() || !isSelectionMode()) {
                if (item.getFile().isDirectory() && isSelectionMode()) {
                    // Ignore
                } else {
                    itemClickListener.onItemClick(this, v, item, pos);
                }
            }
        }
    }

    /**
     * </br>
     *     如果处于选择模式，若为<b>非<i>父目录按钮</i></b>，则{@linkplain #handleClick(FileViewHolder, View)}
     * 方法将拦截ItemClick事件并将其当作选择文件的行为；
     * 反之当没处于选择模式时，无论是否为<b><i>父目录按钮</i></b>，{@linkplain #handleClick(FileViewHolder, View)}
     * 方法都不会拦截该事件，相反会把ItemClick事件交由用户处理</br>
     * 该方法也遵循上面的“交由用户处理”的设计，赋予长按事件更多的扩展功能
     * */
    private boolean handleLongClick(FileViewHolder holder, View v) {
        // Returning false leaves the long press unconsumed.
        if (itemLongClickListener == null) {
            return false;
        }

        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return false;
        }
        return itemLongClickListener.onItemLongClick(this, v, getItems().get(pos), pos);
    }

    public void clearSelection() {
        selectedPaths.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    public List<FileItem> getItems() {
        return items;
    }

    public boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Enters or leaves selection mode and rebinds every row so the checkboxes show or hide.
     */
    public void setSelectionMode(boolean selectionMode) {
        // Keeps selectedPaths, so re-entering the mode shows the earlier selection checked.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileItem item = items.get(position);
        CompoundButton cb = holder.getCheckBox();

        // Both visibility and checked state are set on every bind, since a recycled holder keeps
        // the previous row's checkbox state.
        if (!item.isParent()) {
            cb.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
            cb.setChecked(isSelected(item.getFile().getAbsolutePath()));
        } else {
            cb.setVisibility(View.GONE);
            cb.setChecked(false);
        }
        holder.getNameView().setText(item.isParent() ? ".." : item.getFile().getName());
        holder.getDetailView().setText(item.getLabel());

        IconMapper.getInstance().loadIcon(item.getFile(), holder.getIconView());
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_file, parent, false);
        FileViewHolder holder = new FileViewHolder(v);
        // Set once here; binding never re-registers them.
        holder.itemView.setOnClickListener((v0) -> handleClick(holder, v0));
        holder.itemView.setOnLongClickListener((v0) -> handleLongClick(holder, v0));

        return holder;
    }

    /**
     * No duplicate check: a second direct call stores the path twice, and one deselect then leaves
     * it selected.
     */
    public void select(String path) {
        selectedPaths.add(path);
    }

    public void setItems(List<FileItem> items) {
        // The previous list object is emptied before the reference is replaced, so any other
        // holder of it sees it empty.
        this.items.clear();
        this.items = items;

        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Example: toggling a path twice leaves it unselected.
     */
    public void toggleSelection(String path) {
        if (isSelected(path)) {
            deselect(path);
        } else {
            select(path);
        }
    }

    public void deselect(String path) {
        selectedPaths.remove(path);
    }
}
