package net.elrenix.editor;

/**
 * The editor's controls; a screen that edits no code disables them.
 */
public class EditorController {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
