/*
 * Callback FileAdapter calls on a row long press; returning true consumes the event.
 */
package hange.litefileloader.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.FileItem;

public interface ItemLongClickListener {
    boolean onItemLongClick(RecyclerView.Adapter adapter, View v, FileItem item, int position);
}
