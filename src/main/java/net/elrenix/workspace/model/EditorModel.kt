/*
 * Holds the open project as LiveData for the activity's screens to read.
 */
package net.elrenix.workspace.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.elrenix.project.ProjectInfo

class EditorModel : ViewModel() {
    val liveProjectInfo = MutableLiveData<ProjectInfo>()
}
