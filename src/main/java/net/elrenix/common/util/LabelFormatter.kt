package net.elrenix.common.util

object LabelFormatter {
    /**
     * "label (name)", or the name alone where there is no label.
     */
    fun format(label: String?, name: String?): String? {
        return if (label == null) name else "$label ($name)"
    }
}
