package net.elrenix.ui.adapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.elrenix.R;

/**
 * A row with a title (R.id.title) and a check mark.
 */
public class GeneralCheckViewHolder extends RecyclerView.ViewHolder {
    public GeneralCheckViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }

    /**
     * The check mark shows only where the list is a choice.
     */
    public void setChecked(boolean shown, boolean checked) {
        CompoundButton check = itemView.findViewById(R.id.check);
        check.setVisibility(shown ? View.VISIBLE : View.GONE);
        check.setChecked(checked);
    }
}
