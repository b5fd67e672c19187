/*
 * Edits a project's app settings (name, package, version name and code, theme, permissions and
 * icon) on one screen. onCreate takes the ProjectInfo and its AppConfig from the activity-scoped
 * EditorModel. onViewCreated binds the views and fills them from that config. The save menu item
 * copies the text fields back into the config, the theme picker writes the theme straight into it,
 * and onDestroy serializes the config as JSON to configFile. Picked or designed icons are copied
 * over the project's icon file and shown again. Callers set the config file and project directory
 * after create().
 */
package net.elrenix.editor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.io.File

import net.elrenix.R
import net.elrenix.common.util.LabelFormatter
import net.elrenix.common.util.PathHelper
import net.elrenix.core.config.AppConfig
import net.elrenix.core.util.FileUtil
import net.elrenix.data.ArrayUtil
import net.elrenix.devutil.design.IconDesignerActivity
import net.elrenix.editor.bean.PermissionItem
import net.elrenix.editor.ui.activity.EditorActivity
import net.elrenix.project.ProjectInfo
import net.elrenix.ui.adapter.viewholder.GeneralCheckViewHolder
import net.elrenix.ui.dialog.ListDialog
import net.elrenix.util.FilePickerUtil
import net.elrenix.util.GlideHelper
import net.elrenix.util.ToastUtil
import net.elrenix.workspace.core.config.EditorConfig
import net.elrenix.workspace.model.EditorModel

class ProjectSettingsFragment : EditorBaseFragment() {
    /**
     * Permission names without the "android.permission." prefix; the permissions getter adds it.
     * The list is both the items of the permission dialog and the index source used to line the
     * dialog rows up with PermissionItem entries, so its order matters.
     */
    private val permissionNames = arrayListOf(
        "WRITE_EXTERNAL_STORAGE",
        "READ_EXTERNAL_STORAGE",
        "MANAGE_EXTERNAL_STORAGE",
        "ACCESS_ALL_DOWNLOADS",
        "ACCESS_BLUETOOTH_SHARE",
        "ACCESS_CACHE_FILESYSTEM",
        "ACCESS_CHECKIN_PROPERTIES",
        "ACCESS_CONTENT_PROVIDERS_EXTERNALLY",
        "ACCESS_DOWNLOAD_MANAGER_ADVANCED",
        "ACCESS_DRM_CERTIFICATES",
        "ACCESS_EPHEMERAL_APPS",
        "ACCESS_FM_RADIO",
        "ACCESS_INPUT_FLINGER",
        "ACCESS_KEYGUARD_SECURE_STORAGE",
        "ACCESS_LOCATION_EXTRA_COMMANDS",
        "ACCESS_MOCK_LOCATION",
        "ACCESS_MTP",
        "ACCESS_NETWORK_CONDITIONS",
        "ACCESS_NETWORK_STATE",
        "ACCESS_NOTIFICATIONS",
        "ACCESS_NOTIFICATION_POLICY",
        "ACCESS_PDB_STATE",
        "ACCESS_SURFACE_FLINGER",
        "ACCESS_VOICE_INTERACTION_SERVICE",
        "ACCESS_VR_MANAGER",
        "ACCESS_WIFI_STATE",
        "ACCESS_WIMAX_STATE",
        "ACCOUNT_MANAGER",
        "ALLOW_ANY_CODEC_FOR_PLAYBACK",
        "USE_BIOMETRIC",
        "ASEC_ACCESS",
        "ASEC_CREATE",
        "ASEC_DESTROY",
        "ASEC_MOUNT_UNMOUNT",
        "ASEC_RENAME",
        "AUTHENTICATE_ACCOUNTS",
        "BACKUP",
        "BATTERY_STATS",
        "BIND_ACCESSIBILITY_SERVICE",
        "BIND_APPWIDGET",
        "BIND_CARRIER_MESSAGING_SERVICE",
        "BIND_CARRIER_SERVICES",
        "BIND_CHOOSER_TARGET_SERVICE",
        "BIND_CONDITION_PROVIDER_SERVICE",
        "BIND_CONNECTION_SERVICE",
        "BIND_DEVICE_ADMIN",
        "BIND_DIRECTORY_SEARCH",
        "BIND_DREAM_SERVICE",
        "BIND_INCALL_SERVICE",
        "BIND_INPUT_METHOD",
        "BIND_INTENT_FILTER_VERIFIER",
        "BIND_JOB_SERVICE",
        "BIND_KEYGUARD_APPWIDGET",
        "BIND_MIDI_DEVICE_SERVICE",
        "BIND_NFC_SERVICE",
        "BIND_NOTIFICATION_LISTENER_SERVICE",
        "BIND_NOTIFICATION_RANKER_SERVICE",
        "BIND_PACKAGE_VERIFIER",
        "BIND_PRINT_RECOMMENDATION_SERVICE",
        "BIND_PRINT_SERVICE",
        "BIND_PRINT_SPOOLER_SERVICE",
        "BIND_QUICK_SETTINGS_TILE",
        "BIND_REMOTEVIEWS",
        "BIND_REMOTE_DISPLAY",
        "BIND_ROUTE_PROVIDER",
        "BIND_RUNTIME_PERMISSION_PRESENTER_SERVICE",
        "BIND_SCREENING_SERVICE",
        "BIND_TELECOM_CONNECTION_SERVICE",
        "BIND_TEXT_SERVICE",
        "BIND_TRUST_AGENT",
        "BIND_TV_INPUT",
        "BIND_TV_REMOTE_SERVICE",
        "BIND_VOICE_INTERACTION",
        "BIND_VPN_SERVICE",
        "BIND_VR_LISTENER_SERVICE",
        "BIND_WALLPAPER",
        "BLUETOOTH",
        "BLUETOOTH_ADMIN",
        "BLUETOOTH_MAP",
        "BLUETOOTH_PRIVILEGED",
        "BLUETOOTH_STACK",
        "BRICK",
        "BROADCAST_CALLLOG_INFO",
        "BROADCAST_NETWORK_PRIVILEGED",
        "BROADCAST_PACKAGE_REMOVED",
        "BROADCAST_PHONE_ACCOUNT_REGISTRATION",
        "BROADCAST_SMS",
        "BROADCAST_STICKY",
        "BROADCAST_WAP_PUSH",
        "CACHE_CONTENT",
        "CALL_PRIVILEGED",
        "CAMERA_DISABLE_TRANSMIT_LED",
        "CAMERA_SEND_SYSTEM_EVENTS",
        "CAPTURE_AUDIO_HOTWORD",
        "CAPTURE_AUDIO_OUTPUT",
        "CAPTURE_SECURE_VIDEO_OUTPUT",
        "CAPTURE_TV_INPUT",
        "CAPTURE_VIDEO_OUTPUT",
        "CARRIER_FILTER_SMS",
        "CHANGE_APP_IDLE_STATE",
        "CHANGE_BACKGROUND_DATA_SETTING",
        "CHANGE_COMPONENT_ENABLED_STATE",
        "CHANGE_CONFIGURATION",
        "CHANGE_DEVICE_IDLE_TEMP_WHITELIST",
        "CHANGE_NETWORK_STATE",
        "CHANGE_WIFI_MULTICAST_STATE",
        "CHANGE_WIFI_STATE",
        "CHANGE_WIMAX_STATE",
        "CLEAR_APP_CACHE",
        "CLEAR_APP_GRANTED_URI_PERMISSIONS",
        "CLEAR_APP_USER_DATA",
        "CONFIGURE_DISPLAY_COLOR_TRANSFORM",
        "CONFIGURE_WIFI_DISPLAY",
        "CONFIRM_FULL_BACKUP",
        "CONNECTIVITY_INTERNAL",
        "CONTROL_INCALL_EXPERIENCE",
        "CONTROL_KEYGUARD",
        "CONTROL_LOCATION_UPDATES",
        "CONTROL_VPN",
        "CONTROL_WIFI_DISPLAY",
        "COPY_PROTECTED_DATA",
        "CREATE_USERS",
        "CRYPT_KEEPER",
        "DELETE_CACHE_FILES",
        "DELETE_PACKAGES",
        "DEVICE_POWER",
        "DIAGNOSTIC",
        "DISABLE_KEYGUARD",
        "DISPATCH_NFC_MESSAGE",
        "DISPATCH_PROVISIONING_MESSAGE",
        "DOWNLOAD_CACHE_NON_PURGEABLE",
        "DUMP",
        "DVB_DEVICE",
        "EXPAND_STATUS_BAR",
        "FACTORY_TEST",
        "FILTER_EVENTS",
        "FLASHLIGHT",
        "FORCE_BACK",
        "FORCE_STOP_PACKAGES",
        "FRAME_STATS",
        "FREEZE_SCREEN",
        "GET_ACCOUNTS_PRIVILEGED",
        "GET_APP_GRANTED_URI_PERMISSIONS",
        "GET_APP_OPS_STATS",
        "GET_DETAILED_TASKS",
        "GET_INTENT_SENDER_INTENT",
        "GET_PACKAGE_IMPORTANCE",
        "GET_PACKAGE_SIZE",
        "GET_PASSWORD",
        "GET_PROCESS_STATE_AND_OOM_SCORE",
        "GET_TASKS",
        "GET_TOP_ACTIVITY_INFO",
        "GLOBAL_SEARCH",
        "GLOBAL_SEARCH_CONTROL",
        "GRANT_RUNTIME_PERMISSIONS",
        "HARDWARE_TEST",
        "HDMI_CEC",
        "INJECT_EVENTS",
        "INSTALL_GRANT_RUNTIME_PERMISSIONS",
        "INSTALL_LOCATION_PROVIDER",
        "INSTALL_PACKAGES",
        "INTENT_FILTER_VERIFICATION_AGENT",
        "INTERACT_ACROSS_USERS",
        "INTERACT_ACROSS_USERS_FULL",
        "INTERNAL_SYSTEM_WINDOW",
        "INTERNET",
        "INVOKE_CARRIER_SETUP",
        "KILL_BACKGROUND_PROCESSES",
        "KILL_UID",
        "LAUNCH_TRUST_AGENT_SETTINGS",
        "LOCAL_MAC_ADDRESS",
        "LOCATION_HARDWARE",
        "LOOP_RADIO",
        "MANAGE_ACCOUNTS",
        "MANAGE_ACTIVITY_STACKS",
        "MANAGE_APP_OPS_RESTRICTIONS",
        "MANAGE_APP_TOKENS",
        "MANAGE_CA_CERTIFICATES",
        "MANAGE_DEVICE_ADMINS",
        "MANAGE_DOCUMENTS",
        "MANAGE_FINGERPRINT",
        "MANAGE_MEDIA_PROJECTION",
        "MANAGE_NETWORK_POLICY",
        "MANAGE_NOTIFICATIONS",
        "MANAGE_PROFILE_AND_DEVICE_OWNERS",
        "MANAGE_SOUND_TRIGGER",
        "MANAGE_USB",
        "MANAGE_USERS",
        "MANAGE_VOICE_KEYPHRASES",
        "MASTER_CLEAR",
        "MEDIA_CONTENT_CONTROL",
        "MODIFY_APPWIDGET_BIND_PERMISSIONS",
        "MODIFY_AUDIO_ROUTING",
        "MODIFY_AUDIO_SETTINGS",
        "MODIFY_CELL_BROADCASTS",
        "MODIFY_DAY_NIGHT_MODE",
        "MODIFY_NETWORK_ACCOUNTING",
        "MODIFY_PARENTAL_CONTROLS",
        "MODIFY_PHONE_STATE",
        "MOUNT_FORMAT_FILESYSTEMS",
        "MOUNT_UNMOUNT_FILESYSTEMS",
        "MOVE_PACKAGE",
        "NET_ADMIN",
        "NET_TUNNELING",
        "NFC",
        "NFC_HANDOVER_STATUS",
        "NOTIFY_PENDING_SYSTEM_UPDATE",
        "OBSERVE_GRANT_REVOKE_PERMISSIONS",
        "OEM_UNLOCK_STATE",
        "OVERRIDE_WIFI_CONFIG",
        "PACKAGE_USAGE_STATS",
        "PACKAGE_VERIFICATION_AGENT",
        "PACKET_KEEPALIVE_OFFLOAD",
        "PEERS_MAC_ADDRESS",
        "PERFORM_CDMA_PROVISIONING",
        "PERFORM_SIM_ACTIVATION",
        "PERSISTENT_ACTIVITY",
        "PROCESS_CALLLOG_INFO",
        "PROCESS_PHONE_ACCOUNT_REGISTRATION",
        "PROVIDE_TRUST_AGENT",
        "QUERY_DO_NOT_ASK_CREDENTIALS_ON_BOOT",
        "READ_BLOCKED_NUMBERS",
        "READ_DREAM_STATE",
        "READ_FRAME_BUFFER",
        "READ_INPUT_STATE",
        "READ_INSTALL_SESSIONS",
        "READ_LOGS",
        "READ_NETWORK_USAGE_HISTORY",
        "READ_OEM_UNLOCK_STATE",
        "READ_PRECISE_PHONE_STATE",
        "READ_PRIVILEGED_PHONE_STATE",
        "READ_PROFILE",
        "READ_SEARCH_INDEXABLES",
        "READ_SOCIAL_STREAM",
        "READ_SYNC_SETTINGS",
        "READ_SYNC_STATS",
        "READ_USER_DICTIONARY",
        "READ_WIFI_CREDENTIAL",
        "REAL_GET_TASKS",
        "REBOOT",
        "RECEIVE_BLUETOOTH_MAP",
        "RECEIVE_BOOT_COMPLETED",
        "RECEIVE_DATA_ACTIVITY_CHANGE",
        "RECEIVE_EMERGENCY_BROADCAST",
        "RECEIVE_MEDIA_RESOURCE_USAGE",
        "RECEIVE_STK_COMMANDS",
        "RECEIVE_WIFI_CREDENTIAL_CHANGE",
        "RECOVERY",
        "REGISTER_CALL_PROVIDER",
        "REGISTER_CONNECTION_MANAGER",
        "REGISTER_SIM_SUBSCRIPTION",
        "REGISTER_WINDOW_MANAGER_LISTENERS",
        "REMOTE_AUDIO_PLAYBACK",
        "REMOVE_DRM_CERTIFICATES",
        "REMOVE_TASKS",
        "REORDER_TASKS",
        "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
        "REQUEST_INSTALL_PACKAGES",
        "RESET_FINGERPRINT_LOCKOUT",
        "RESET_SHORTCUT_MANAGER_THROTTLING",
        "RESTART_PACKAGES",
        "RETRIEVE_WINDOW_CONTENT",
        "RETRIEVE_WINDOW_TOKEN",
        "REVOKE_RUNTIME_PERMISSIONS",
        "SCORE_NETWORKS",
        "SEND_CALL_LOG_CHANGE",
        "SEND_DOWNLOAD_COMPLETED_INTENTS",
        "SEND_RESPOND_VIA_MESSAGE",
        "SEND_SMS_NO_CONFIRMATION",
        "SERIAL_PORT",
        "SET_ACTIVITY_WATCHER",
        "SET_ALWAYS_FINISH",
        "SET_ANIMATION_SCALE",
        "SET_DEBUG_APP",
        "SET_INPUT_CALIBRATION",
        "SET_KEYBOARD_LAYOUT",
        "SET_ORIENTATION",
        "SET_POINTER_SPEED",
        "SET_PREFERRED_APPLICATIONS",
        "SET_PROCESS_LIMIT",
        "SET_SCREEN_COMPATIBILITY",
        "SET_TIME",
        "SET_TIME_ZONE",
        "SET_WALLPAPER",
        "SET_WALLPAPER_COMPONENT",
        "SET_WALLPAPER_HINTS",
        "SHUTDOWN",
        "SIGNAL_PERSISTENT_PROCESSES",
        "START_ANY_ACTIVITY",
        "START_PRINT_SERVICE_CONFIG_ACTIVITY",
        "START_TASKS_FROM_RECENTS",
        "STATUS_BAR",
        "STATUS_BAR_SERVICE",
        "STOP_APP_SWITCHES",
        "STORAGE_INTERNAL",
        "SUBSCRIBED_FEEDS_READ",
        "SUBSCRIBED_FEEDS_WRITE",
        "SUBSTITUTE_NOTIFICATION_APP_NAME",
        "SYSTEM_ALERT_WINDOW",
        "TABLET_MODE",
        "TEMPORARY_ENABLE_ACCESSIBILITY",
        "TETHER_PRIVILEGED",
        "TRANSMIT_IR",
        "TRUST_LISTENER",
        "TV_INPUT_HARDWARE",
        "TV_VIRTUAL_REMOTE_CONTROLLER",
        "UPDATE_APP_OPS_STATS",
        "UPDATE_CONFIG",
        "UPDATE_DEVICE_STATS",
        "UPDATE_LOCK",
        "UPDATE_LOCK_TASK_PACKAGES",
        "USER_ACTIVITY",
        "USE_CREDENTIALS",
        "VIBRATE",
        "WAKE_LOCK",
        "WRITE_APN_SETTINGS",
        "WRITE_BLOCKED_NUMBERS",
        "WRITE_DREAM_STATE",
        "WRITE_GSERVICES",
        "WRITE_MEDIA_STORAGE",
        "WRITE_PROFILE",
        "WRITE_SECURE_SETTINGS",
        "WRITE_SETTINGS",
        "WRITE_SMS",
        "WRITE_SOCIAL_STREAM",
        "WRITE_SYNC_SETTINGS",
        "WRITE_USER_DICTIONARY"
    )

    /**
     * View references stay null until bindViews runs after the view exists; every later method
     * that dereferences them with !! depends on that order.
     */
    private var nameEdit: EditText? = null
    private var packageEdit: EditText? = null
    private var versionNameEdit: EditText? = null
    private var versionCodeEdit: EditText? = null
    private var themeText: TextView? = null
    /**
     * Snapshot of appConfig.theme taken by fillFields; the theme picker updates appConfig.theme
     * and the label, not this field.
     */
    private var theme: String? = null
    /**
     * The same AppConfig instance taken from projectInfo in onCreate; saveFields, the theme picker
     * and saveConfig all read or write it.
     */
    private var appConfig: AppConfig? = null

    /**
     * Target of saveConfig; while it stays null, onDestroy writes nothing.
     */
    private var configFile: File? = null
    /**
     * Directory scanned by showThemePicker for theme files, so it must be set before the theme
     * selector is tapped.
     */
    private var projectDir: File? = null
    private var permissionItems: ArrayList<PermissionItem>? = null
    /**
     * Assigned in bindViews before loadIcon runs; onActivityResult also calls loadIcon, which
     * needs the view to exist by then.
     */
    private lateinit var iconView: ImageView
    private var projectInfo: ProjectInfo? = null
    private var themeButton: View? = null

    /**
     * Casts on every access, so hosting this fragment in any other activity throws
     * ClassCastException in onCreate.
     */
    private val editorActivity: EditorActivity
        get() = requireActivity() as EditorActivity


    // Built once; each entry gets the system label of the permission when one is available.
    private val permissions: ArrayList<PermissionItem>?
        get() {
            // The list keeps the order of permissionNames, one item per name, so position i here
            // always describes permissionNames[i].
            if (permissionItems == null) {
                val activity = requireActivity()
                val pm = activity.packageManager
                permissionItems = ArrayList()
                for (i in permissionNames.indices) {
                    val item = PermissionItem()
                    val permission = permissionNames[i]
                    item.name = permission
                    try {
                        // getPermissionInfo throws for a name the device doesn't define; the catch
                        // below swallows that, so such an item keeps only its name and no label.
                        val info = pm.getPermissionInfo("android.permission.$permission", 0)
                        info?.run {
                            val label = loadLabel(pm).toString()
                            // A blank system label is ignored, leaving label unset rather than
                            // storing an empty string.
                            if (label.isNotBlank()) {
                                item.label = label
                            }
                        }
                    } catch (ignored: Exception) {
                    }

                    permissionItems?.add(item)
                }
            }
            return permissionItems
        }

    /**
     * Order matters here: the edit fields and theme text must be found before fillFields
     * dereferences them, and iconView must be assigned before loadIcon.
     */
    private fun bindViews() {
        val root = requireView()
        nameEdit = root.findViewById(R.id.project_name_edit)
        packageEdit = root.findViewById(R.id.project_pkg_name_edit)
        versionCodeEdit = root.findViewById(R.id.project_version_code_edit)
        versionNameEdit = root.findViewById(R.id.project_version_name_edit)
        themeButton = root.findViewById(R.id.theme_selector)
        themeText = root.findViewById<TextView>(R.id.theme_selector_text)
        themeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showThemePicker(v)
            }
        })

        fillFields()

        // Any exception while building or showing the permission dialog, including lookups in the
        // permissions getter, is caught and shown as a toast instead of crashing the screen.
        root.findViewById<View>(R.id.permissions_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    showPermissionDialog()
                } catch (ex: Exception) {
                    ToastUtil.showMessage(requireContext(), ex.toString())
                }

            }
        })
        iconView = root.findViewById<ImageView>(R.id.icon)
        root.findViewById<View>(R.id.edit_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Offers two icon sources: position 0 opens the external file picker and position
                // 1 opens IconDesignerActivity. Both results come back through onActivityResult,
                // which reads request code 2 with FilePickerUtil.getPickedPaths and request code 3
                // with IconDesignerActivity.getIconPath.
                val dialog = ListDialog(requireActivity())
                dialog.setTitleRes(R.string.edit_icon)
                dialog.setItems(arrayListOf(
                    getString(R.string.icon_type_external),
                    getString(R.string.icon_type_editor)
                ))
                dialog.setOnItemClickListener { _, _, pos ->
                    dialog.dismiss()
                    if (pos == 0) {
                        FilePickerUtil.startPicker(this@ProjectSettingsFragment, 2, 1)
                    } else {
                        val intent = Intent()
                        intent.setClass(requireContext(), IconDesignerActivity::class.java)
                        startActivityForResult(intent, 3)
                    }
                }
                dialog.show()
            }
        })
        loadIcon()
    }

    /**
     * Shows the project's icon file if it exists, otherwise the default drawable.
     */
    private fun loadIcon() {
        val iconFile = projectInfo?.iconFile
        if (iconFile != null && iconFile.exists()) {
            // Disk and memory caching are both turned off, so after onActivityResult copies a new
            // image over the same file path, Glide reads the file again instead of showing the
            // earlier bitmap for that path.
            Glide.with(requireActivity())
                .load(iconFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(iconView)
            GlideHelper.refresh(requireContext())
        } else {
            iconView.setImageResource(R.drawable.default_project_icon)
        }
    }

    /**
     * Copies the four text fields into appConfig in memory only; the file is written later by
     * saveConfig in onDestroy. Returns false without changing anything when the version code
     * doesn't parse, e.g. "12a" or "3000000000".
     */
    private fun saveFields(): Boolean {
        // toIntOrNull gives null on empty, non-numeric or out-of-Int-range text. Then nothing is
        // assigned and false is returned.
        val versionCode = versionCodeEdit!!.text.toString().toIntOrNull() ?: return false
        // Name, package and version name are taken as typed, with no validation; an empty field
        // stores an empty string.
        appConfig!!.name = nameEdit!!.text.toString()
        appConfig!!.packageName = packageEdit!!.text.toString()
        appConfig!!.versionName = versionNameEdit!!.text.toString()
        appConfig!!.versionCode = versionCode
        return true
    }

    /**
     * Called only from onDestroy. It writes whatever appConfig holds at that point: the theme
     * chosen in the picker, plus the text fields only if the save item was used after editing
     * them.
     */
    private fun saveConfig() {
        if (configFile == null) return
        val json = Gson().toJson(appConfig)
        if (json != null) {
            FileUtil.write(configFile, json)
        }
    }

    /**
     * Fills the views from appConfig; versionCode is shown through toString, so a stored 0 shows
     * as "0".
     */
    private fun fillFields() {
        nameEdit!!.setText(appConfig!!.name)
        packageEdit!!.setText(appConfig!!.packageName)
        versionNameEdit!!.setText(appConfig!!.versionName)
        versionCodeEdit!!.setText(appConfig!!.versionCode.toString())

        theme = appConfig!!.theme
        // String.replace removes every occurrence of the extension, not just a trailing one; a
        // null theme clears the label.
        themeText!!.text = if (theme == null) null else theme!!.replace(EditorConfig.THEME_EXTENSION, "")
    }

    private fun showPermissionDialog() {
        // The permissions getter builds the labelled list on first use, which can be slow for the
        // full name list; later dialogs reuse it.
        val permissions = this.permissions
        val dialog = object : ListDialog(requireActivity()) {
            override fun onBindItem(holder: GeneralCheckViewHolder?, item: String?) {
                super.onBindItem(holder, item)
                permissions?.run {
                    // indexOf maps a row's name back to its position in permissionNames, and the
                    // permissions list shares that order, so this picks the matching item's label
                    // for the row title.
                    val permission = this[permissionNames.indexOf(item)]
                    holder?.setText(R.id.title, LabelFormatter.format(permission.label, permission.name))
                }
            }
        }
        dialog.setTitleRes(R.string.permissions)
        dialog.setListHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // Checked state comes from appConfig.userPermission; this method adds no listener of its
        // own.
        dialog.setMultiChoiceItems(permissionNames, appConfig?.userPermission)
        dialog.show()
    }

    /**
     * File.list with this filter returns bare file names ending in the theme extension, in no
     * guaranteed order. The same array serves both the rows and the click lookup, so the positions
     * stay consistent within one dialog.
     */
    fun showThemePicker(button: View) {
        val themes = projectDir!!.list { _, name -> name.endsWith(EditorConfig.THEME_EXTENSION) }
        // indexOf gives -1 when the config has no theme or its theme file is not in the directory.
        val selectedIndex = themes.indexOf(appConfig!!.theme)
        val dialog = object : ListDialog(requireActivity()) {
            // Rows show names without the extension, while the array keeps full file names; the
            // full name is what gets stored as the theme.
            override fun onBindItem(holder: GeneralCheckViewHolder, item: String) {
                super.onBindItem(holder, item.replace(EditorConfig.THEME_EXTENSION, ""))
            }
        }
        dialog.setTitleRes(R.string.theme)

        dialog.setSingleChoiceItems(ArrayUtil.toList(themes), selectedIndex)
        // The choice takes effect in appConfig at once, without the save menu item, and onDestroy
        // persists it.
        dialog.setOnItemClickListener { _, _, i ->
            val newTheme = themes[i]
            appConfig!!.theme = newTheme
            themeText!!.text = newTheme.replace(EditorConfig.THEME_EXTENSION, "")
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun getViewPager(): ViewPager? {
        return null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Only successful results that carry data are handled. Request codes other than 2 and 3 leave
     * iconFile null, so nothing is copied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            var iconFile: File? = null
            when (requestCode) {
                2 -> {
                    // Only the first picked path is used.
                    val path = FilePickerUtil.getPickedPaths(data)[0]
                    iconFile = PathHelper.resolveFile(path)
                }
                3 -> {
                    val path = IconDesignerActivity.getIconPath(data)
                    // The designer may return no path; then iconFile stays null and the icon is
                    // left unchanged.
                    iconFile = path?.run { PathHelper.resolveFile(this) }
                }
            }
            if (iconFile != null && iconFile.exists()) {
                // Overwrites the project's existing icon file with the chosen image, then reloads
                // the view from that same path.
                org.apache.commons.io.FileUtils.copyFile(iconFile, projectInfo?.iconFile)
                loadIcon()
            }
        }
    }

    /**
     * Needs liveProjectInfo to already hold a value, since projectInfo is dereferenced with !!
     * here; the EditorModel is scoped to the hosting activity, so this fragment sees the same
     * project as the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getController().setEnabled(false)
        val editorModel = ViewModelProvider(requireActivity())[EditorModel::class.java]
        this.projectInfo = editorModel.liveProjectInfo.value
        setHasOptionsMenu(true)
        this.appConfig = projectInfo!!.appConfig
        editorActivity.supportActionBar!!.setSubtitle(R.string.project_config)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.edit_solution_project, container, false)
    }

    /**
     * Writing the config here means it is saved whenever the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveConfig()
    }

    /**
     * The save item updates only the in-memory config and reports whether the version code parsed;
     * the event is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            ToastUtil.showResource(requireActivity(),
                if (saveFields()) R.string.save_success else R.string.invalid_version_code)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * A null argument is ignored and keeps any file set before.
     */
    fun setConfigFile(configFile: File?) {
        if (configFile != null) {
            this.configFile = configFile
        }
    }

    /**
     * A null argument is ignored, leaving the previous directory in place.
     */
    fun setProjectDir(projectDir: File?) {
        if (projectDir != null) {
            this.projectDir = projectDir
        }
    }

    companion object {

        /**
         * Returns a bare instance; setConfigFile and setProjectDir must be called on it before the
         * theme picker or saveConfig can do their work.
         */
        fun create(): ProjectSettingsFragment {
            return ProjectSettingsFragment()
        }
    }
}
