/*
 * Callback for a tap on a listing row, given the adapter, view, item and adapter position.
 */
package hange.litefileloader.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.FileItem;

public interface ItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, View v, FileItem item, int position);
}
