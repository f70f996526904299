/*
 * Builds ProcessInfo records for the app's own processes. getRunningProcessesForUid asks
 * ActivityManager for the running processes, keeps those with the app's uid, and flags the one
 * whose name equals the application's default process name. getCurrentProcessInfo looks for the
 * caller's pid in that list. If the pid is not found, it builds a record from the platform's
 * current process name, with importance 0 and the default flag off.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.diagnostics.model.ProcessInfo

/**
 * Small helper for collecting runtime process information.
 */
object ProcessInfoHelper {

    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessInfo {
        return createProcessInfoWithFlag(processName, pid, importance, false)
    }

    fun createProcessInfoWithFlag(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessInfo {
        return ProcessInfo.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setIsDefaultProcess(isDefaultProcess)
            .build()
    }

    fun getRunningProcessesForUid(context: Context): List<ProcessInfo> {
        val appInfo = context.applicationInfo
        val targetUid = appInfo.uid
        val defaultProcessName = appInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        
        // A missing ActivityManager and a null process list both give an empty list. Null entries
        // are dropped before the uid filter.
        return activityManager?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { it.uid == targetUid }
            .map { processInfo ->
                ProcessInfo.builder()
                    .setProcessName(processInfo.processName)
                    .setPid(processInfo.pid)
                    .setImportance(processInfo.importance)
                    .setIsDefaultProcess(processInfo.processName == defaultProcessName)
                    .build()
            }
    }

    fun getCurrentProcessInfo(context: Context): ProcessInfo {
        val pid = Process.myPid()
        return getRunningProcessesForUid(context).find { it.pid == pid }
            ?: createProcessInfoWithFlag(getCurrentProcessName(), pid)
    }

    /**
     * On API 28 and later, the name comes from Process.myProcessName (API 33+) or
     * Application.getProcessName. Older releases, or a null result, give an empty name.
     */
    private fun getCurrentProcessName(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }
}
