package net.elrenix.core.config

/**
 * A project's settings, kept as JSON in its config file.
 */
class AppConfig {
    var name: String? = null
    var packageName: String? = null
    var versionName: String? = null
    var versionCode: Int = 1
    var theme: String? = null
    var userPermission: MutableList<String> = ArrayList()
}
