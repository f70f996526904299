package maker

/**
 * Entry to the text editor from the crop result (Add Text, Edit More). The editor needs no
 * loading here, so the step runs at once.
 */
class TextEditorService {
    fun runAfterReady(block: () -> Unit) = block()
}
