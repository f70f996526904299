package peltarex

/**
 * What became of a sticker handed from the editor to WhatsApp (PeltaRexHelper.addToWa): back to
 * the ready state (onBegin), added, cancelled, the dialog closed, or "make more" chosen.
 */
interface PeltaRexCallback {
    fun onBegin()

    fun onSuccess()

    fun onCancelled()

    fun onFinished(success: Boolean)

    fun onMakeMore()
}
