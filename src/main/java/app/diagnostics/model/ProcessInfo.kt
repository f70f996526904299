package app.diagnostics.model

/** One running process of the app: its name, pid, importance and whether it is the default one. */
data class ProcessInfo(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean
) {
    class Builder {
        private var processName: String = ""
        private var pid: Int = 0
        private var importance: Int = 0
        private var isDefaultProcess: Boolean = false

        fun setProcessName(value: String) = apply { processName = value }
        fun setPid(value: Int) = apply { pid = value }
        fun setImportance(value: Int) = apply { importance = value }
        fun setIsDefaultProcess(value: Boolean) = apply { isDefaultProcess = value }
        fun build() = ProcessInfo(processName, pid, importance, isDefaultProcess)
    }

    companion object {
        fun builder() = Builder()
    }
}
