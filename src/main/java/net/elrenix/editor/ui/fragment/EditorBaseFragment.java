package net.elrenix.editor.ui.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.elrenix.editor.EditorController;
import net.elrenix.editor.ui.activity.EditorActivity;

/**
 * A screen of the editor, shown by EditorActivity.
 */
public abstract class EditorBaseFragment extends Fragment {
    public abstract ViewPager getViewPager();

    /**
     * EditorActivity hands each key press here first; true consumes it.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public EditorController getController() {
        return ((EditorActivity) requireActivity()).getController();
    }
}
