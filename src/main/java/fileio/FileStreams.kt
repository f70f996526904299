package fileio

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object FileStreams {
    @JvmStatic
    fun openInput(file: File): InputStream = FileInputStream(file)
}
