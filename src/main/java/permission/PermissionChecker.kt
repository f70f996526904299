package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import appstate.PermissionHandler
import logging.Logger

/**
 * Checks and requests the permissions of a PermissionType. A request that is already granted
 * answers at once; otherwise a headless fragment asks the system and answers with the result.
 */
object PermissionChecker {
    private const val TAG = "PermissionChecker"
    private var handler: PermissionHandler? = null
    private var toSettings: Runnable? = null

    fun interface Callback {
        fun onResult(result: PermissionResult)
    }

    /**
     * Keeps the permission handler and the action that opens the app's settings page when a
     * permission is refused for good.
     */
    @JvmStatic
    fun init(permissionHandler: PermissionHandler, onToSettings: Runnable) {
        handler = permissionHandler
        toSettings = onToSettings
    }

    @JvmStatic
    fun of(context: Context, type: PermissionType): PermissionResult = check(context, type)

    @JvmStatic
    fun check(context: Context, type: PermissionType): PermissionResult {
        val granted = type.permissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return PermissionResult(type, granted)
    }

    @JvmStatic
    fun request(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        type: PermissionType,
        requestPorta: String,
        altStorageDialog: Boolean,
        callback: Callback
    ) {
        start(activity, fragmentManager, type, requestPorta, callback)
    }

    @JvmStatic
    fun request(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        type: PermissionType,
        requestPorta: String,
        isAnim: Boolean,
        callback: Callback
    ) {
        start(fragment.requireContext(), fragmentManager, type, requestPorta, callback)
    }

    @JvmStatic
    fun requestPermission(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        type: PermissionType,
        requestPorta: String,
        isResume: Boolean,
        callback: Callback
    ) {
        start(activity, fragmentManager, type, requestPorta, callback)
    }

    @JvmStatic
    fun requestPermission(
        fragment: Fragment,
        fragmentManager: FragmentManager,
        type: PermissionType,
        requestPorta: String,
        isResume: Boolean,
        callback: Callback
    ) {
        start(fragment.requireContext(), fragmentManager, type, requestPorta, callback)
    }

    private fun start(
        context: Context,
        fragmentManager: FragmentManager,
        type: PermissionType,
        portal: String,
        callback: Callback
    ) {
        val current = check(context, type)
        if (current.isGranted || fragmentManager.isStateSaved) {
            callback.onResult(current)
            return
        }
        Logger.d(TAG, "request: type=$type; portal=$portal")
        val fragment = RequestFragment()
        fragment.type = type
        fragment.callback = callback
        fragmentManager.beginTransaction().add(fragment, TAG + "_" + type).commit()
    }

    /** Asks the system for the permissions once, answers, and removes itself. */
    class RequestFragment : Fragment() {
        var type: PermissionType = PermissionType.STORAGE
        var callback: Callback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            val granted = grants.isNotEmpty() && grants.values.all { it }
            callback?.onResult(PermissionResult(type, granted))
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // Recreated without its caller: nothing to answer.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            launcher.launch(type.permissions())
        }
    }
}
