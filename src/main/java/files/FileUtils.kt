package files

/** File name helpers. */
object FileUtils {
    /** The extension after the last dot of the file name, without the dot; "" if none. */
    @JvmStatic
    fun getSuffix(path: String?): String {
        if (path == null) return ""
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot + 1)
    }
}
