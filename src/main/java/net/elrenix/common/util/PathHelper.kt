/*
 * Wraps a path string in a File; nothing on disk is checked.
 */
package net.elrenix.common.util

import java.io.File

object PathHelper {
    fun resolveFile(path: String): File {
        return File(path)
    }
}
