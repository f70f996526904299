package helper

/** WhatsApp takes a sticker pack whose name is given and at most 128 characters long. */
object PackNames {
    private const val MAX_LENGTH = 128

    fun isValid(name: String?): Boolean = !name.isNullOrEmpty() && name.length <= MAX_LENGTH
}
