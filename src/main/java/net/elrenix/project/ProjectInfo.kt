package net.elrenix.project

import com.google.gson.Gson

import java.io.File

import net.elrenix.core.config.AppConfig

/**
 * A project folder: its config JSON (a new AppConfig where there is none) and its icon.
 */
class ProjectInfo(projectDir: File) {
    val configFile = File(projectDir, CONFIG_FILE)
    val iconFile = File(projectDir, ICON_FILE)
    val appConfig: AppConfig = if (configFile.exists()) {
        Gson().fromJson(configFile.readText(), AppConfig::class.java)
    } else {
        AppConfig()
    }

    companion object {
        const val CONFIG_FILE = "config.json"
        const val ICON_FILE = "icon.png"
    }
}
