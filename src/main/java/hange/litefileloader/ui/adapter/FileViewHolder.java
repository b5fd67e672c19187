/*
 * Holds one listing row's check box, name, detail and icon views, looked up once when the holder
 * is created, so rebinding a recycled row only reads these fields.
 */
package hange.litefileloader.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hange.litefileloader.R;

public class FileViewHolder extends RecyclerView.ViewHolder {
    private CompoundButton checkBox;
    private TextView nameView;
    private TextView detailView;
    private ImageView iconView;

    /**
     * Each id must exist in the row layout, because findViewById leaves the field null when it
     * doesn't.
     */
    public FileViewHolder(@NonNull View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.check_box);
        nameView = itemView.findViewById(R.id.name);
        detailView = itemView.findViewById(R.id.detail);
        iconView = itemView.findViewById(R.id.icon);
    }

    public CompoundButton getCheckBox() {
        return checkBox;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
