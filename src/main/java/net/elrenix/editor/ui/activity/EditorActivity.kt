package net.elrenix.editor.ui.activity

import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import java.io.File

import net.elrenix.editor.EditorController
import net.elrenix.editor.ui.fragment.EditorBaseFragment
import net.elrenix.editor.ui.fragment.ProjectSettingsFragment
import net.elrenix.project.ProjectInfo
import net.elrenix.workspace.model.EditorModel

/**
 * The launcher activity: opens the project folder that EXTRA_PROJECT_DIR names, or the default
 * one in the app's files, and shows its settings.
 */
class EditorActivity : AppCompatActivity() {
    val controller = EditorController()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model is filled before super.onCreate, which recreates a restored settings screen
        // that reads it.
        val path = intent.getStringExtra(EXTRA_PROJECT_DIR)
        val projectDir = if (path != null) File(path) else File(filesDir, DEFAULT_PROJECT)
        projectDir.mkdirs()
        val projectInfo = ProjectInfo(projectDir)
        ViewModelProvider(this)[EditorModel::class.java].liveProjectInfo.value = projectInfo
        super.onCreate(savedInstanceState)

        val fragment = ProjectSettingsFragment.create()
        fragment.setConfigFile(projectInfo.configFile)
        fragment.setProjectDir(projectDir)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as EditorBaseFragment?
        return fragment?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }

    companion object {
        const val EXTRA_PROJECT_DIR = "project_dir"
        const val DEFAULT_PROJECT = "project"
    }
}
