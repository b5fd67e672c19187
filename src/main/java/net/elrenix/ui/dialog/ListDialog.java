/*
 * Builds an AlertDialog around its own RecyclerView, whose inner adapter reads the items and mode
 * fields set beforehand. Single-choice items record a checked index. Multi-choice items keep the
 * caller's list and edit it in place as rows are tapped. A tap updates that state, rebinds every
 * row, then calls the optional listener. The setters don't refresh the list themselves.
 */
package net.elrenix.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.elrenix.R;
import net.elrenix.ui.adapter.viewholder.GeneralCheckViewHolder;

import java.util.List;

/**
 * A dialog with a list: plain items, a single choice, or a multiple choice whose chosen names are
 * kept in the list handed in.
 */
public class ListDialog {
    /**
     * Called after a tap has updated the check state and rebound the rows.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position);
    }

    private final Activity activity;
    private final RecyclerView listView;
    private final Adapter adapter = new Adapter();
    private AlertDialog dialog;
    private int titleRes;
    private List<String> items;
    private boolean singleChoice;
    /**
     * -1 means no row is checked; otherwise it is an index into items.
     */
    private int checkedIndex = -1;
    /**
     * The caller's own list, not a copy; taps add names to it and remove them.
     */
    private List<String> chosen;
    private OnItemClickListener listener;

    public ListDialog(Activity activity) {
        this.activity = activity;
        listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }

    public void setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSingleChoiceItems(List<String> items, int checkedIndex) {
        this.items = items;
        this.singleChoice = true;
        this.checkedIndex = checkedIndex;
    }

    public void setMultiChoiceItems(List<String> items, List<String> chosen) {
        this.items = items;
        this.chosen = chosen;
    }

    public void setListHeight(int height) {
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the item's text as the row's title.
     */
    public void onBindItem(GeneralCheckViewHolder holder, String item) {
        holder.setText(R.id.title, item);
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity).setTitle(titleRes).setView(listView).show();
    }

    public void dismiss() {
        // Before the first show there is no dialog, so dismiss does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Single choice moves the check to the tapped position. Multiple choice toggles: remove
     * succeeds when the name is already chosen, otherwise the name is added, so with chosen [a],
     * tapping a empties it and tapping b gives [b]. Plain lists change nothing here.
     */
    private void onClick(View view, int position) {
        if (singleChoice) {
            checkedIndex = position;
        } else if (chosen != null && !chosen.remove(items.get(position))) {
            chosen.add(items.get(position));
        }
        // Rebinding every row clears the old single check mark and redraws the toggled ones.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(adapter, view, position);
        }
    }

    private class Adapter extends RecyclerView.Adapter<GeneralCheckViewHolder> {
        @NonNull
        @Override
        public GeneralCheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_check, parent, false);
            GeneralCheckViewHolder holder = new GeneralCheckViewHolder(view);
            // The position is read at tap time, because a recycled holder may show a different row
            // than the one it showed when created.
            view.setOnClickListener(v -> onClick(v, holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull GeneralCheckViewHolder holder, int position) {
            String item = items.get(position);
            // Single choice compares positions; multiple choice looks the name up in chosen, so
            // rows with duplicate names check together.
            boolean checked = singleChoice ? position == checkedIndex : chosen != null && chosen.contains(item);
            // The mark is hidden for plain items, where neither mode is set.
            holder.setChecked(singleChoice || chosen != null, checked);
            onBindItem(holder, item);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
