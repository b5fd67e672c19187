/*
 * A permission's name and a label for it; both start null.
 */
package net.elrenix.editor.bean

class PermissionItem {
    var name: String? = null
    var label: String? = null
}
