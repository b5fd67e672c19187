/*
 * Holds the file-name suffix used for theme files.
 */
package net.elrenix.workspace.core.config

object EditorConfig {
    const val THEME_EXTENSION = ".theme"
}
